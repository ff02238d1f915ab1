/*
 * Builds a browsable folder tree from the device's music library and shows one folder at a time in
 * a ListView. At construction, getRawTracks queries MediaStore for music rows and organizeRawTrack
 * nests them into File entries by splitting their storage paths. Clicks move the current folder
 * down, or back through the previousDirs stack, while the list offers an extra ".." row below the
 * root. Tapping a track plays it and then opens the now-playing screen. Each row's dots button
 * opens actions that turn the chosen files into library Tracks through getTracksForFile before
 * adding them to the queue, a mood or playlists.
 */
package com.evnenex.dataAdapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.dialogs.ActionOptsDialog;
import com.evnenex.dialogs.MoodSelectionDialog;
import com.evnenex.dialogs.RadioOptsDialog;
import com.evnenex.dialogs.TrackInfoDialog;
import com.evnenex.fragments.BaseFragment;
import com.evnenex.fragments.NowPlayingFragment;
import com.evnenex.models.File;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Utilities;
import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.handlers.TracksHandler;
import com.pelnotra.models.Mood;
import com.pelnotra.models.Playlist;
import com.pelnotra.models.Track;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class FilesListAdapter
        extends ArrayAdapter<File>
        implements AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * Also cast to Activity for inflating rows and checked for BaseFragment.FragmentChangeHandler
     * after playback starts, so it is expected to be an Activity.
     */
    private Context context;
    private ListView listFiles;
    private TextView txtNoFiles;
    private File rootDir;
    /**
     * Top-level entries of the tree; notifyDataSetChanged shows the empty text when this list has
     * no entries, whatever folder is open.
     */
    private ArrayList<File> rootDirFiles;
    private File currentDir;
    /**
     * The children of currentDir; it is kept equal to currentDir.getFiles() every time currentDir
     * changes.
     */
    private ArrayList<File> currentDirFiles;
    /**
     * Ancestors of currentDir, used as a stack with the last element being the direct parent. It
     * is empty exactly when currentDir is rootDir, because each descent pushes once and each ".."
     * pops once.
     */
    private ArrayList<File> previousDirs = new ArrayList<>();
    private final long kiloBytes = 1024;
    private final long megaBytes = 1024 * 1024;
    private final long gigaBytes = 1024 * 1024 * 1024;
    /**
     * The first factor is a long so the product is computed in 64 bits, since 1024^4 does not fit
     * in an int.
     */
    private final long teraBytes = 1024L * 1024 * 1024 * 1024;

    /**
     * The constructor reads the whole media library on the calling thread before the adapter can
     * be used.
     */
    public FilesListAdapter(Context context, ListView listFiles, TextView txtNoFiles)
    {
        super(context, 0);
        this.context = context;
        this.listFiles = listFiles;
        this.txtNoFiles = txtNoFiles;

        ArrayList<RawTrack> tracks = this.getRawTracks();
        // Scanning from "/" keeps only tracks whose path starts with a slash; organizeRawTrack
        // removes placed tracks from this list.
        this.rootDirFiles = this.organizeRawTrack(tracks, "/");

        // The root entry must exist before notifyDataSetChanged, because the override below reads
        // rootDir.getFiles().
        this.rootDir = new File("/", "/", "", true);
        this.rootDir.setFiles(this.rootDirFiles);
        this.currentDirFiles = this.rootDirFiles;
        this.currentDir = this.rootDir;

        this.notifyDataSetChanged();
    }

    /**
     * A re-created screen hands over its list and empty text, which then show this adapter's
     * state.
     */
    public void setViews(ListView listFiles, TextView txtNoFiles)
    {
        this.listFiles = listFiles;
        this.txtNoFiles = txtNoFiles;
        this.notifyDataSetChanged();
    }

    /**
     * Besides refreshing the rows, toggles between the list and the "no files" text based on
     * whether the library tree has any entries at all.
     */
    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        if (this.rootDir.getFiles().size() == 0)
        {
            this.txtNoFiles.setVisibility(View.VISIBLE);
            this.listFiles.setVisibility(View.GONE);
        }
        else
        {
            this.txtNoFiles.setVisibility(View.GONE);
            this.listFiles.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Below the root, one extra row is counted for the ".." entry that leads back to the parent
     * folder.
     */
    @Override
    public int getCount()
    {
        return this.currentDir == this.rootDir ? this.currentDirFiles.size() : this.currentDirFiles.size() + 1;
    }

    @Override
    public File getItem(int position)
    {
        return this.currentDirFiles.get(position);
    }

    /**
     * Rows are recycled through a FileViewHolder kept in the view's tag, so each bind must reset
     * every field the other row kind may have changed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = ((Activity)this.context).getLayoutInflater().inflate(R.layout.list_item_file, parent, false);
            FileViewHolder viewHolder = new FileViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        FileViewHolder viewHolder = (FileViewHolder) convertView.getTag();
        // Below the root, row 0 is ".." and every other row is shifted by one; after the shift, -1
        // means the parent row and 0 or more indexes currentDirFiles.
        if (this.currentDir != this.rootDir)
        {
            position--;
        }
        if (position == -1)
        {
            viewHolder.setAsParent();
        }
        else
        {
            viewHolder.setData(this.getItem(position));
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        this.onItemClickHelper(position);
    }

    /**
     * Shared by row clicks and the back button. It applies the same ".." offset as getView, so the
     * same row index means the same entry in both.
     */
    private void onItemClickHelper(int position)
    {
        if (this.currentDir != this.rootDir)
        {
            position--;
        }
        // Going up pops the last ancestor and shows its children.
        if (position == -1 && this.previousDirs.size() > 0)
        {
            File parentDir = this.previousDirs.get(this.previousDirs.size() - 1);
            this.previousDirs.remove(this.previousDirs.size() - 1);
            this.currentDir = parentDir;
            this.currentDirFiles = parentDir.getFiles();
        }
        else if (position > -1)
        {
            File child = this.getItem(position);
            if (child.getIsDir())
            {
                // Pushing the current folder before switching is what lets ".." and the back
                // button return here.
                this.previousDirs.add(this.currentDir);
                this.currentDir = child;
                this.currentDirFiles = child.getFiles();
            }
            else
            {
                // For a single file this gives a one-element list, creating and saving a library
                // Track if none exists for its path.
                ArrayList<Track> tracks = this.getTracksForFile(child);
                MusicPlayer musicPlayer = MusicPlayer.getSharedInstance();
                if (!musicPlayer.areTracksSetForPlay())
                {
                    musicPlayer.setTracksForPlay();
                }
                if (tracks.size() > 0)
                {
                    musicPlayer.playTrack(tracks.get(0));
                }
                // The switch to the now-playing screen runs on the main looper 50 ms later, after
                // this click handling and the refresh below have returned.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (context instanceof BaseFragment.FragmentChangeHandler)
                        {
                            NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
                            ((BaseFragment.FragmentChangeHandler)context).changeFragment(nowPlayingFragment, false);
                        }
                    }
                }, 50);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns false at the root so the caller can handle the back press itself. Elsewhere it acts
     * as a click on row 0, which is the ".." row, and returns true.
     */
    public Boolean handleBackButton()
    {
        if (this.currentDir == this.rootDir)
        {
            return false;
        }
        this.onItemClickHelper(0);
        return true;
    }

    private ArrayList<RawTrack> getRawTracks()
    {
        ArrayList<RawTrack> rawTracks = new ArrayList<>();
        Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Only rows flagged as music are read, ordered by title, so tracks within each folder also
        // end up in title order.
        String selection = android.provider.MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] projection =
        {
            android.provider.MediaStore.Audio.Media._ID,
            android.provider.MediaStore.Audio.Media.TITLE,
            android.provider.MediaStore.Audio.Media.DISPLAY_NAME,
            android.provider.MediaStore.Audio.Media.ARTIST,
            android.provider.MediaStore.Audio.Media.ALBUM_ID,
            android.provider.MediaStore.Audio.Media.ALBUM,
            android.provider.MediaStore.Audio.Media.DURATION,
            android.provider.MediaStore.Audio.Media.DATE_ADDED,
            android.provider.MediaStore.Audio.Media.YEAR,
            android.provider.MediaStore.Audio.Media.DATA
        };
        String sortOrder = android.provider.MediaStore.Audio.Media.TITLE + " asc ";

        // A null cursor leaves the list empty, which later shows the "no files" text.
        Cursor mediaCursor = this.context.getContentResolver().query(uri, projection, selection, null, sortOrder);
        if (mediaCursor != null)
        {
            while (mediaCursor.moveToNext())
            {
                HashMap<String, String> rawData = new HashMap<>();

                // Columns are read by position, so these indexes must match the order of the
                // projection above. The map keys are read again by getTracksForFile, which parses
                // the numeric ones back with Long.parseLong or Integer.parseInt.
                rawData.put("storageId", "" + mediaCursor.getInt(0));
                rawData.put("title", mediaCursor.getString(1));
                rawData.put("displayName", mediaCursor.getString(2));

                String name = mediaCursor.getString(3);
                // MediaStore's placeholder for a missing artist or album is replaced by the app's
                // own unknown labels.
                if (android.provider.MediaStore.UNKNOWN_STRING.equals(name))
                {
                    name = Constants.UNKNOWN_ARTIST;
                }
                rawData.put("artist", name);
                rawData.put("albumId", "" + mediaCursor.getLong(4));

                name = mediaCursor.getString(5);
                if (android.provider.MediaStore.UNKNOWN_STRING.equals(name))
                {
                    name = Constants.UNKNOWN_ALBUM;
                }
                rawData.put("album", name);

                rawData.put("duration", "" + mediaCursor.getLong(6));
                rawData.put("createdAt", "" + mediaCursor.getLong(7));
                rawData.put("year", "" + mediaCursor.getLong(8));
                rawData.put("storagePath", mediaCursor.getString(9));

                RawTrack rawTrack = new RawTrack(rawData.get("title"), rawData.get("storagePath"), rawData);
                rawTracks.add(rawTrack);
            }
            mediaCursor.close();
        }
        return rawTracks;
    }

    /**
     * Recursively builds the entries under parentDirPath, which must end with "/". Each call scans
     * the whole remaining list from index 0, so one recursive call gathers every track in that
     * subfolder at once. For "/sdcard/Music/a.mp3" under "/", the relative path
     * "sdcard/Music/a.mp3" recurses into "/sdcard/", then into "/sdcard/Music/", where "a.mp3"
     * becomes a leaf.
     */
    private ArrayList<File> organizeRawTrack(ArrayList<RawTrack> tracks, String parentDirPath)
    {
        ArrayList<File> files = new ArrayList<>();
        // Tracks placed into the tree are removed from the list, so the index only advances past skipped ones
        int i = 0;
        while (i < tracks.size())
        {
            RawTrack rawTrack = tracks.get(i);
            if (!rawTrack.path.startsWith(parentDirPath))
            {
                i++;
                continue;
            }

            String relativePath = rawTrack.path.substring(parentDirPath.length());
            // A slash in the remainder means the track sits in a subfolder; its first segment
            // names the folder at this level.
            if (relativePath.contains("/"))
            {
                String dirName = relativePath.split("/")[0];
                String newParent = parentDirPath + dirName + "/";
                ArrayList<File> newFiles = this.organizeRawTrack(tracks, newParent);
                // Folders are only created when the recursion produced entries, so no empty folder
                // appears in the tree.
                if (newFiles.size() > 0)
                {
                    File file = new File();
                    file.setName(dirName);
                    file.setPath(newParent);
                    file.setIsDir(true);
                    // Counts every track below the folder: nested folders add their own counts. A
                    // folder holding 2 tracks and a subfolder with 3 shows "5 items".
                    int itemsCount = 0;
                    for (File f : newFiles)
                    {
                        if (f.getIsDir() == true)
                        {
                            itemsCount += f.getFilesCount();
                        }
                        else
                        {
                            itemsCount += 1;
                        }
                    }
                    file.setFilesCount(itemsCount);
                    file.setSize(itemsCount + " items");
                    file.setFiles(newFiles);
                    files.add(file);
                }
                else
                {
                    // Nothing could be placed for this track, so it stays in the list and the scan
                    // moves past it.
                    i++;
                }
            }
            else if (!relativePath.contains("/") && !relativePath.isEmpty())
            {
                File file = new File();
                file.setName(rawTrack.name);
                file.setPath(rawTrack.path);
                file.setIsDir(false);
                // The size comes from the file on disk; java.io.File.length() gives 0 for a
                // missing file, which formats as an empty string.
                java.io.File storageFile = new java.io.File(file.getPath());
                file.setSize(this.getFormattedFileSize(storageFile.length()));
                file.setRawData(rawTrack.rawData);
                files.add(file);
                // Removing the placed track is what lets the caller's loop and the parent's scan
                // continue without visiting it again.
                tracks.remove(rawTrack);
            }
        }

        return files;
    }

    /**
     * Picks the largest unit the size reaches and shows at most one decimal place with thousands
     * grouping. For example, 1536 bytes fails the TB, GB and MB checks, reaches 1024, and gives
     * 1.5, so "1.5 KB"; 500 bytes ends at the divider 1 as "500 bytes".
     */
    private String getFormattedFileSize(long bytes)
    {
        String size = null;
        long[] dividers = new long[] { this.teraBytes, this.gigaBytes, this.megaBytes, this.kiloBytes, 1 };
        String[] units =  { "TB", "GB", "MB", "KB", "bytes" };

        // Zero or negative sizes give an empty string instead of "0 bytes".
        if (bytes >= 1)
        {
            for (int i = 0; i < dividers.length; i++)
            {
                long divider = dividers[i];
                if (bytes >= divider)
                {
                    double result = divider > 1 ? (double) bytes / (double) divider : (double) bytes;
                    DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
                    size = decimalFormat.format(result) + " " + units[i];
                    break;
                }
            }
        }
        else
        {
            size = "";
        }

        return size;
    }

    /**
     * Handles the dots button of a row, whose tag setData sets to the row's File. The ".." row has
     * no listener, so only real entries reach here.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getTag() == null || !(v.getTag() instanceof File))
        {
            return;
        }

        final File file = (File)v.getTag();
        ArrayList<String> btnTitles = new ArrayList<>();
        btnTitles.add("Add to My Q");
        btnTitles.add("Add to Mood");
        btnTitles.add("Add to Playlist");
        // "Track Info" is only offered for single tracks, so case 3 below is reachable only for
        // files.
        if (!file.getIsDir())
        {
            btnTitles.add("Track Info");
        }
        ActionOptsDialog dialog = new ActionOptsDialog(this.context, btnTitles);
        dialog.showWithListener(new ActionOptsDialog.OnActionButtonClickListener()
        {
            @Override
            public void onActionButtonClick(int selection, String title)
            {
                // The selection index follows the order the titles were added above.
                switch (selection)
                {
                    case 0:
                        FilesListAdapter.this.addFileToMyQ(file);
                        break;

                    case 1:
                        FilesListAdapter.this.showMoodSelection(file);
                        break;

                    case 2:
                        FilesListAdapter.this.showPlaylistsSelection(file);
                        break;

                    case 3:
                        FilesListAdapter.this.showTrackInfo(file);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Collects every track below a folder with an explicit stack instead of recursion. Tracks of a
     * folder come before those of its subfolders, and sibling subfolders are visited in reverse
     * order because the stack pops the last one pushed.
     */
    private ArrayList<File> getSubFiles(File dir)
    {
        ArrayList<File> files = new ArrayList<>();
        Stack<File> dirs = new Stack<>();
        dirs.push(dir);

        while (!dirs.empty())
        {
            File currentDir = dirs.pop();
            for (File subFile : currentDir.getFiles())
            {
                if (subFile.getIsDir())
                {
                    dirs.push(subFile);
                }
                else
                {
                    files.add(subFile);
                }
            }
        }

        return files;
    }

    /**
     * Turns a file, or every track below a folder, into library Tracks. It adds tracks that are
     * not yet known to the tracks handler and saves them to the database in one batch.
     */
    private ArrayList<Track> getTracksForFile(File file)
    {
        ArrayList<File> selectedFiles;
        if (file.getIsDir())
        {
            selectedFiles = this.getSubFiles(file);
        }
        else
        {
            selectedFiles = new ArrayList<>();
            selectedFiles.add(file);
        }

        ArrayList<Track> allTracks = new ArrayList<>();
        ArrayList<Track> newTracks = new ArrayList<>();

        TracksHandler tracksHandler = MusicPlayer.getSharedInstance().getTracksHandler();
        DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(MusicPlayer.getSharedInstance().getContext());
        // Each new track takes the next id with a pre-increment, so the first one gets nextId + 1
        // and later ones follow in order.
        int nextId = databaseHandler.getNextTrackId();
        for (File newFile : selectedFiles)
        {
            HashMap<String, String> rawData = newFile.getRawData();
            // A file already in the library (the same path) reuses that track instead of
            // creating a new one.
            Track newTrack = tracksHandler.getTrackWithStoragePath(rawData.get("storagePath"));
            if (newTrack == null)
            {
                newTrack = new Track(
                        ++nextId,
                        Long.parseLong(rawData.get("duration")),
                        Long.parseLong(rawData.get("year")),
                        0L,
                        Long.parseLong(rawData.get("createdAt")),
                        0L,
                        Long.parseLong(rawData.get("albumId")),
                        Integer.parseInt(rawData.get("storageId")),
                        rawData.get("title"),
                        rawData.get("storagePath"),
                        rawData.get("album"),
                        rawData.get("artist")
                );
                newTracks.add(newTrack);
                tracksHandler.addTrack(newTrack);
            }
            allTracks.add(newTrack);
        }
        // Called even when every track already existed, in which case the list is empty.
        MusicPlayer.getSharedInstance().saveNewTracksToDatabase(newTracks);

        return allTracks;
    }

    /**
     * Shows the singular message only for exactly one track; a folder with no tracks gets the
     * plural message.
     */
    private void addFileToMyQ(File file)
    {
        ArrayList<Track> tracks = this.getTracksForFile(file);
        MusicPlayer.getSharedInstance().getMyQ().addTracks(tracks);
        if (tracks.size() == 1)
        {
            Utilities.showToast(this.context, "Track added.");
        }
        else
        {
            Utilities.showToast(this.context, "Tracks added.");
        }
    }

    private void showMoodSelection(final File file)
    {
        MoodSelectionDialog moodSelectionDialog = new MoodSelectionDialog(this.context);
        moodSelectionDialog.showWithListener(new MoodSelectionDialog.OnMoodSelectedListener()
        {
            @Override
            public void onMoodSelected(String moodTitle)
            {
                // A title that matches no mood does nothing.
                Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithTitle(moodTitle);
                if (mood != null)
                {
                    // A mood titled "evnenex", in any letter case, does not take whole files; the
                    // user is told to pick a segment instead.
                    if (mood.getTitle().toLowerCase().equals("evnenex"))
                    {
                        Utilities.showToast(FilesListAdapter.this.context, "Choose a segment of song.");
                    }
                    else
                    {
                        ArrayList<Track> tracks = FilesListAdapter.this.getTracksForFile(file);
                        mood.addTracks(tracks);
                        if (tracks.size() == 1)
                        {
                            Utilities.showToast(FilesListAdapter.this.context, "Track added.");
                        }
                        else
                        {
                            Utilities.showToast(FilesListAdapter.this.context, "Tracks added.");
                        }
                    }
                }
            }
        });
    }

    /**
     * The dialog lets the user either pick existing playlists by index or type a new playlist
     * name; each path calls getTracksForFile only after a choice is made.
     */
    private void showPlaylistsSelection(final File file)
    {
        ArrayList<String> playlistsTitles = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsTitles();
        RadioOptsDialog radioOptsDialog = new RadioOptsDialog(
                this.context,
                "Create a Playlist",
                "Or select a Playlist",
                "Playlist name",
                true,
                playlistsTitles,
                true
        );
        radioOptsDialog.showWithListener(new RadioOptsDialog.OnRadioOptsSelectedListener()
        {
            @Override
            public void onRadioOptsSelected(ArrayList<Integer> selectedIndices)
            {
                // An empty selection adds nothing and shows no message.
                if (selectedIndices.size() != 0)
                {
                    ArrayList<Track> tracks = FilesListAdapter.this.getTracksForFile(file);
                    ArrayList<Playlist> playlists = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsWithIndices(selectedIndices);
                    for (Playlist playlist : playlists)
                    {
                        playlist.addTracks(tracks);
                    }
                    if (tracks.size() == 1)
                    {
                        Utilities.showToast(FilesListAdapter.this.context, "Track added.");
                    }
                    else
                    {
                        Utilities.showToast(FilesListAdapter.this.context, "Tracks added.");
                    }
                }
            }

            @Override
            public void onCreateAndAdd(String text)
            {
                // The new playlist is looked up again by its title; if that lookup returns null,
                // nothing is added and no message is shown.
                MusicPlayer.getSharedInstance().getPlaylistsHandler().addPlaylist(text);
                Playlist playlist = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistWithTitle(text);
                if (playlist != null)
                {
                    ArrayList<Track> tracks = FilesListAdapter.this.getTracksForFile(file);
                    playlist.addTracks(tracks);
                    if (tracks.size() == 1)
                    {
                        Utilities.showToast(FilesListAdapter.this.context, "Playlist created and Track added.");
                    }
                    else
                    {
                        Utilities.showToast(FilesListAdapter.this.context, "Playlist created and Tracks added.");
                    }
                }
            }
        });
    }

    /**
     * Building the track list may create and save a library Track, so even viewing info adds the
     * file to the library.
     */
    private void showTrackInfo(File file)
    {
        ArrayList<Track> tracks = this.getTracksForFile(file);
        if (tracks.size() > 0)
        {
            TrackInfoDialog trackInfoDialog = new TrackInfoDialog(this.context, tracks.get(0));
            trackInfoDialog.show();
        }
    }

    /**
     * One MediaStore row: the title, the storage path used for building the tree, and the full
     * column map kept for creating a Track later.
     */
    private class RawTrack
    {
        String name;
        String path;
        HashMap<String, String> rawData;

        RawTrack(String name, String path, HashMap<String, String> rawData)
        {
            this.name = name;
            this.path = path;
            this.rawData = rawData;
        }
    }

    private class FileViewHolder
    {
        ImageView imgFile;
        TextView txtFile;
        TextView txtSize;
        ImageView btnListDots;

        FileViewHolder(View view)
        {
            this.imgFile = view.findViewById(R.id.imgFile);
            this.btnListDots = view.findViewById(R.id.btnListDots);
            this.txtFile = view.findViewById(R.id.txtFile);
            this.txtSize = view.findViewById(R.id.txtSize);
        }

        /**
         * Sets visibility and the dots button's tag and listener each time, because a recycled
         * view may last have been bound as the ".." row.
         */
        void setData(File file)
        {
            if (file.getIsDir())
            {
                this.imgFile.setImageResource(R.drawable.folder_white);
            }
            else
            {
                this.imgFile.setImageResource(R.drawable.music_white);
            }
            this.txtFile.setText(file.getName());
            this.txtSize.setText(file.getSize());
            this.txtSize.setVisibility(View.VISIBLE);
            this.btnListDots.setVisibility(View.VISIBLE);
            this.btnListDots.setTag(file);
            this.btnListDots.setOnClickListener(FilesListAdapter.this);
        }

        /**
         * The dots button is made invisible rather than gone, so the row layout keeps its space,
         * and its listener is removed so this row offers no actions.
         */
        void setAsParent()
        {
            this.imgFile.setImageResource(R.drawable.folder_white);
            this.txtFile.setText("..");
            this.txtSize.setText("");
            this.txtSize.setVisibility(View.GONE);
            this.btnListDots.setVisibility(View.INVISIBLE);
            this.btnListDots.setOnClickListener(null);
        }
    }
}
