/*
 * Shows the library's artists in a grid or a list that share one adapter, with the layout picked
 * by theme and side-control settings and the widgets bound through ButterKnife. Side buttons open
 * the tracks, playlists and albums screens on single tap, open them in change mode on double tap,
 * and open the tracks around the current track on long press. Double tap on the artists button
 * toggles change mode here, where the user selects artists to add their tracks to the queue, a
 * mood or playlists, or to delete them. Most of these actions end by calling toggleChange, which
 * leaves change mode. Pinching switches the grid between 3 and 6 columns, and the alphabet filter
 * and keyboard callbacks scroll, filter or open artists through the adapter.
 */
package com.evnenex.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnenex.R;
import com.evnenex.activites.MainActivity;
import com.evnenex.dataAdapters.ArtistsGridListAdapter;
import com.evnenex.dialogs.ActionOptsDialog;
import com.evnenex.dialogs.MoodSelectionDialog;
import com.evnenex.dialogs.RadioOptsDialog;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;
import com.evnenex.widgets.AlphabetFilterView;
import com.evnenex.widgets.CustomButton;
import com.pelnotra.MusicPlayer;
import com.pelnotra.models.Album;
import com.pelnotra.models.Artist;
import com.pelnotra.models.Mood;
import com.pelnotra.models.Playlist;

import java.util.ArrayList;

/**
 * Registers itself as the gesture listener of the four side buttons, the alphabet filter listener
 * and the keyboard action listener, so all user input arrives through this one object.
 */
public class ArtistsFragment extends BaseFragment implements CustomButton.OnGestureListener, AlphabetFilterView.OnFilterChangeListener, KeyboardFragment.OnKeyboardActionListener {

