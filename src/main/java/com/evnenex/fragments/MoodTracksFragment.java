/*
 * Shows the tracks of one Mood and the actions that apply to them. onCreateView inflates a layout
 * chosen by theme, adds side controls and binds the views. Only when mood is set does it build a
 * TracksListAdapter, which fills the list, title, count and empty-text views. A change mode held
 * by the adapter decides what the action options offer: sort orders when it is off, and add to My
 * Q, move, add to playlist or clear for the selected tracks when it is on. Side buttons open other
 * fragments through a FragmentChangeHandler context, and the alphabet and keyboard callbacks move
 * the selection or play a track.
 */
package com.evnenex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnenex.R;
import com.evnenex.activites.MainActivity;
import com.evnenex.dataAdapters.TracksListAdapter;
import com.evnenex.dialogs.ActionOptsDialog;
import com.evnenex.dialogs.MoodSelectionDialog;
import com.evnenex.dialogs.RadioOptsDialog;
import com.evnenex.interfaces.TracksListInfoProvider;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;
import com.evnenex.widgets.AlphabetFilterView;
import com.evnenex.widgets.CustomButton;
import com.pelnotra.MusicPlayer;
import com.pelnotra.models.Album;
import com.pelnotra.models.Artist;
import com.pelnotra.models.CustomQ;
import com.pelnotra.models.Mood;
import com.pelnotra.models.Playlist;
import com.pelnotra.models.Track;

import java.util.ArrayList;

