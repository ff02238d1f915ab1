/*
 * Builds a folder tree from the device's music tracks in the media store and shows it one folder
 * at a time, so the user can tick folders to scan. The constructor reads the tracks, nests them
 * into File nodes under a root "/" node, then ticks the folders saved in Settings. Taps move down
 * into a folder, or up through a ".." row, with previousDirs holding the way back to the root as a
 * stack. Ticking a folder clears the ticks on its ancestors and its descendants, and
 * getSelectedFolderScanPaths returns the topmost ticked folders.
 */
package com.evnenex.dataAdapters;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.models.File;
import com.evnenex.utils.Settings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Stack;

public class FolderScanListAdapter extends ArrayAdapter<File> implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Binary unit sizes for getFormattedFileSize, each 1024 times the one before; teraBytes is
	 * 1024 to the fourth power and still fits in a long.
	 */
	private final long kiloBytes = 1024;
	private final long megaBytes = kiloBytes * kiloBytes;
	private final long gigaBytes = megaBytes * kiloBytes;
	private final long teraBytes = gigaBytes * kiloBytes;

	/**
	 * Caches a row's child views so a recycled row does not look them up again.
	 */
	private class FolderScanViewHolder {
		ImageView imgFolder, btnCheck;
		TextView txtFolder, txtSize;

		FolderScanViewHolder(View view) {
			imgFolder = view.findViewById(R.id.imgFolder);
			btnCheck = view.findViewById(R.id.btnCheck);
			txtFolder = view.findViewById(R.id.txtFolder);
			txtSize = view.findViewById(R.id.txtSize);
		}

		void setData(File file) {
			// Only folders get a tick box; its tag carries the File that onClick toggles.
			if (file.getIsDir()) {
				imgFolder.setVisibility(View.VISIBLE);
				btnCheck.setVisibility(View.VISIBLE);
				btnCheck.setTag(file);
				btnCheck.setOnClickListener(FolderScanListAdapter.this);
			}
			else {
				imgFolder.setVisibility(View.INVISIBLE);
				btnCheck.setVisibility(View.INVISIBLE);
				// The listener is cleared because a recycled row may have shown a folder before.
				btnCheck.setOnClickListener(null);
			}
			txtFolder.setText(file.getName());
			txtSize.setText(file.getSize());
			// Made visible again because setAsParent hides it on a row that may later be reused
			// for an entry.
			txtSize.setVisibility(View.VISIBLE);

			if (file.isSelectedForScan()) {
				btnCheck.setImageResource(R.drawable.checkbox_selected_black);
			}
			else {
				btnCheck.setImageResource(R.drawable.checkbox_unselected_black);
			}
		}

		/**
		 * Draws the ".." row shown first in any non-root folder; it has no tick box and no size.
		 */
		void setAsParent() {
			imgFolder.setVisibility(View.VISIBLE);
			btnCheck.setVisibility(View.INVISIBLE);
			btnCheck.setOnClickListener(null);
			txtFolder.setText("..");
			txtSize.setText("");
			txtSize.setVisibility(View.GONE);
		}
	}

	/**
	 * Title and file path of one media store row, before it is nested into the tree.
	 */
	private class RawTrack {
		String name, path;

		RawTrack(String name, String path) {
			this.name = name;
			this.path = path;
		}
	}

	/**
	 * previousDirs is used as a stack of the folders above currentDir, with the parent last; it
	 * grows on each step down and shrinks on each step up, so it is empty while currentDir is
	 * rootDir.
	 */
	private ArrayList<File> previousDirs = new ArrayList<>(), currentDirFiles;
	private Context context;
	private ListView listFiles;
	private TextView txtNoFiles;
	private File rootDir, currentDir;

	public FolderScanListAdapter(Context context, ListView listFiles, TextView txtNoFiles) {
		super(context, 0);
		this.context = context;
		this.listFiles = listFiles;
		this.txtNoFiles = txtNoFiles;

		// create raw tracks data
		ArrayList<RawTrack> rawTracks = getRawTracks();
		// organizeRawTrack removes each track it places as a file from rawTracks, so this list is
		// used up by the call.
		ArrayList<File> rootDirFiles = organizeRawTrack(rawTracks, "/");

		rootDir = new File("/", "/", "", true);
		rootDir.setFiles(rootDirFiles);

		// Must run after rootDir has its files, because it walks the tree down from rootDir.
		adjustAccordingToSettings();

		currentDirFiles = rootDirFiles;
		currentDir = rootDir;
	}

	@Override
	public void notifyDataSetChanged() {
		// Swaps in the empty-state text when the current folder has no entries, before the list
		// redraws.
		if (currentDirFiles.size() == 0) {
			txtNoFiles.setVisibility(View.VISIBLE);
			listFiles.setVisibility(View.GONE);
		}
		else {
			txtNoFiles.setVisibility(View.GONE);
			listFiles.setVisibility(View.VISIBLE);
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Inside a folder one extra row is added for "..": a folder with 3 entries gives a count
		// of 4.
		return (currentDir == rootDir) ? currentDirFiles.size() : (currentDirFiles.size() + 1);
	}

	@Override
	public File getItem(int position) {
		// No ".." offset here; getView and onItemClickHelper subtract the extra row before
		// calling.
		return currentDirFiles.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.list_item_folder_scan, parent, false);
			FolderScanViewHolder viewHolder = new FolderScanViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		FolderScanViewHolder viewHolder = (FolderScanViewHolder) convertView.getTag();

		// Shifts past the ".." row, so position 0 becomes -1 and position 2 reads currentDirFiles
		// index 1.
		if (currentDir != rootDir) {
			position--;
		}

		if (position == -1) {
			viewHolder.setAsParent();
		}
		else {
			viewHolder.setData(getItem(position));
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onItemClickHelper(position);
	}

	/**
	 * Returns true when it handled the press by going up one folder, false at the root so the
	 * caller can act.
	 */
	public Boolean handleBackButton() {
		if (currentDir == rootDir) {
			return false;
		}
		else {
			// Position 0 is the ".." row in any non-root folder, so this climbs one level.
			onItemClickHelper(0);
			return true;
		}
	}

	private void onItemClickHelper(int position) {
		if (currentDir != rootDir) {
			position--;
		}

		// -1 is the ".." row; the parent is popped from previousDirs and becomes the shown folder.
		if ((position == -1) && (previousDirs.size() > 0)) {
			File parentDir = previousDirs.get(previousDirs.size() - 1);
			previousDirs.remove(previousDirs.size() - 1);
			currentDir = parentDir;
			currentDirFiles = parentDir.getFiles();
		}
		else if (position > -1) {
			File child = getItem(position);
			// Tapping a track changes nothing but still refreshes the list.
			if (child.getIsDir()) {
				previousDirs.add(currentDir);
				currentDir = child;
				currentDirFiles = child.getFiles();
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if ((v.getTag() != null) && (v.getTag() instanceof File)) {
			File file = (File) v.getTag();

			// toggle the selection as requested
			file.setSelectedForScan(!file.isSelectedForScan());

			// false the selected scan for all the parent dirs
			for (File dir : previousDirs) {
				// Clearing every folder on the path above, currentDir included, keeps a ticked
				// folder from sitting inside another ticked folder on this path.
				dir.setSelectedForScan(false);
			}
			currentDir.setSelectedForScan(false);

			// false the selectedForScan for all child dirs of file
			Stack<File> stack = new Stack<>();
			for (File subFile : file.getFiles()) {
				if (subFile.getIsDir()) {
					stack.push(subFile);
				}
			}

			// Iterative depth-first walk so that every descendant folder of the toggled one is
			// cleared, not just its direct children.
			while (!stack.isEmpty()) {
				File f = stack.pop();
				f.setSelectedForScan(false);

				for (File subFile : f.getFiles()) {
					if (subFile.getIsDir()) {
						stack.push(subFile);
					}
				}
			}

			notifyDataSetChanged();
		}
	}

	public ArrayList<String> getSelectedFolderScanPaths() {
		ArrayList<String> selectedFolderScanPaths = new ArrayList<>();
		Stack<File> stack = new Stack<>();
		// The walk stops at a ticked folder, so nothing inside it is listed; ticking
		// "/sdcard/Music/" yields that path alone, not its subfolders.
		stack.push(rootDir);

		while (!stack.empty()) {
			File file = stack.pop();
			if (file.isSelectedForScan()) {
				selectedFolderScanPaths.add(file.getPath());
			}
			else {
				for (File subFile : file.getFiles()) {
					if (subFile.getIsDir()) {
						stack.push(subFile);
					}
				}
			}
		}
		return selectedFolderScanPaths;
	}

	private ArrayList<RawTrack> getRawTracks() {
		ArrayList<RawTrack> rawTracks = new ArrayList<>();

		// query media store
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = context.getContentResolver();
		// Only rows flagged as music are read; TITLE gives the name and DATA gives the file path.
		Cursor mediaCursor = contentResolver.query(uri, null, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);

		// A null cursor gives an empty list, and so an empty tree.
		if (mediaCursor != null) {
			while (mediaCursor.moveToNext()) {
				String title = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
				String path = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
				RawTrack track = new RawTrack(title, path);
				rawTracks.add(track);
			}
			mediaCursor.close();
		}

		return rawTracks;
	}

	/**
	 * Builds the entries of dirPath from the tracks whose path contains it: for
	 * "/sdcard/Music/a.mp3" and dirPath "/", the rest "sdcard/Music/a.mp3" still holds a slash, so
	 * the folder "/sdcard/" is built by recursion, and in turn "/sdcard/Music/", where "a.mp3" has
	 * no slash and becomes a file entry.
	 */
	private ArrayList<File> organizeRawTrack(ArrayList<RawTrack> rawTracks, String dirPath) {
		ArrayList<File> files = new ArrayList<>();
		int i = 0;
		while (i < rawTracks.size()) {
			RawTrack rawTrack = rawTracks.get(i);
			if (rawTrack.path.contains(dirPath)) {
				// The rest of the path after dirPath; its first segment names the subfolder to
				// build.
				String path = rawTrack.path.substring(dirPath.length());
				if (path.contains("/")) {
					String subDirName = path.split("/")[0];
					String subDirPath = dirPath + subDirName + "/";
					ArrayList<File> subDirFiles = organizeRawTrack(rawTracks, subDirPath);
					// An empty subtree means no track is left below that subfolder, so the loop
					// moves on to the next index.
					if (subDirFiles.size() > 0) {
						File file = new File();
						file.setName(subDirName);
						file.setPath(subDirPath);
						file.setIsDir(true);

						// get count of subDir files
						int filesCount = 0;
						// Counts tracks through all levels: 2 tracks plus a subfolder counted at 3
						// gives "5 items".
						for (File f : subDirFiles) {
							if (f.getIsDir()) {
								filesCount += f.getFilesCount();
							}
							else {
								filesCount += 1;
							}
						}
						file.setFilesCount(filesCount);
						file.setSize(filesCount + " items");
						file.setFiles(subDirFiles);
						files.add(file);
					}
					else {
						i += 1;
					}
				}
				else if (!path.contains("/") && !path.isEmpty()) {
					File file = new File();
					file.setName(rawTrack.name);
					file.setPath(rawTrack.path);
					file.setIsDir(false);
					java.io.File storageFile = new java.io.File(rawTrack.path);
					file.setSize(getFormattedFileSize(storageFile.length()));
					files.add(file);
					// Removing the placed track moves the next one into index i, so i is not
					// advanced; this also holds after a subfolder is built, since its tracks were
					// removed in the recursive call.
					rawTracks.remove(rawTrack);
				}
			}
			else {
				i += 1;
			}
		}
		return files;
	}

	/**
	 * Ticks each folder whose path equals a saved scan path, walking down from rootDir.
	 */
	private void adjustAccordingToSettings() {
		ArrayList<String> folderScanPaths = Settings.getInstance().getFolderScanPaths();
		Stack<File> stack = new Stack<>();
		stack.push(rootDir);

		while (!stack.isEmpty()) {
			File file = stack.pop();
			for (String path : folderScanPaths) {
				if (file.getPath().equals(path)) {
					file.setSelectedForScan(true);
					break;
				}
			}
			// A ticked folder's subfolders are not visited, matching how
			// getSelectedFolderScanPaths reads the tree.
			if (!file.isSelectedForScan()) {
				for (File subDir : file.getFiles()) {
					if (subDir.getIsDir()) {
						stack.push(subDir);
					}
				}
			}
		}
	}

	/**
	 * Divides by the largest unit the value reaches and keeps at most one decimal: 1536 gives "1.5
	 * KB", 1572864 gives "1.5 MB", 5 gives "5 bytes".
	 */
	public String getFormattedFileSize(long value) {
		String[] units = new String[]{"TB", "GB", "MB", "KB", "bytes"};
		long[] div = new long[]{teraBytes, gigaBytes, megaBytes, kiloBytes, 1};
		// A length of zero, which java.io.File reports for a missing file, shows no size.
		if (value<1) {
			return "";
		}

		for (int i = 0; i < div.length; i++) {
			long d = div[i];
			if (value >= d) {
				double r = (d > 1) ? ((double) value / (double) d) : value;
				DecimalFormat df = new DecimalFormat("#,##0.#");
				return df.format(r) + " " + units[i];
			}
		}
		return null;
	}
}
