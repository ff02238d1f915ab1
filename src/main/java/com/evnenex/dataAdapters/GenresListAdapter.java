/*
 * Lists the music player's genres with a song count and a row highlight, and offers actions for
 * each genre from a dots button. Tapping the dots opens an action dialog whose chosen index leads
 * to adding the genre's tracks to My Q, a mood or playlists, or to renaming it. Tapping a row
 * opens a TracksFragment for that genre through the hosting activity. selectedIndex, set from
 * outside, picks the row whose text colour and background are highlighted.
 */
package com.evnenex.dataAdapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.dialogs.ActionOptsDialog;
import com.evnenex.dialogs.FieldEntryDialog;
import com.evnenex.dialogs.MoodSelectionDialog;
import com.evnenex.dialogs.RadioOptsDialog;
import com.evnenex.fragments.BaseFragment;
import com.evnenex.fragments.TracksFragment;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;
import com.pelnotra.MusicPlayer;
import com.pelnotra.models.Genre;
import com.pelnotra.models.Mood;
import com.pelnotra.models.Playlist;

import java.util.ArrayList;

public class GenresListAdapter extends ArrayAdapter<Genre> implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Caches a row's child views so a recycled row does not look them up again.
	 */
	private class GenreViewHolder {
		ImageView btnListDots;
		TextView txtGenre, txtCount;

		GenreViewHolder(View view) {
			btnListDots = view.findViewById(R.id.btnListDots);
			txtGenre = view.findViewById(R.id.txtGenre);
			txtCount = view.findViewById(R.id.txtCount);
		}

		void setData(Genre genre, int position) {
			txtGenre.setText(genre.getTitle());

			int count = genre.getTracksList().size();
			// Only a count of exactly 1 takes the singular, so 0 reads "0 songs".
			if (count == 1) {
				txtCount.setText(count + " song");
			}
			else {
				txtCount.setText(count + " songs");
			}

			if (position == selectedIndex) {
				txtGenre.setTextColor(Settings.getInstance().getThemeColor(Constants.COLOR_KEYS.SELECTED_ROW_TEXT));
			}
			else {
				// The plain colour is set again because a recycled row may have been the
				// highlighted one.
				txtGenre.setTextColor(context.getResources().getColor(R.color.white));
			}

			// The tag carries the genre that onClick reads when the dots are tapped.
			btnListDots.setTag(genre);
			btnListDots.setOnClickListener(GenresListAdapter.this);
		}
	}

	private Context context;
	private ArrayList<Genre> genres;
	/**
	 * Position of the highlighted row, or -1 for none.
	 */
	private int selectedIndex = -1;

	public GenresListAdapter(Context context) {
		super(context, 0);
		this.context = context;
		genres = MusicPlayer.getSharedInstance().getGenresHandler().getGenres();
	}

	@Override
	public int getCount() {
		return genres.size();
	}

	@Override
	public Genre getItem(int position) {
		return genres.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.list_item_genre, parent, false);
			GenreViewHolder genreViewHolder = new GenreViewHolder(convertView);
			convertView.setTag(genreViewHolder);
		}

		Genre genre = getItem(position);
		GenreViewHolder genreViewHolder = (GenreViewHolder) convertView.getTag();
		genreViewHolder.setData(genre, position);

		if (selectedIndex == position) {
			// The background is chosen here rather than in the holder, with the same selectedIndex
			// test as the text colour.
			convertView.setBackgroundColor(Settings.getInstance().getThemeColor(Constants.COLOR_KEYS.SELECTED_ROW));
		}
		else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Only stores the index; the highlight shows once the rows are drawn again, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public void onClick(View v) {
		if ((v.getTag() != null) && (v.getTag() instanceof Genre)) {
			// handle list dots actions
			final Genre genre = (Genre) v.getTag();

			ArrayList<String> btnTitles = new ArrayList<>();
			btnTitles.add("Add to My Q");
			btnTitles.add("Add to mood");
			btnTitles.add("Add to playlist");
			btnTitles.add("Rename genre");

			ActionOptsDialog actionDialog = new ActionOptsDialog(context, btnTitles);
			actionDialog.showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {

				@Override
				public void onActionButtonClick(int index, String title) {
					// Each case index matches the position of its title in btnTitles, so the two
					// lists must be changed together.
					switch (index) {
						case 0:
							addGenreToMyQ(genre);
							break;
						case 1:
							showMoodSelection(genre);
							break;
						case 2:
							showPlaylistSelection(genre);
							break;
						case 3:
							renameGenre(genre);
							break;
					}
				}
			});
		}
	}

	private void addGenreToMyQ(Genre genre) {
		MusicPlayer.getSharedInstance().getMyQ().addTracks(genre.getAllTracks());
		Utilities.showToast(context, "Genre added.");
	}

	private void showMoodSelection(final Genre genre) {
		MoodSelectionDialog dialog = new MoodSelectionDialog(context);
		dialog.showWithListener(new MoodSelectionDialog.OnMoodSelectedListener() {

			@Override
			public void onMoodSelected(String selectedMoodTitle) {
				Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithTitle(selectedMoodTitle);
				if (mood != null) {
					// The mood titled "evnenex" (any case) is refused. An unknown title is ignored
					// silently.
					if (mood.getTitle().toLowerCase().equals("evnenex")) {
						Utilities.showToast(context, "Choose a segment of song.");
					}
					else {
						mood.addTracks(genre.getAllTracks());
						Utilities.showToast(context, "Genre added.");
					}
				}
			}
		});
	}

	private void showPlaylistSelection(final Genre genre) {
		// prepare radio buttons
		ArrayList<String> playlistsTitles = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsTitles();
		RadioOptsDialog dialog = new RadioOptsDialog(context, "Create a Playlist", "Or select a Playlist",
				"Playlist name", true, playlistsTitles, true);

		dialog.showWithListener(new RadioOptsDialog.OnRadioOptsSelectedListener() {

			@Override
			public void onRadioOptsSelected(ArrayList<Integer> selectedIndices) {
				// Confirming with no playlist ticked does nothing and shows no toast.
				if (selectedIndices.size() == 0) {
					return;
				}

				ArrayList<Playlist> selectedPlaylists = MusicPlayer.getSharedInstance().getPlaylistsHandler()
						.getPlaylistsWithIndices(selectedIndices);

				for (Playlist playlist : selectedPlaylists) {
					playlist.addTracks(genre.getAllTracks());
				}
				Utilities.showToast(context, "Genre added.");
			}

			@Override
			public void onCreateAndAdd(String text) {
				// The new playlist is found again by its title; if that lookup returns null, no
				// tracks are added and no toast is shown.
				MusicPlayer.getSharedInstance().getPlaylistsHandler().addPlaylist(text);
				Playlist playlist = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistWithTitle(text);
				if (playlist != null) {
					playlist.addTracks(genre.getAllTracks());
					Utilities.showToast(context, "Playlist created and Genre added.");
				}
			}
		});
	}

	private void renameGenre(final Genre genre) {
		FieldEntryDialog fieldEntryDialog = new FieldEntryDialog(context, "Rename genre", "New name", new FieldEntryDialog.OnFieldEntryListener() {

			@Override
			public void onFieldEntry(String newTitle) {
				// The genre's title is changed through the handler, then the list redraws to show
				// the new name.
				MusicPlayer.getSharedInstance().getGenresHandler().changeGenreTitle(genre, newTitle);
				notifyDataSetChanged();
				Utilities.showToast(context, "Genre renamed.");
			}
		});
		fieldEntryDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// If the hosting context does not implement FragmentChangeHandler, tapping a row does
		// nothing.
		if (context instanceof BaseFragment.FragmentChangeHandler) {
			TracksFragment tracksFragment = new TracksFragment();
			// The tapped Genre itself is passed as the tracks source of the new fragment.
			tracksFragment.tracksQ = getItem(position);
			((BaseFragment.FragmentChangeHandler)context).changeFragment(tracksFragment, true);
		}
	}
}