public class MoodTracksFragment extends BaseFragment implements
		CustomButton.OnGestureListener,
		TracksListInfoProvider,
		AlphabetFilterView.OnFilterChangeListener,
		BaseFragment.OnEvnenexTracksChangeListener,
		KeyboardFragment.OnKeyboardActionListener{

	@Bind(R.id.imgMoodTop) ImageView imgMoodTop;
	@Bind(R.id.imgMoodBg) ImageView imgMoodBg;
	@Bind(R.id.txtTitle) TextView txtTitle;
	@Bind(R.id.txtCount) TextView txtCount;
	@Bind(R.id.listTracks) ListView listTracks;
	@Bind(R.id.txtNoTracks) TextView txtNoTracks;

	@Bind(R.id.btnTracks) CustomButton btnTracks;
	@Bind(R.id.btnPlaylists) CustomButton btnPlaylists;
	@Bind(R.id.btnArtists) CustomButton btnArtists;
	@Bind(R.id.btnAlbums) CustomButton btnAlbums;
	@Bind(R.id.btnMoodToggle) RelativeLayout btnMoodToggle;

	@Bind(R.id.alphabetFilterContainer)
	LinearLayout alphabetFilterContainer;
	/**
	 * Built in onCreateView on the bound container; it reports letter picks to onFilterChange.
	 */
	private AlphabetFilterView alphabetFilterView;

	@Bind(R.id.optsContainer) RelativeLayout optsContainer;

	/**
	 * Stays null until initHelper runs, which happens only when mood is set. toggleChange, the
	 * action handlers, getSelectedTrackFromList and the filter and keyboard callbacks all
	 * dereference it.
	 */
	private TracksListAdapter listAdapterTracks;

	/**
	 * Must be assigned before the view is created. If it is null, onCreateView creates no adapter
	 * and shows no help. showMoodChange later replaces it and rebuilds the adapter.
	 */
	public Mood mood;
	/**
	 * Read once in onCreateView, and only when mood is non-null. If true, change mode is switched
	 * on right after the adapter exists. The field is a boxed Boolean, so a null value throws when
	 * it is unboxed in that check.
	 */
	public Boolean showChange = false;

	@Override
	public String getName() {
		return "MoodTracksFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Must come before ButterKnife.bind, which resolves every bound id inside this root view.
		View rootView = createViewHelper(inflater, container);
		ButterKnife.bind(this, rootView);

		alphabetFilterView = new AlphabetFilterView(context, alphabetFilterContainer);
		alphabetFilterView.setOnFilterChangeListener(this);

		btnTracks.setOnGestureListener(this);
		btnPlaylists.setOnGestureListener(this);
		btnArtists.setOnGestureListener(this);
		btnAlbums.setOnGestureListener(this);

		if (this.mood != null) {
			initHelper();

			// toggleChange needs the adapter, so it can only run after initHelper.
			if (showChange) {
				toggleChange();
			}

			showHelp();
		}

		return rootView;
	}

	/**
	 * BLACK and KEYBOARD both use the black fragment layout and black side buttons, while any
	 * other theme uses the red ones. For side controls, RIGHT places icon buttons only in the
	 * right container and LEFT only in the left. Any other setting places the normal buttons in
	 * both containers.
	 */
	private View createViewHelper(LayoutInflater inflater, ViewGroup container) {

		String theme = Settings.getInstance().getTheme();
		String sideControls = Settings.getInstance().getSideControls();

		View rootView;
		// -1 marks a side that gets no controls; the checks further down skip inflating for it.
		int leftSideControlLayout = -1;
		int rightSideControlLayout = -1;
		View leftSideControlView = null;
		View rightSideControlView = null;

		if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
			rootView = inflater.inflate(R.layout.fragment_mood_tracks_black, container, false);
			if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
				rightSideControlLayout = R.layout.side_btns_right_icons_black;
			} else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
				leftSideControlLayout = R.layout.side_btns_left_icons_black;
			} else {
				leftSideControlLayout = R.layout.side_btns_left_normal_black;
				rightSideControlLayout = R.layout.side_btns_right_normal_black;
			}
		} else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
			rootView = inflater.inflate(R.layout.fragment_mood_tracks_black, container, false);
			if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
				rightSideControlLayout = R.layout.side_btns_right_icons_black;
			} else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
				leftSideControlLayout = R.layout.side_btns_left_icons_black;
			} else {
				leftSideControlLayout = R.layout.side_btns_left_normal_black;
				rightSideControlLayout = R.layout.side_btns_right_normal_black;
			}
			// The keyboard theme hides the options container, which is the view that
			// getAEIOUContainer returns.
			rootView.findViewById(R.id.optsContainer).setVisibility(View.GONE);
		} else {
			rootView = inflater.inflate(R.layout.fragment_mood_tracks_red, container, false);
			if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
				rightSideControlLayout = R.layout.side_btns_right_icons_red;
			} else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
				leftSideControlLayout = R.layout.side_btns_left_icons_red;
			} else {
				leftSideControlLayout = R.layout.side_btns_left_normal_red;
				rightSideControlLayout = R.layout.side_btns_right_normal_red;
			}
		}

		if (leftSideControlLayout != -1) {
			LinearLayout leftSideContainer = rootView.findViewById(R.id.leftSideContainer);
			// Inflating with attachToRoot false takes layout params from the container; addView
			// then attaches the view.
			leftSideControlView = inflater.inflate(leftSideControlLayout, leftSideContainer, false);
			leftSideContainer.addView(leftSideControlView);
		}

		if (rightSideControlLayout != -1) {
			LinearLayout rightSideContainer = rootView.findViewById(R.id.rightSideContainer);
			rightSideControlView = inflater.inflate(rightSideControlLayout, rightSideContainer, false);
			rightSideContainer.addView(rightSideControlView);
		}

		// Picks the side view with the same three-way test used above, so the view it reads was
		// inflated in that branch. For RIGHT and LEFT it sets the icon image on the single side.
		// For any other setting it changes only the right side's imgTracks, using the full image.
		if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
			((ImageView) rightSideControlView.findViewById(R.id.imgTracks)).setImageResource(R.drawable.btn_tracks_icon_n);
		} else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
			((ImageView) leftSideControlView.findViewById(R.id.imgTracks)).setImageResource(R.drawable.btn_tracks_icon_n);
		} else {
			((ImageView) rightSideControlView.findViewById(R.id.imgTracks)).setImageResource(R.drawable.btn_tracks_full_h);
		}

		return rootView;
	}

	private void initHelper() {

		// The adapter is handed the title, count, empty-text and list views along with the mood.
		// The same adapter is also set as the item click listener below.
		listAdapterTracks = new TracksListAdapter(context, null, mood, txtTitle, txtCount, txtNoTracks, listTracks);
		listTracks.setAdapter(listAdapterTracks);
		listTracks.setOnItemClickListener(listAdapterTracks);
		// Fills the list by reapplying the adapter's current filter. The rest of the fragment
		// repeats this call whenever the mood's tracks or their order change.
		listAdapterTracks.filterTracks(listAdapterTracks.getCurrentFilter());

		// initHelper runs again from showMoodChange with the new mood. It builds a fresh adapter,
		// so any selection held by the old adapter is dropped.
		txtTitle.setText(mood.getTitle().toUpperCase());

		// Titles are matched ignoring case. Any title not listed here falls back to the evnenex
		// artwork.
		if (Settings.getInstance().getTheme().equals(Constants.THEME_OPTIONS.BLACK) || Settings.getInstance().getTheme().equals(Constants.THEME_OPTIONS.KEYBOARD)) {
			if (this.mood.getTitle().equalsIgnoreCase("Party")) {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_party_black);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_party_black);

			} else if (this.mood.getTitle().equalsIgnoreCase("Inspire")) {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_inspire_black);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_inspire_black);

			} else if (this.mood.getTitle().equalsIgnoreCase("Love")) {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_love_black);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_love_black);

			} else if (this.mood.getTitle().equalsIgnoreCase("Sad")) {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_sad_black);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_sad_black);

			} else if (this.mood.getTitle().equalsIgnoreCase("Relax")) {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_relax_black);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_relax_black);

			} else if (this.mood.getTitle().equalsIgnoreCase("Gaming")) {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_game_black);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_game_black);

			} else if (this.mood.getTitle().equalsIgnoreCase("Workout")) {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_workout_black);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_workout_black);

			} else {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_evnenex_black);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_evnenex_black);
			}

		} else {
			if (this.mood.getTitle().equalsIgnoreCase("Party")) {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_party_red);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_party_red);

			} else if (this.mood.getTitle().equalsIgnoreCase("Inspire")) {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_inspire_red);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_inspire_red);

			} else if (this.mood.getTitle().equalsIgnoreCase("Love")) {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_love_red);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_love_red);

			} else if (this.mood.getTitle().equalsIgnoreCase("Sad")) {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_sad_red);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_sad_red);

			} else if (this.mood.getTitle().equalsIgnoreCase("Relax")) {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_relax_red);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_relax_red);

			} else if (this.mood.getTitle().equalsIgnoreCase("Gaming")) {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_game_red);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_game_red);

			} else if (this.mood.getTitle().equalsIgnoreCase("Workout")) {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_workout_red);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_workout_red);

			} else {
				imgMoodTop.setImageResource(R.drawable.mood_tracks_top_evnenex_red);
				imgMoodBg.setImageResource(R.drawable.mood_tracks_bg_evnenex_red);
			}
		}
	}

	/**
	 * Runs only when the context is a MainActivity. The keyboard theme shows the keyboard help and
	 * every other theme shows the AEIOU help. Each is shown only while no value is stored under
	 * its key.
	 */
	private void showHelp() {
		if (context instanceof MainActivity) {
			if (Settings.getInstance().getTheme().equals(Constants.THEME_OPTIONS.KEYBOARD)) {
				if (Utilities.getValueForKey(context, Constants.KEYS.KEYBOARD_HELP_VIEW_SHOWN) == null) {
					((MainActivity) context).showHelpKeyboard();
				}
			} else {
				if (Utilities.getValueForKey(context, Constants.KEYS.AEIOU_HELP_VIEW_SHOWN) == null) {
					((MainActivity) context).showHelpAEIOU();
				}
			}
		}
	}

	// Events handling

	@Override
	public void onClick(View view) {
		// Dispatches on view id; any id not listed here is ignored.
		switch (view.getId()) {

			case R.id.btnActionOptions:
				showActionOptions();
				break;

			case R.id.btnActionChange:
				toggleChange();
				break;

			case R.id.btnHome:
				openHome();
				break;

			case R.id.btnSearch:
				openSearch();
				break;

			case R.id.btnMyQ:
				openMyQ();
				break;

			case R.id.btnMoodToggle:
				showMoodChange();
				break;

			default:
				break;
		}
	}

	private void openHome() {
		if (context instanceof FragmentChangeHandler) {
			((FragmentChangeHandler) context).removeAllFragmentsFromStack();
		}
	}

	private void openSearch() {
		if (context instanceof FragmentChangeHandler) {
			// Opening search passes false as the second argument, while the side-button gestures
			// below pass true.
			SearchFragment searchFragment = new SearchFragment();
			((FragmentChangeHandler) context).changeFragment(searchFragment, false);
		}
	}

	private void openMyQ() {
		if (context instanceof FragmentChangeHandler) {
			TracksFragment tracksFragment = new TracksFragment();
			// Shows the player's shared My Q as the TracksFragment's tracksQ.
			tracksFragment.tracksQ = MusicPlayer.getSharedInstance().getMyQ();
			((FragmentChangeHandler) context).changeFragment(tracksFragment, false);
		}
	}

	/**
	 * Flips the adapter's change mode and then reads it back. While change mode is on the mood
	 * toggle button is hidden, so the mood cannot be switched during a selection. Turning change
	 * mode off shows the button again.
	 */
	private void toggleChange() {
		listAdapterTracks.toggleShowChange();
		if (listAdapterTracks.getShowChange()) {
			btnMoodToggle.setVisibility(View.GONE);
		} else {
			btnMoodToggle.setVisibility(View.VISIBLE);
		}
	}

	private void showMoodChange() {
		MoodSelectionDialog dialog = new MoodSelectionDialog(context);
		dialog.showWithListener(new MoodSelectionDialog.OnMoodSelectedListener() {
			@Override
			public void onMoodSelected(String selectedMoodTitle) {
				// The mood is resolved by title. A title the moods handler does not know returns
				// null, and the current mood stays.
				Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithTitle(selectedMoodTitle);
				if (mood != null) {
					MoodTracksFragment.this.mood = mood;
					initHelper();
				}
			}
		});
	}

	private void showActionOptions() {

		// With change mode on, the dialog offers actions on the selected tracks; with it off, it
		// offers sort orders for the whole mood.
		if (listAdapterTracks.getShowChange()) {

			// An empty selection only shows a toast, and no dialog opens.
			if (listAdapterTracks.getSelectedForChange().size() == 0) {
				Utilities.showToast(context, "Select some tracks first.");

			} else {

				// The order of these titles must match the switch indexes in the listener below: 0
				// adds to My Q, 1 moves, 2 adds to a playlist and 3 clears.
				ArrayList<String> btnTitles = new ArrayList<>();
				btnTitles.add("Add to My Q");
				btnTitles.add("Move to Mood");
				btnTitles.add("Add to Playlist");
				btnTitles.add("Clear Tracks");

				ActionOptsDialog dialog = new ActionOptsDialog(context, btnTitles);
				dialog.showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
					@Override
					public void onActionButtonClick(int index, String title) {
						switch (index) {
							case 0:
								addTracksToMyQ();
								break;
							case 1:
								showMoodSelection();
								break;
							case 2:
								showPlaylistsSelection();
								break;
							case 3:
								deleteTracks();
								break;
							default:
								break;

						}
					}
				});
			}
		} else {

			ArrayList<String> btnTitles = new ArrayList<>();
			btnTitles.add("Sort A-Z");
			btnTitles.add("Sort Z-A");
			btnTitles.add("Sort by Date Added");
			btnTitles.add("Sort by Year");

			ActionOptsDialog dialog = new ActionOptsDialog(context, btnTitles);
			dialog.showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
				@Override
				public void onActionButtonClick(int index, String title) {

					// Sorting reports completion through this callback, which reapplies the
					// current filter so the list shows the new order.
					CustomQ.OnSortCompleteCallback onSortCompleteCallback = new CustomQ.OnSortCompleteCallback() {
						@Override
						public void onSortComplete() {
							listAdapterTracks.filterTracks(listAdapterTracks.getCurrentFilter());
						}
					};

					// Index 0 is A to Z, 1 is Z to A, 2 is by creation and 3 is by year, using the
					// pelnotra Constants rather than this app's Constants. Any other index does
					// nothing.
					switch (index) {
						case 0:
							mood.sortTracks(com.pelnotra.utils.Constants.SORT_ORDER.A_TO_Z, onSortCompleteCallback);
							break;
						case 1:
							mood.sortTracks(com.pelnotra.utils.Constants.SORT_ORDER.Z_TO_A, onSortCompleteCallback);
							break;
						case 2:
							mood.sortTracks(com.pelnotra.utils.Constants.SORT_ORDER.CREATED_AT, onSortCompleteCallback);
							break;
						case 3:
							mood.sortTracks(com.pelnotra.utils.Constants.SORT_ORDER.YEAR, onSortCompleteCallback);
							break;
						default:
							break;

					}
				}
			});
		}
	}

	/**
	 * Adds the selected tracks to the shared My Q, then leaves change mode. The singular toast is
	 * used only for exactly one track, and any other count, 0 included, gets the plural one.
	 */
	private void addTracksToMyQ() {
		ArrayList<Track> tracks = listAdapterTracks.getTracksSelectedForChange();
		MusicPlayer.getSharedInstance().getMyQ().addTracks(tracks);
		if (tracks.size() == 1) {
			Utilities.showToast(context, "Track added.");
		} else {
			Utilities.showToast(context, "Tracks added.");
		}
		toggleChange();
	}

	private void showMoodSelection() {
		MoodSelectionDialog dialog = new MoodSelectionDialog(context);
		dialog.showWithListener(new MoodSelectionDialog.OnMoodSelectedListener() {
			@Override
			public void onMoodSelected(String selectedMoodTitle) {
				Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithTitle(selectedMoodTitle);
				if (mood != null) {
					// The evnenex mood is refused as a move target. Nothing is moved and change
					// mode stays on, as when the target is the mood shown.
					if (mood.getTitle().toLowerCase().equals("evnenex")) {
						Utilities.showToast(context, "Choose a segment of song.");
					} else if (mood.getId() != MoodTracksFragment.this.mood.getId()) {
						// Tracks are first added to the target mood and then deleted from this
						// mood one at a time. Refiltering afterwards drops them from the list
						// before change mode is turned off.
						ArrayList<Track> tracks = listAdapterTracks.getTracksSelectedForChange();
						mood.addTracks(tracks);
						for (Track track : tracks) {
							MoodTracksFragment.this.mood.deleteTrack(track);
						}
						listAdapterTracks.filterTracks(listAdapterTracks.getCurrentFilter());
						if (tracks.size() == 1) {
							Utilities.showToast(context, "Track moved.");
						} else {
							Utilities.showToast(context, "Tracks moved.");
						}
						toggleChange();
					}
				}
			}
		});
	}

	private void showPlaylistsSelection() {
		ArrayList<String> playlistsTitles = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsTitles();
		// The dialog lists the existing playlist titles and also offers a text field for creating
		// a new playlist.
		RadioOptsDialog dialog = new RadioOptsDialog(context,
				"Create a Playlist",
				"Or select a Playlist",
				"Playlist name",
				true,
				playlistsTitles,
				true
		);
		dialog.showWithListener(new RadioOptsDialog.OnRadioOptsSelectedListener() {
			@Override
			public void onRadioOptsSelected(ArrayList<Integer> selectedIndices) {
				// An empty pick does nothing, and change mode stays on.
				if (selectedIndices.size() != 0) {
					ArrayList<Track> tracks = listAdapterTracks.getTracksSelectedForChange();
					// The playlists handler turns the dialog's indices into playlists. Each
					// playlist receives the whole selection.
					ArrayList<Playlist> selectedPlaylists = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsWithIndices(selectedIndices);
					for (Playlist playlist : selectedPlaylists) {
						playlist.addTracks(tracks);
					}
					if (tracks.size() == 1) {
						Utilities.showToast(context, "Track added.");
					} else {
						Utilities.showToast(context, "Tracks added.");
					}
					toggleChange();
				}
			}

			@Override
			public void onCreateAndAdd(String text) {
				// Creates the playlist and then finds it again by the same title. If that lookup
				// returns null nothing is added. This path shows its own toast and does not call
				// toggleChange, so change mode stays on.
				MusicPlayer.getSharedInstance().getPlaylistsHandler().addPlaylist(text);
				Playlist playlist = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistWithTitle(text);
				if (playlist != null) {
					ArrayList<Track> tracks = listAdapterTracks.getTracksSelectedForChange();
					playlist.addTracks(tracks);
					Utilities.showToast(context, "Playlist created and Tracks added.");
				}
			}
		});
	}

	private void deleteTracks() {

		// The current track is read before any deletion, so the check below compares against the
		// track that was playing when the clear started.
		Track currentTrack = MusicPlayer.getSharedInstance().getCurrentTrack();

		boolean currentTrackDeleted = false;
		ArrayList<Track> tracks = listAdapterTracks.getTracksSelectedForChange();
		for (Track track : tracks) {
			mood.deleteTrack(track);
			// Compared by reference, so only the same Track object counts as the current track.
			if (track == currentTrack) {
				currentTrackDeleted = true;
			}
		}
		// Refiltering removes the cleared tracks from the list. The toast text is plural whatever
		// the count.
		listAdapterTracks.filterTracks(listAdapterTracks.getCurrentFilter());

		Utilities.showToast(context, "Tracks cleared.");
		toggleChange();

		// This runs last, after the list is refiltered and change mode is off. The adapter then
		// picks what to play next.
		if (currentTrackDeleted) {
			listAdapterTracks.playTrackAfterDeletion();
		}
	}

	// Gesture handling

	@Override
	public void onSingleTap(CustomButton customButton) {
		// A single tap opens the target fragment in its plain mode. Only the Tracks button also
		// supplies data, namely every track from the tracks handler.
		if (context instanceof FragmentChangeHandler) {
			FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler) context;
			if (customButton == btnTracks) {
				TracksFragment tracksFragment = new TracksFragment();
				tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
				fragmentChangeHandler.changeFragment(tracksFragment, true);

			} else if (customButton == btnPlaylists) {
				PlaylistsFragment playlistsFragment = new PlaylistsFragment();
				fragmentChangeHandler.changeFragment(playlistsFragment, true);

			} else if (customButton == btnArtists) {
				ArtistsFragment artistsFragment = new ArtistsFragment();
				fragmentChangeHandler.changeFragment(artistsFragment, true);

			} else if (customButton == btnAlbums) {
				AlbumsFragment albumsFragment = new AlbumsFragment();
				fragmentChangeHandler.changeFragment(albumsFragment, true);
			}
		}
	}

	@Override
	public void onDoubleTap(CustomButton customButton) {
		// A double tap opens the same fragments as a single tap, but with showChange set, so they
		// start in change mode.
		if (context instanceof FragmentChangeHandler) {
			FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler) context;
			if (customButton == btnTracks) {
				TracksFragment tracksFragment = new TracksFragment();
				tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
				tracksFragment.showChange = true;
				fragmentChangeHandler.changeFragment(tracksFragment, true);

			} else if (customButton == btnPlaylists) {
				PlaylistsFragment playlistsFragment = new PlaylistsFragment();
				playlistsFragment.showChange = true;
				fragmentChangeHandler.changeFragment(playlistsFragment, true);

			} else if (customButton == btnArtists) {
				ArtistsFragment artistsFragment = new ArtistsFragment();
				artistsFragment.showChange = true;
				fragmentChangeHandler.changeFragment(artistsFragment, true);

			} else if (customButton == btnAlbums) {
				AlbumsFragment albumsFragment = new AlbumsFragment();
				albumsFragment.showChange = true;
				fragmentChangeHandler.changeFragment(albumsFragment, true);
			}
		}
	}

	@Override
	public void onLongPress(CustomButton customButton) {
		// A long press always opens a TracksFragment with showSelected set. The Tracks button
		// gives it the full track list. Each other button gives it the playlist, artist or album
		// holding the current track, and falls back to the full track list when the handler
		// returns null.
		if (context instanceof FragmentChangeHandler) {
			FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler) context;
			if (customButton == btnTracks) {
				TracksFragment tracksFragment = new TracksFragment();
				tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
				tracksFragment.showSelected = true;
				fragmentChangeHandler.changeFragment(tracksFragment, true);

			} else if (customButton == btnPlaylists) {
				TracksFragment tracksFragment = new TracksFragment();
				Playlist playlist = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistContainingTrack(MusicPlayer.getSharedInstance().getCurrentTrack());
				if (playlist == null) {
					tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
					tracksFragment.showSelected = true;
				} else {
					tracksFragment.tracksQ = playlist;
					tracksFragment.showSelected = true;
				}
				fragmentChangeHandler.changeFragment(tracksFragment, true);

			} else if (customButton == btnArtists) {
				TracksFragment tracksFragment = new TracksFragment();
				Artist artist = MusicPlayer.getSharedInstance().getArtistsHandler().getArtistContainingTrack(MusicPlayer.getSharedInstance().getCurrentTrack());
				if (artist == null) {
					tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
					tracksFragment.showSelected = true;
				} else {
					tracksFragment.tracksQ = artist;
					tracksFragment.showSelected = true;
				}
				fragmentChangeHandler.changeFragment(tracksFragment, true);

			} else if (customButton == btnAlbums) {
				TracksFragment tracksFragment = new TracksFragment();
				Album album = MusicPlayer.getSharedInstance().getAlbumsHandler().getAlbumContainingTrack(MusicPlayer.getSharedInstance().getCurrentTrack());
				if (album == null) {
					tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
					tracksFragment.showSelected = true;
				} else {
					tracksFragment.tracksQ = album;
					tracksFragment.showSelected = true;
				}
				fragmentChangeHandler.changeFragment(tracksFragment, true);
			}
		}
	}

	@Override
	public Track getSelectedTrackFromList() {
		// Answers TracksListInfoProvider with the adapter's selected track.
		return this.listAdapterTracks.getSelectedTrack();
	}

	@Override
	public void onFilterChange(String filter) {
		// A negative index means no track matched, and nothing changes. Otherwise the match is
		// marked selected, the rows are redrawn and the list jumps to it.
		int trackIndex = this.listAdapterTracks.getTrackIndexStartingWith(filter);
		if (trackIndex > -1) {
			listAdapterTracks.setSelectedIndex(trackIndex);
			listAdapterTracks.notifyDataSetChanged();
			listTracks.setSelection(trackIndex);
		}
	}

	@Override
	public void onEvnenexTrackAdded() {
		// Reapplies the current filter so the newly added tracks show up in the list.
		this.listAdapterTracks.filterTracks(this.listAdapterTracks.getCurrentFilter());
	}

	@Override
	public void onKeyboardColorSelected(int index) {
		// Let N be the length of KEYBOARD_COLOR_OPTIONS and r be the first visible position mod N.
		// If r is greater than the color index, the target lies in the next block of N; otherwise
		// it lies in the current block. With N = 5 and a first visible position of 12, r is 2.
		// Index 4 gives 12 + (4 - 2) = 14, and index 1 gives ceil(12/5) * 5 + 1 = 16.
		int visibleIndex = this.listTracks.getFirstVisiblePosition();
		int trackIndex;
		if ((visibleIndex % Constants.KEYBOARD_COLOR_OPTIONS.length) > index) {
			trackIndex = ((int) Math.ceil(((double) visibleIndex) / ((Constants.KEYBOARD_COLOR_OPTIONS.length)))) * (Constants.KEYBOARD_COLOR_OPTIONS.length) + index;
		} else {
			trackIndex = visibleIndex + (index - (visibleIndex % Constants.KEYBOARD_COLOR_OPTIONS.length));
		}
		// A computed position beyond the adapter's count is ignored. Otherwise that track is
		// played and the rows are redrawn to show it.
		if ((trackIndex >= 0) && (trackIndex < this.listAdapterTracks.getCount())) {
			this.listAdapterTracks.playTrackAtIndex(trackIndex);
			this.listAdapterTracks.notifyDataSetChanged();
		}
	}

	@Override
	public void onKeyboardFilterChange(String filter) {
		// Applies the keyboard's filter, then jumps to the top of the list. The duration argument
		// is 0, so the scroll happens with no animation.
		this.listAdapterTracks.filterTracks(filter);
		this.listTracks.smoothScrollToPositionFromTop(0, 0, 0);
	}

	/**
	 * Returns the options container. Under the keyboard theme this view has been set to GONE by
	 * createViewHelper.
	 */
	public RelativeLayout getAEIOUContainer() {
		return optsContainer;
	}
}