    /**
     * The bound fields are filled by the generated binder during onCreateView and are null before
     * that, so no method that uses them may run earlier.
     */
    @Bind(R.id.btnActionAdd)
    ImageView btnActionAdd;
    @Bind(R.id.optsContainer)
    RelativeLayout optsContainer;
    @Bind(R.id.gridArtists)
    GridView gridArtists;
    @Bind(R.id.listArtists)
    ListView listArtists;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.txtCount)
    TextView txtCount;
    @Bind(R.id.btnTracks)
    CustomButton btnTracks;
    @Bind(R.id.btnPlaylists)
    CustomButton btnPlaylists;
    @Bind(R.id.btnArtists)
    CustomButton btnArtists;
    @Bind(R.id.btnAlbums)
    CustomButton btnAlbums;
    @Bind(R.id.alphabetFilterContainer)
    LinearLayout alphabetFilterContainer;

    private AlphabetFilterView alphabetFilterView;

    /**
     * Read once in onCreateView: when a caller sets it to true before the view is created, the
     * screen opens already in change mode.
     */
    public Boolean showChange = false;

    /**
     * One adapter feeds both the grid and the list and also handles their item clicks, so
     * switching the display keeps the same data, filter and selection.
     */
    private ArtistsGridListAdapter gridListAdapterArtists;

    @Override
    public String getName() {
        return ArtistsFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before binding, because the binder looks up every id inside
        // rootView.
        View rootView = createViewHelper(inflater, container);
        ButterKnife.bind(this, rootView);

        alphabetFilterView = new AlphabetFilterView(context, alphabetFilterContainer);
        alphabetFilterView.setOnFilterChangeListener(this);

        // The adapter receives the title and count views and may update them itself.
        gridListAdapterArtists = new ArtistsGridListAdapter(context, txtTitle, txtCount);
        // The adapter gets the starting column count (3) before it is attached, so its first
        // layout already matches the grid.
        gridListAdapterArtists.setGridColCount(gridColCount);
        gridArtists.setAdapter(gridListAdapterArtists);
        listArtists.setAdapter(gridListAdapterArtists);

        gridArtists.setOnItemClickListener(gridListAdapterArtists);
        listArtists.setOnItemClickListener(gridListAdapterArtists);

        btnTracks.setOnGestureListener(this);
        btnPlaylists.setOnGestureListener(this);
        btnArtists.setOnGestureListener(this);
        btnAlbums.setOnGestureListener(this);


        // Simulates a double tap on the artists button, which calls toggleChange, so change mode
        // is on and the add button is visible.
        if (showChange) {
            onDoubleTap(btnArtists);
        }

        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        // The touch listener only feeds events to the scale detector and returns false, so the
        // grid still scrolls and handles item clicks as usual.
        gridArtists.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        gridArtists.setNumColumns(gridColCount);

        // The saved display setting picks which of the two views is visible; the other is GONE so
        // it takes no space.
        if (Settings.getInstance().getShowArtistsAsGrid()) {
            gridArtists.setVisibility(View.VISIBLE);
            listArtists.setVisibility(View.GONE);
        }
        else {
            gridArtists.setVisibility(View.GONE);
            listArtists.setVisibility(View.VISIBLE);
        }

        // Runs after the visibility choice because it reads the same grid setting and may show
        // optsContainer again after createViewHelper hid it.
        adjustOptsContainer();
        showHelp();

        return rootView;
    }

    /**
     * Picks the fragment layout from the theme and the side-control layouts from the setting, adds
     * them to the side containers, then marks the artists icon as current. RIGHT or LEFT gives one
     * icon-style column on that side; any other value gives normal-style columns on both sides.
     * The KEYBOARD theme reuses the black layouts and additionally hides optsContainer.
     */
    private View createViewHelper(LayoutInflater inflater, ViewGroup container) {
        String theme = Settings.getInstance().getTheme();
        String sideControls = Settings.getInstance().getSideControls();

        // -1 marks a side with no control layout, so that side's container is left empty.
        int leftSideControlLayout = -1, rightSideControlLayout = -1;
        View leftSideControlView = null, rightSideControlView = null;

        View rootView;
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            rootView = inflater.inflate(R.layout.fragment_artists_black, container, false);
            if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
                rightSideControlLayout = R.layout.side_btns_right_icons_black;
            } else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
                leftSideControlLayout = R.layout.side_btns_left_icons_black;
            } else {
                leftSideControlLayout = R.layout.side_btns_left_normal_black;
                rightSideControlLayout = R.layout.side_btns_right_normal_black;
            }
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            rootView = inflater.inflate(R.layout.fragment_artists_black, container, false);
            if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
                rightSideControlLayout = R.layout.side_btns_right_icons_black;
            } else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
                leftSideControlLayout = R.layout.side_btns_left_icons_black;
            } else {
                leftSideControlLayout = R.layout.side_btns_left_normal_black;
                rightSideControlLayout = R.layout.side_btns_right_normal_black;
            }

            // Hidden at inflation; adjustOptsContainer later shows it again when the artists are
            // set to display as a grid.
            rootView.findViewById(R.id.optsContainer).setVisibility(View.GONE);
        } else {
            rootView = inflater.inflate(R.layout.fragment_artists_red, container, false);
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
            leftSideControlView = inflater.inflate(leftSideControlLayout, leftSideContainer, false);
            leftSideContainer.addView(leftSideControlView);
        }

        if (rightSideControlLayout != -1) {
            LinearLayout rightSideContainer = rootView.findViewById(R.id.rightSideContainer);
            rightSideControlView = inflater.inflate(rightSideControlLayout, rightSideContainer, false);
            rightSideContainer.addView(rightSideControlView);
        }

        // In the default case only the left column gets the highlighted drawable, even though both
        // columns were added. For RIGHT and LEFT, the only column that was inflated is the one
        // used, so each branch reads a non-null view.
        if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
            ((ImageView) rightSideControlView.findViewById(R.id.imgArtists)).setImageResource(R.drawable.btn_artists_icon_n);
        } else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
            ((ImageView) leftSideControlView.findViewById(R.id.imgArtists)).setImageResource(R.drawable.btn_artists_icon_n);
        } else {
            ((ImageView) leftSideControlView.findViewById(R.id.imgArtists)).setImageResource(R.drawable.btn_artists_full_h);
        }

        return rootView;
    }

    /**
     * Only the KEYBOARD theme makes optsContainer depend on the grid setting; in other themes its
     * visibility is left as inflated.
     */
    private void adjustOptsContainer() {
        if (Settings.getInstance().getTheme().equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            if (Settings.getInstance().getShowArtistsAsGrid()) {
                optsContainer.setVisibility(View.VISIBLE);
            }
            else {
                optsContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the help for the current theme only when the host is MainActivity and no value is
     * stored yet under that theme's key. Whether showing it stores the key is up to MainActivity.
     */
    private void showHelp() {
        if (context instanceof MainActivity) {
            if (Settings.getInstance().getTheme().equals(Constants.THEME_OPTIONS.KEYBOARD)) {
                if (Utilities.getValueForKey(context, Constants.KEYS.KEYBOARD_HELP_VIEW_SHOWN) == null) {
                    ( (MainActivity) context).showHelpKeyboard();
                }
            }
            else {
                if (Utilities.getValueForKey(context, Constants.KEYS.AEIOU_HELP_VIEW_SHOWN) == null) {
                    ( (MainActivity) context).showHelpAEIOU();
                }
            }
        }
    }

    /**
     * Ids not listed here are ignored. The add, options and change actions all act on the shared
     * adapter's selection and change-mode state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnActionOptions:
                showActionOptions();
                break;
            case R.id.btnActionChange:
                toggleChange();
                break;
            case R.id.btnActionAdd:
                showActionAdd();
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
        }
    }

    /**
     * Each navigation helper does nothing when the host context does not implement
     * FragmentChangeHandler.
     */
    private void openHome() {
        if (context instanceof BaseFragment.FragmentChangeHandler) {
            ((BaseFragment.FragmentChangeHandler) context).removeAllFragmentsFromStack();
        }
    }
    private void openSearch() {
        if (context instanceof BaseFragment.FragmentChangeHandler) {
            SearchFragment searchFragment = new SearchFragment();
            ((BaseFragment.FragmentChangeHandler) context).changeFragment(searchFragment, false);
        }
    }
    /**
     * The tracks screen is given the player's queue object itself rather than a list of tracks, so
     * it shows the queue.
     */
    private void openMyQ() {
        if (context instanceof BaseFragment.FragmentChangeHandler) {
            TracksFragment tracksFragment = new TracksFragment();
            tracksFragment.tracksQ = MusicPlayer.getSharedInstance().getMyQ();
            ((BaseFragment.FragmentChangeHandler) context).changeFragment(tracksFragment, false);
        }
    }

    /**
     * Flips change mode in the adapter, then shows the add button only while change mode is on.
     * Action handlers call this after they finish so that change mode turns off; calling it when
     * change mode is off turns it on instead.
     */
    private void toggleChange() {
        gridListAdapterArtists.toggleShowChange();
        if (gridListAdapterArtists.getShowChange()) {
            btnActionAdd.setVisibility(View.VISIBLE);
        }
        else {
            btnActionAdd.setVisibility(View.GONE);
        }
    }

    private void showActionAdd() {
        // With nothing selected only a toast appears and no dialog opens, so the actions below can
        // assume a non-empty selection.
        if (gridListAdapterArtists.getSelectedForChange().size() == 0) {
            Utilities.showToast(context, "Select some Artists first.");
            return;
        }

        ArrayList<String> btnTitles = new ArrayList<>();
        btnTitles.add("Add to My Q");
        btnTitles.add("Add to Mood");
        btnTitles.add("Add to Playlist");

        new ActionOptsDialog(context, btnTitles).showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
            @Override
            public void onActionButtonClick(int index, String title) {
                // Indices follow the order in which btnTitles was filled, so the list and the
                // cases must be reordered together.
                switch (index) {
                    case 0: // Add to My Q
                        addArtistsToMyQ();
                        break;
                    case 1: // Add to Mood
                        showMoodSelection();
                        break;
                    case 2: // Add to Playlist
                        showPlaylistSelection();
                        break;
                }
            }
        });
    }

    /**
     * Offers a different menu depending on change mode: with change mode on, the actions on the
     * selected artists plus delete; with it off, sorting and the grid or list display.
     */
    private void showActionOptions() {
        if (gridListAdapterArtists.getShowChange()) {
            if (gridListAdapterArtists.getSelectedForChange().size() == 0) {
                Utilities.showToast(context, "Select some Artists first.");
                return;
            }

            ArrayList<String> btnTitles = new ArrayList<>();
            btnTitles.add("Add to My Q");
            btnTitles.add("Add to Mood");
            btnTitles.add("Add to Playlist");
            btnTitles.add("Delete Artists");

            new ActionOptsDialog(context, btnTitles).showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
                @Override
                public void onActionButtonClick(int index, String title) {
                    switch (index) {
                        case 0: // Add to My Q
                            addArtistsToMyQ();
                            break;
                        case 1: // Add to Mood
                            showMoodSelection();
                            break;
                        case 2: // Add to Playlist
                            showPlaylistSelection();
                            break;
                        case 3: // Delete Artists
                            deleteArtists();
                            break;
                    }
                }
            });
        }
        else {
            ArrayList<String> btnTitles = new ArrayList<>();
            btnTitles.add("Sort A-Z");
            btnTitles.add("Sort Z-A");
            btnTitles.add("Sort by Date Added");
            btnTitles.add("Display as List");
            btnTitles.add("Display as Grid");

            new ActionOptsDialog(context, btnTitles).showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
                @Override
                public void onActionButtonClick(int index, String title) {
                    switch (index) {
                        case 0: // Sort A-Z
                            // Sorting reorders the artists in the player's handler; re-applying
                            // the adapter's current filter rebuilds its visible list in the new
                            // order.
                            MusicPlayer.getSharedInstance().getArtistsHandler().sortArtists(com.pelnotra.utils.Constants.SORT_ORDER.A_TO_Z);
                            gridListAdapterArtists.filterArtists(gridListAdapterArtists.getCurrentFilter());
                            break;
                        case 1: // Sort Z-A
                            MusicPlayer.getSharedInstance().getArtistsHandler().sortArtists(com.pelnotra.utils.Constants.SORT_ORDER.Z_TO_A);
                            gridListAdapterArtists.filterArtists(gridListAdapterArtists.getCurrentFilter());
                            break;
                        case 2: // Sort by date added
                            MusicPlayer.getSharedInstance().getArtistsHandler().sortArtists(com.pelnotra.utils.Constants.SORT_ORDER.CREATED_AT);
                            gridListAdapterArtists.filterArtists(gridListAdapterArtists.getCurrentFilter());
                            break;
                        case 3: // Display as list
                            displayList();
                            break;
                        case 4: // Display as grid
                            displayGrid();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Resolves the adapter's selected indices to Artist objects, appends every track of each one
     * to the queue in selection order, then leaves change mode. The toast is singular only when
     * exactly one artist resolved.
     */
    private void addArtistsToMyQ() {
        ArrayList<Artist> artists = MusicPlayer.getSharedInstance().getArtistsHandler().getArtistsWithIndices(gridListAdapterArtists.getSelectedForChange());
        for (Artist artist : artists) {
            MusicPlayer.getSharedInstance().getMyQ().addTracks(artist.getAllTracks());
        }

        if (artists.size() == 1) {
            Utilities.showToast(context, "Artist added.");
        }
        else {
            Utilities.showToast(context, "Artists added.");
        }

        toggleChange();
    }

    private void showMoodSelection() {
        new MoodSelectionDialog(context).showWithListener(new MoodSelectionDialog.OnMoodSelectedListener() {
            @Override
            public void onMoodSelected(String selectedMoodTitle) {
                // An unknown title gives null, and then nothing is added and change mode stays on.
                Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithTitle(selectedMoodTitle);
                if (mood != null) {
                    // The "evnenex" mood is matched without regard to case. Whole artists are never
                    // added to it, and change mode stays on.
                    if (mood.getTitle().toLowerCase().equals("evnenex")) {
                        Utilities.showToast(context, "Choose a segment of song.");
                    }
                    else {
                        ArrayList<Artist> artists = MusicPlayer.getSharedInstance().getArtistsHandler().getArtistsWithIndices(gridListAdapterArtists.getSelectedForChange());
                        for (Artist artist : artists) {
                            mood.addTracks(artist.getAllTracks());
                        }

                        if (artists.size() == 1) {
                            Utilities.showToast(context, "Artist added.");
                        }
                        else {
                            Utilities.showToast(context, "Artists added.");
                        }

                        toggleChange();
                    }
                }
            }
        });
    }

    private void showPlaylistSelection() {
        ArrayList<String> playlistsTitles = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsTitles();
        // The dialog offers two outcomes: picking existing playlists by index, or typing a name to
        // create a new one.
        new RadioOptsDialog(context, "Create a Playlist", "Or select a Playlist", "Playlist name", true, playlistsTitles, true).showWithListener(new RadioOptsDialog.OnRadioOptsSelectedListener() {
            @Override
            public void onRadioOptsSelected(ArrayList<Integer> selectedIndices) {
                // An empty pick adds nothing and keeps change mode on. Otherwise every artist's
                // tracks go to every picked playlist, so 2 artists and 3 playlists make 6
                // addTracks calls.
                if (selectedIndices.size() != 0) {
                    ArrayList<Artist> artists = MusicPlayer.getSharedInstance().getArtistsHandler().getArtistsWithIndices(gridListAdapterArtists.getSelectedForChange());
                    ArrayList<Playlist> selectedPlaylists = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsWithIndices(selectedIndices);
                    for (Artist artist : artists) {
                        for (Playlist playlist : selectedPlaylists) {
                            playlist.addTracks(artist.getAllTracks());
                        }
                    }

                    if (artists.size() == 1) {
                        Utilities.showToast(context, "Artist added.");
                    }
                    else {
                        Utilities.showToast(context, "Artists added.");
                    }

                    toggleChange();
                }
            }

            @Override
            public void onCreateAndAdd(String text) {
                // The new playlist is looked up again by its title after it is created; if the
                // lookup returns null no tracks are added and no toast shows, but change mode
                // still ends.
                MusicPlayer.getSharedInstance().getPlaylistsHandler().addPlaylist(text);
                Playlist playlist = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistWithTitle(text);
                if (playlist != null) {
                    ArrayList<Artist> artists = MusicPlayer.getSharedInstance().getArtistsHandler().getArtistsWithIndices(gridListAdapterArtists.getSelectedForChange());
                    for (Artist artist : artists) {
                        playlist.addTracks(artist.getAllTracks());
                    }

                    Utilities.showToast(context, "Playlist created and Artists added.");
                }

                toggleChange();
            }
        });
    }

    /**
     * Deletes in the player's handler first, then resets the adapter's artist list and re-applies
     * its filter, so the shown items match the remaining artists before change mode is toggled
     * off.
     */
    private void deleteArtists() {
        MusicPlayer.getSharedInstance().getArtistsHandler().deleteArtistsWithIndices(gridListAdapterArtists.getSelectedForChange());
        gridListAdapterArtists.resetAllArtists();
        gridListAdapterArtists.filterArtists(gridListAdapterArtists.getCurrentFilter());
        Utilities.showToast(context, "Artists deleted.");
        toggleChange();
    }

    /**
     * Switching to the list forces the adapter to rebuild its item views so they take the list
     * form, then turns that off again 2000 ms later on the main thread. Both views share one
     * adapter, so both are notified by the one call.
     */
    private void displayList() {
        gridListAdapterArtists.showGrid(false);
        gridListAdapterArtists.setForceReloadViews(true);
        gridListAdapterArtists.notifyDataSetChanged();
        listArtists.setVisibility(View.VISIBLE);
        gridArtists.setVisibility(View.GONE);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridListAdapterArtists.setForceReloadViews(false);
            }
        }, 2000);

        adjustOptsContainer();
    }

    /**
     * Mirror of displayList for the grid: the same forced reload, notify and delayed reset on the
     * main thread, with the visibilities swapped.
     */
    private void displayGrid() {
        gridListAdapterArtists.showGrid(true);
        gridListAdapterArtists.setForceReloadViews(true);
        gridListAdapterArtists.notifyDataSetChanged();
        gridArtists.setVisibility(View.VISIBLE);
        listArtists.setVisibility(View.GONE);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridListAdapterArtists.setForceReloadViews(false);
            }
        }, 2000);

        adjustOptsContainer();
    }


    /**
     * A single tap on the artists button does nothing, since this screen is already showing. The
     * tracks screen gets the full track list, while the playlists and albums screens receive no
     * data here.
     */
    @Override
    public void onSingleTap(CustomButton customButton) {
        if (context instanceof FragmentChangeHandler) {
            FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler) context;
            if (customButton == btnTracks) {
                TracksFragment tracksFragment = new TracksFragment();
                tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
                fragmentChangeHandler.changeFragment(tracksFragment, true);
            } else if (customButton == btnPlaylists) {
                PlaylistsFragment playlistsFragment = new PlaylistsFragment();
                fragmentChangeHandler.changeFragment(playlistsFragment, true);
            } else if (customButton == btnAlbums) {
                AlbumsFragment albumsFragment = new AlbumsFragment();
                fragmentChangeHandler.changeFragment(albumsFragment, true);
            }
        }
    }

    /**
     * The artists button toggles change mode in place; the other buttons open their screen with
     * showChange set so that screen starts in change mode. The host context is only checked for
     * the buttons that navigate.
     */
    @Override
    public void onDoubleTap(CustomButton customButton) {
        if (customButton == btnArtists) {
            toggleChange();
        }
        else if (context instanceof FragmentChangeHandler) {
            FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler) context;
            if (customButton == btnTracks) {
                TracksFragment tracksFragment = new TracksFragment();
                tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
                tracksFragment.showChange = true;
                fragmentChangeHandler.changeFragment(tracksFragment, true);
            }
            if (customButton == btnPlaylists) {
                PlaylistsFragment playlistsFragment = new PlaylistsFragment();
                playlistsFragment.showChange = true;
                fragmentChangeHandler.changeFragment(playlistsFragment, true);
            } else if (customButton == btnAlbums) {
                AlbumsFragment albumsFragment = new AlbumsFragment();
                albumsFragment.showChange = true;
                fragmentChangeHandler.changeFragment(albumsFragment, true);
            }
        }
    }

    /**
     * Long press opens tracks from the collection that contains the current track. When none
     * contains it, all tracks are shown instead. showSelected is set in every case.
     */
    @Override
    public void onLongPress(CustomButton customButton) {
        if (context instanceof FragmentChangeHandler) {
            FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler) context;
            // The tracks button always shows the full list, without looking up a collection for
            // the current track.
            if (customButton == btnTracks) {
                TracksFragment tracksFragment = new TracksFragment();
                tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
                tracksFragment.showSelected = true;
                fragmentChangeHandler.changeFragment(tracksFragment, true);
            } else if (customButton == btnPlaylists) {
                TracksFragment tracksFragment = new TracksFragment();
                // Each collection branch hands the found playlist, artist or album to tracksQ; the
                // fallback fills tracks instead, so the tracks screen receives exactly one of the
                // two.
                Playlist playlist = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistContainingTrack(MusicPlayer.getSharedInstance().getCurrentTrack());
                if (playlist == null) {
                    tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
                    tracksFragment.showSelected = true;
                }
                else {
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
                }
                else {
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
                }
                else {
                    tracksFragment.tracksQ = album;
                    tracksFragment.showSelected = true;
                }
                fragmentChangeHandler.changeFragment(tracksFragment, true);
            }
        }
    }

    /**
     * Scrolls both views to the first artist whose name starts with the filter letter; a result of
     * -1 means no match, and the position stays as it was. Unlike onKeyboardFilterChange, this
     * narrows nothing.
     */
    @Override
    public void onFilterChange(String filter) {
        int artistIndex = gridListAdapterArtists.getArtistIndexStartingWith(filter);
        if (artistIndex > -1) {
            listArtists.setSelection(artistIndex);
            gridArtists.setSelection(artistIndex);
        }
    }

    /**
     * Chooses the column count once per pinch, when it ends: a scale factor above 1 (spreading the
     * fingers) gives 3 larger columns, and anything else gives 6 smaller ones.
     */
    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (detector.getScaleFactor() > 1) {
                zoomIn();
            } else {
                zoomOut();
            }
            super.onScaleEnd(detector);
        }

        void zoomOut() {
            // The redraw is skipped when the count already matches, so repeated pinches in the
            // same direction do no extra work.
            if (gridColCount != 6) {
                gridColCount = 6;
                redrawGrid();
            }
        }

        void zoomIn() {
            if (gridColCount != 3) {
                gridColCount = 3;
                redrawGrid();
            }
        }

        /**
         * Updates the adapter's count as well as the grid, so the items the adapter builds stay in
         * step with the new column count.
         */
        void redrawGrid() {
            gridListAdapterArtists.setGridColCount(gridColCount);
            gridArtists.setNumColumns(gridColCount);
            gridArtists.invalidate();
        }
    }

    /**
     * Only 3 or 6 are ever assigned. The initializer runs when the fragment is constructed, so
     * onCreateView already sees 3.
     */
    private int gridColCount = 3;
    /**
     * Maps a keyboard color index to the first list position at or after the first visible one
     * whose remainder modulo the number of colors equals that index, then opens it. With 5 colors
     * and first visible 7 (remainder 2): index 1 gives ceil(7/5)*5+1 = 11, and index 4 gives
     * 7+(4-2) = 9. With first visible 10 and index 3, the result is 13.
     */
    @Override
    public void onKeyboardColorSelected(int index) {
        // The position comes from the list view even when the grid is the one shown.
        int visibleIndex = listArtists.getFirstVisiblePosition();

        int artistIndex;
        if (visibleIndex % Constants.KEYBOARD_COLOR_OPTIONS.length > index) {
            artistIndex = ((int) Math.ceil((double) visibleIndex / Constants.KEYBOARD_COLOR_OPTIONS.length) * Constants.KEYBOARD_COLOR_OPTIONS.length) + index;
        }
        else {
            artistIndex = visibleIndex + (index - (visibleIndex % Constants.KEYBOARD_COLOR_OPTIONS.length) );
        }

        // Positions past the end of the adapter, such as 11 when only 10 artists are loaded, are
        // dropped with no artist opened.
        if (artistIndex < 0 || artistIndex >= gridListAdapterArtists.getCount()) return;

        gridListAdapterArtists.openArtist(artistIndex);
    }

    @Override
    public void onKeyboardFilterChange(String filter) {
        gridListAdapterArtists.filterArtists(filter);
        listArtists.smoothScrollToPositionFromTop(0, 0, 0);
    }

    /**
     * Returns the same optsContainer whose visibility adjustOptsContainer manages, so callers see
     * the current show or hide state.
     */
    public RelativeLayout getAEIOUContainer() {
        return optsContainer;
    }
}
