/*
 * Shows the library's albums as a grid or a list, with side buttons that move to the tracks,
 * playlists and artists screens. onCreateView inflates a layout chosen from the theme and
 * side-control settings, binds the views, and attaches one adapter to both the grid and the list,
 * of which only one is visible at a time. A selection mode, toggled through the adapter, lets the
 * user pick albums and then add their tracks to My Q, a mood or playlists, or delete them; each
 * completed action calls toggleChange to leave the mode. Navigation happens only when the hosting
 * context is a FragmentChangeHandler. A pinch on the grid switches between 3 and 6 columns, and
 * keyboard-theme callbacks filter the albums or open one by colour.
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
import com.evnenex.dataAdapters.AlbumsGridListAdapter;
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
 * The side-button and alphabet-filter listeners are registered to this instance in onCreateView,
 * so every gesture and filter callback below acts on the views and adapter created there.
 */
public class AlbumsFragment extends BaseFragment implements CustomButton.OnGestureListener, AlphabetFilterView.OnFilterChangeListener, KeyboardFragment.OnKeyboardActionListener {
    /**
     * Read once in onCreateView. A caller that sets it to true before the view is created gets the
     * screen opened in selection mode; onDoubleTap sets the same flag on other screens.
     */
    public Boolean showChange = false;
    @Bind(R.id.btnActionAdd)
    ImageView btnActionAdd;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.txtCount)
    TextView txtCount;
    @Bind(R.id.gridAlbums)
    GridView gridAlbums;
    @Bind(R.id.listAlbums)
    ListView listAlbums;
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
    @Bind(R.id.optsContainer)
    RelativeLayout optsContainer;
    /**
     * One adapter serves gridAlbums and listAlbums and handles item clicks for both, so the
     * filter, sort order and selection state carry over when the display mode switches.
     */
    private AlbumsGridListAdapter gridListAdapterAlbums;
    private AlphabetFilterView alphabetFilterView;
    /**
     * Changed only by ScaleGestureListener, which copies each new value to both the adapter and
     * the grid.
     */
    private int gridColCount=3; // 3 or 6 columns

    @Override
    public String getName() {
        return "AlbumsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view must exist before ButterKnife.bind, because the binder requires every
        // annotated id to be present in it.
        View rootView = createViewHelper(inflater, container);
        ButterKnife.bind(this, rootView);

        alphabetFilterView = new AlphabetFilterView(context, alphabetFilterContainer);
        alphabetFilterView.setOnFilterChangeListener(this);

        // The adapter gets the starting column count before any view asks it for items, so its
        // first item views match the grid's column count set below.
        gridListAdapterAlbums = new AlbumsGridListAdapter(context, txtTitle, txtCount);
        gridListAdapterAlbums.setGridColCount(gridColCount);
        gridAlbums.setAdapter(gridListAdapterAlbums);
        listAlbums.setAdapter(gridListAdapterAlbums);
        gridAlbums.setOnItemClickListener(gridListAdapterAlbums);
        listAlbums.setOnItemClickListener(gridListAdapterAlbums);

        btnTracks.setOnGestureListener(this);
        btnPlaylists.setOnGestureListener(this);
        btnArtists.setOnGestureListener(this);
        btnAlbums.setOnGestureListener(this);
        // Runs only after the buttons and the adapter exist, because onDoubleTap(btnAlbums) calls
        // toggleChange, which uses both the adapter and btnActionAdd.
        if (showChange) {
            onDoubleTap(btnAlbums);
        }

        // The touch listener only feeds events to the detector and returns false, so the grid
        // still scrolls and receives item clicks. The detector is a local captured by the
        // anonymous listener.
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        gridAlbums.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                scaleGestureDetector.onTouchEvent(event);
                return false;
            }
        });

        gridAlbums.setNumColumns(gridColCount);

        if (Settings.getInstance().getShowAlbumsAsGrid()) {
            gridAlbums.setVisibility(View.VISIBLE);
            listAlbums.setVisibility(View.GONE);
        } else {
            gridAlbums.setVisibility(View.GONE);
            listAlbums.setVisibility(View.VISIBLE);
        }

        adjustOptsContainer();
        showHelp();

        return rootView;
    }

    /**
     * Picks the page layout from the theme, and one or two side-button layouts from the
     * side-control setting, then inserts them into the matching containers. The keyboard theme
     * reuses the black layouts. Any side-control value other than RIGHT or LEFT inflates both
     * sides. Example: theme BLACK with side controls RIGHT inflates fragment_albums_black and adds
     * side_btns_right_icons_black to rightSideContainer only.
     */
    private View createViewHelper(LayoutInflater inflater, ViewGroup container) {
        View rootView;
        String theme = Settings.getInstance().getTheme();
        String sideControls = Settings.getInstance().getSideControls();
        // -1 marks a side that gets no buttons; the checks below skip inflation for it.
        int leftSideControlLayout = -1;
        int rightSideControlLayout = -1;
        View leftSideControlView = null;
        View rightSideControlView = null;

        // check requested layout and inflate it
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            rootView = inflater.inflate(R.layout.fragment_albums_black, container, false);
            if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
                rightSideControlLayout = R.layout.side_btns_right_icons_black;
            } else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
                leftSideControlLayout = R.layout.side_btns_left_icons_black;
            } else {
                leftSideControlLayout = R.layout.side_btns_left_normal_black;
                rightSideControlLayout = R.layout.side_btns_right_normal_black;
            }
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            rootView = inflater.inflate(R.layout.fragment_albums_black, container, false);
            if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
                rightSideControlLayout = R.layout.side_btns_right_icons_black;
            } else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
                leftSideControlLayout = R.layout.side_btns_left_icons_black;
            } else {
                leftSideControlLayout = R.layout.side_btns_left_normal_black;
                rightSideControlLayout = R.layout.side_btns_right_normal_black;
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_albums_red, container, false);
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

        // Marks the albums button in the side buttons as the current screen. Each branch reads the
        // side view that the same setting inflated above: RIGHT reads the right view, and LEFT and
        // the default read the left view, which the earlier branches always fill for those
        // settings.
        if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
            ImageView imgAlbum = rightSideControlView.findViewById(R.id.imgAlbums);
            imgAlbum.setImageResource(R.drawable.btn_albums_icon_n);
        } else  if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
            ImageView imgAlbum = leftSideControlView.findViewById(R.id.imgAlbums);
            imgAlbum.setImageResource(R.drawable.btn_albums_icon_n);
        } else {
            ImageView imgAlbum = leftSideControlView.findViewById(R.id.imgAlbums);
            imgAlbum.setImageResource(R.drawable.btn_albums_full_h);
        }

        return rootView;
    }

    /**
     * Takes effect only in the keyboard theme, where the options container is shown with the grid
     * and hidden with the list. Other themes keep whatever visibility the layout gave it.
     */
    private void adjustOptsContainer() {
        if (Settings.getInstance().getTheme().equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            if (Settings.getInstance().getShowAlbumsAsGrid()) {
                optsContainer.setVisibility(View.VISIBLE);
            } else {
                optsContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each help overlay is shown until its key has a stored value; a null value means it has not
     * been recorded as seen. Nothing happens when the host is not a MainActivity.
     */
    private void showHelp() {
        // show help overlay if required
        if (context instanceof MainActivity) {
            if (Settings.getInstance().getTheme().equals(Constants.THEME_OPTIONS.KEYBOARD)) {
                if (Utilities.getValueForKey(context, Constants.KEYS.KEYBOARD_HELP_VIEW_SHOWN) == null) {
                    ((MainActivity)context).showHelpKeyboard();
                }
            } else {
                if (Utilities.getValueForKey(context, Constants.KEYS.AEIOU_HELP_VIEW_SHOWN) == null) {
                    ((MainActivity)context).showHelpAEIOU();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other id fall through and are ignored.
        switch (view.getId()) {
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
            default:
                break;
        }
    }

    private void openHome() {
        // Header actions do nothing unless the host implements FragmentChangeHandler; they pass
        // false to changeFragment, while the side-button handlers below pass true.
        if (context instanceof FragmentChangeHandler) {
            ((FragmentChangeHandler) context).removeAllFragmentsFromStack();
        }
    }

    private void openSearch() {
        if (context instanceof FragmentChangeHandler) {
            SearchFragment searchFragment = new SearchFragment();
            ((FragmentChangeHandler) context).changeFragment(searchFragment, false);
        }
    }

    private void openMyQ() {
        if (context instanceof FragmentChangeHandler) {
            TracksFragment tracksFragment = new TracksFragment();
            // Gives the new screen the player's My Q through tracksQ, the same field the
            // long-press paths use for a playlist, artist or album.
            tracksFragment.tracksQ = MusicPlayer.getSharedInstance().getMyQ();
            ((FragmentChangeHandler) context).changeFragment(tracksFragment, false);
        }
    }

    /**
     * Flips the adapter's selection mode and shows the add button only while the mode is on.
     */
    private void toggleChange() {
        gridListAdapterAlbums.toggleShowChange();
        if (gridListAdapterAlbums.getShowChange()) {
            btnActionAdd.setVisibility(View.VISIBLE);
        } else {
            btnActionAdd.setVisibility(View.GONE);
        }
    }

    private void showActionAdd() {
        // An empty selection stops with a toast before any dialog opens. Dialog indices follow the
        // order of btnTitles, so reordering the titles requires the switch below to change with
        // them.
        if (gridListAdapterAlbums.getSelectedForChange().size() == 0) {
            Utilities.showToast(context, "Select some albums first.");
            return;
        }

        ArrayList<String> btnTitles = new ArrayList<String>();
        btnTitles.add("Add to My Q");
        btnTitles.add("Add to Mood");
        btnTitles.add("Add to Playlist");

        ActionOptsDialog actionOptsDialog = new ActionOptsDialog(context, btnTitles);
        actionOptsDialog.showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
            @Override
            public void onActionButtonClick(int index, String title) {
                switch (index) {
                    case 0:
                        addAlbumsToMyQ();
                        break;
                    case 1:
                        showMoodSelection();
                        break;
                    case 2:
                        showPlaylistSelection();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Offers two menus: in selection mode, the album actions plus delete; otherwise, sorting and
     * display choices.
     */
    private void showActionOptions() {
        if (gridListAdapterAlbums.getShowChange()) {
            if (gridListAdapterAlbums.getSelectedForChange().size() == 0) {
                Utilities.showToast(context, "Select some albums first.");
                return;
            }

            ArrayList<String> btnTitles = new ArrayList<String>();
            btnTitles.add("Add to My Q");
            btnTitles.add("Add to Mood");
            btnTitles.add("Add to Playlist");
            btnTitles.add("Delete Albums");

            ActionOptsDialog actionOptsDialog = new ActionOptsDialog(context, btnTitles);
            actionOptsDialog.showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
                @Override
                public void onActionButtonClick(int index, String title) {
                    switch (index) {
                        case 0:
                            addAlbumsToMyQ();
                            break;
                        case 1:
                            showMoodSelection();
                            break;
                        case 2:
                            showPlaylistSelection();
                            break;
                        case 3:
                            deleteAlbums();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            ArrayList<String> btnTitles = new ArrayList<String>();
            btnTitles.add("Sort A-Z");
            btnTitles.add("Sort Z-A");
            btnTitles.add("Sort by Date Added");
            btnTitles.add("Display as List");
            btnTitles.add("Display as Grid");

            ActionOptsDialog actionOptsDialog = new ActionOptsDialog(context, btnTitles);
            actionOptsDialog.showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
                @Override
                public void onActionButtonClick(int index, String title) {
                    switch (index) {
                        case 0:
                            // Sorting reorders the albums held by the player's albums handler;
                            // re-applying the adapter's current filter then refreshes the shown
                            // albums in the new order.
                            MusicPlayer.getSharedInstance().getAlbumsHandler().sortAlbums(com.pelnotra.utils.Constants.SORT_ORDER.A_TO_Z);
                            gridListAdapterAlbums.filterAlbums(gridListAdapterAlbums.getCurrentFilter());
                            break;
                        case 1:
                            MusicPlayer.getSharedInstance().getAlbumsHandler().sortAlbums(com.pelnotra.utils.Constants.SORT_ORDER.Z_TO_A);
                            gridListAdapterAlbums.filterAlbums(gridListAdapterAlbums.getCurrentFilter());
                            break;
                        case 2:
                            MusicPlayer.getSharedInstance().getAlbumsHandler().sortAlbums(com.pelnotra.utils.Constants.SORT_ORDER.CREATED_AT);
                            gridListAdapterAlbums.filterAlbums(gridListAdapterAlbums.getCurrentFilter());
                            break;
                        case 3:
                            displayList();
                            break;
                        case 4:
                            displayGrid();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void addAlbumsToMyQ() {
        // Turns the adapter's selected indices into albums and appends all tracks of each one to
        // My Q. The toast is singular only when exactly one album was resolved.
        ArrayList<Album> albums = MusicPlayer.getSharedInstance().getAlbumsHandler().getAlbumsWithIndices(gridListAdapterAlbums.getSelectedForChange());
        for (Album album : albums) {
            MusicPlayer.getSharedInstance().getMyQ().addTracks(album.getAllTracks());
        }
        if (albums.size() == 1) {
            Utilities.showToast(context, "Album added.");
        } else {
            Utilities.showToast(context, "Albums added.");
        }
        toggleChange();
    }

    private void showMoodSelection() {
        MoodSelectionDialog moodSelectionDialog = new MoodSelectionDialog(context);
        moodSelectionDialog.showWithListener(new MoodSelectionDialog.OnMoodSelectedListener() {
            @Override
            public void onMoodSelected(String selectedMoodTitle) {
                // An unknown title gives null, and then nothing is added and selection mode stays
                // on.
                Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithTitle(selectedMoodTitle);
                if (mood != null) {
                    // The "evnenex" mood is matched case-insensitively and refused here, because it
                    // takes song segments rather than whole albums. Selection mode stays on.
                    if (mood.getTitle().toLowerCase().equals("evnenex")) {
                        Utilities.showToast(context, "Choose a segment of song.");
                        return;
                    }
                    ArrayList<Album> albums = MusicPlayer.getSharedInstance().getAlbumsHandler().getAlbumsWithIndices(gridListAdapterAlbums.getSelectedForChange());
                    for (Album album : albums) {
                        mood.addTracks(album.getAllTracks());
                    }
                    if (albums.size() == 1) {
                        Utilities.showToast(context, "Album added.");
                    } else {
                        Utilities.showToast(context, "Albums added.");
                    }
                    toggleChange();
                }
            }
        });
    }

    private void showPlaylistSelection() {
        ArrayList<String> playlistsTitles = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsTitles();
        // The indices returned by the dialog are resolved through the same playlists handler that
        // supplied these titles.
        RadioOptsDialog radioOptsDialog = new RadioOptsDialog(context, "Create a Playlist", "Or select a Playlist", "Playlist name", true, playlistsTitles, true);
        radioOptsDialog.showWithListener(new RadioOptsDialog.OnRadioOptsSelectedListener() {
            @Override
            public void onRadioOptsSelected(ArrayList<Integer> selectedIndices) {
                // An empty selection does nothing and keeps selection mode on. Otherwise each
                // selected album's tracks go into every chosen playlist, so 2 albums and 3
                // playlists make 6 addTracks calls.
                if (selectedIndices.size() != 0) {
                    ArrayList<Album> albums = MusicPlayer.getSharedInstance().getAlbumsHandler().getAlbumsWithIndices(gridListAdapterAlbums.getSelectedForChange());
                    ArrayList<Playlist> selectedPlaylists = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsWithIndices(selectedIndices);
                    for (Album album : albums) {
                        for (Playlist playlist : selectedPlaylists) {
                            playlist.addTracks(album.getAllTracks());
                        }
                    }
                    if (albums.size() == 1) {
                        Utilities.showToast(context, "Album added.");
                    } else {
                        Utilities.showToast(context, "Albums added.");
                    }
                    toggleChange();
                }
            }

            @Override
            public void onCreateAndAdd(String text) {
                // The new playlist is looked up again by its title. If that lookup gives null, no
                // tracks are added, but selection mode is still left below.
                MusicPlayer.getSharedInstance().getPlaylistsHandler().addPlaylist(text);
                Playlist playlist = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistWithTitle(text);
                if (playlist != null) {
                    ArrayList<Album> albums = MusicPlayer.getSharedInstance().getAlbumsHandler().getAlbumsWithIndices(gridListAdapterAlbums.getSelectedForChange());
                    for (Album album : albums) {
                        playlist.addTracks(album.getAllTracks());
                    }
                    Utilities.showToast(context, "Playlist created and Albums added.");
                }
                toggleChange();
            }
        });
    }

    private void deleteAlbums() {
        // The selected indices are used before toggleChange runs, while they still describe the
        // albums to remove. The adapter is then reset and the current filter re-applied, so the
        // removed albums drop out of the shown list.
        MusicPlayer.getSharedInstance().getAlbumsHandler().deleteAlbumsWithIndices(gridListAdapterAlbums.getSelectedForChange());
        gridListAdapterAlbums.resetAllAlbums();
        gridListAdapterAlbums.filterAlbums(gridListAdapterAlbums.getCurrentFilter());
        Utilities.showToast(context, "Albums deleted.");
        toggleChange();
    }

    private void displayList() {
        // Force-reload is turned on so the adapter rebuilds its item views for the list layout on
        // this refresh. It is turned off again 2000 ms later on the main thread.
        // adjustOptsContainer then re-applies the keyboard-theme options visibility.
        gridListAdapterAlbums.showGrid(false);
        gridListAdapterAlbums.setForceReloadViews(true);
        gridListAdapterAlbums.notifyDataSetChanged();
        listAlbums.setVisibility(View.VISIBLE);
        gridAlbums.setVisibility(View.GONE);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                gridListAdapterAlbums.setForceReloadViews(false);
            }
        }, 2000);
        adjustOptsContainer();
    }

    private void displayGrid() {
        // Same sequence as displayList, with the grid shown and the list hidden.
        gridListAdapterAlbums.showGrid(true);
        gridListAdapterAlbums.setForceReloadViews(true);
        gridListAdapterAlbums.notifyDataSetChanged();
        gridAlbums.setVisibility(View.VISIBLE);
        listAlbums.setVisibility(View.GONE);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                gridListAdapterAlbums.setForceReloadViews(false);
            }
        }, 2000);
        adjustOptsContainer();
    }

    @Override
    public void onSingleTap(CustomButton customButton) {
        // Only the three other side buttons navigate; a single tap on btnAlbums does nothing
        // because this screen already shows albums.
        if (context instanceof FragmentChangeHandler) {
            FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler) context;

            if (customButton == btnTracks) {
                TracksFragment tracksFragment = new TracksFragment();
                // The tracks screen receives the full track list from the tracks handler.
                tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
                fragmentChangeHandler.changeFragment(tracksFragment, true);
            } else if (customButton == btnPlaylists) {
                PlaylistsFragment playlistsFragment = new PlaylistsFragment();
                fragmentChangeHandler.changeFragment(playlistsFragment, true);
            } else if (customButton == btnArtists) {
                ArtistsFragment artistsFragment = new ArtistsFragment();
                fragmentChangeHandler.changeFragment(artistsFragment, true);
            }
        }
    }

    @Override
    public void onDoubleTap(CustomButton customButton) {
        // A double tap on this screen's own button toggles selection mode in place. On another
        // button, it opens that screen with showChange set to true.
        if (customButton == btnAlbums) {
            toggleChange();
        } else {
            if (context instanceof FragmentChangeHandler) {
                FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler) context;
                if (customButton == btnTracks) {
                    TracksFragment tracksFragment = new TracksFragment();
                    tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
                    tracksFragment.showChange = true;
                    fragmentChangeHandler.changeFragment(tracksFragment, true);
                } if (customButton == btnPlaylists) {
                    PlaylistsFragment playlistsFragment = new PlaylistsFragment();
                    playlistsFragment.showChange = true;
                    fragmentChangeHandler.changeFragment(playlistsFragment, true);
                } else if (customButton == btnArtists) {
                    ArtistsFragment artistsFragment = new ArtistsFragment();
                    artistsFragment.showChange = true;
                    fragmentChangeHandler.changeFragment(artistsFragment, true);
                }
            }
        }
    }

    /**
     * A long press opens a tracks screen with showSelected set. For playlists, artists and albums
     * it shows the collection holding the current track, and falls back to all tracks when none
     * holds it.
     */
    @Override
    public void onLongPress(CustomButton customButton) {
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
    public void onFilterChange(String filter) {
        // The adapter returns -1 when no album starts with the filter, and then neither view
        // moves. Otherwise the grid and the list are both positioned, so the hidden one already
        // matches if the display mode changes.
        int albumIndex = gridListAdapterAlbums.getAlbumIndexStartingWith(filter);
        if (albumIndex > -1) {
            listAlbums.setSelection(albumIndex);
            gridAlbums.setSelection(albumIndex);
        }
    }

    @Override
    public void onKeyboardColorSelected(int index) {
        // Opens the album at or after the list's first visible position whose position modulo the
        // number of colour options equals the chosen index. With 4 colour options, first visible
        // row 6 and index 1: 6 % 4 = 2 is above 1, so times = ceil(6 / 4) = 2 and albumIndex = 2 *
        // 4 + 1 = 9. With index 3 instead: 6 + (3 - 2) = 7.
        int visibleIndex = listAlbums.getFirstVisiblePosition();
        int albumIndex;
        if (visibleIndex % Constants.KEYBOARD_COLOR_OPTIONS.length > index) {
            int times = (int) Math.ceil(visibleIndex / (double)Constants.KEYBOARD_COLOR_OPTIONS.length);
            albumIndex = times * Constants.KEYBOARD_COLOR_OPTIONS.length + index;
        } else {
            albumIndex = visibleIndex + (index - (visibleIndex % Constants.KEYBOARD_COLOR_OPTIONS.length));
        }

        // A computed position past the adapter's count, as can happen near the end of a short
        // list, is ignored.
        if (albumIndex >= 0 && albumIndex < gridListAdapterAlbums.getCount()) {
            gridListAdapterAlbums.openAlbum(albumIndex);
        }
    }

    @Override
    public void onKeyboardFilterChange(String filter) {
        // Filtering changes the rows, so the list jumps back to its first row with no scroll
        // animation.
        gridListAdapterAlbums.filterAlbums(filter);
        listAlbums.smoothScrollToPositionFromTop(0, 0, 0);
    }

    /**
     * Only the scale factor reported at gesture end counts. Above 1 (fingers spreading) selects 3
     * larger columns; anything else selects 6 smaller ones. A pinch that asks for the current
     * count changes nothing.
     */
    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (detector.getScaleFactor() > 1.0f) {
                zoomIn();
            } else {
                zoomOut();
            }
            super.onScaleEnd(detector);
        }

        void zoomOut() {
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
         * The adapter is updated before the grid, so the item views the grid requests during
         * relayout already use the new column count.
         */
        void redrawGrid() {
            gridListAdapterAlbums.setGridColCount(gridColCount);
            // to force redraw
            gridAlbums.setNumColumns(gridColCount);
            gridAlbums.invalidate();
        }
    }

    /**
     * Gives other code the options container, which adjustOptsContainer shows or hides in the
     * keyboard theme.
     */
    public RelativeLayout getAEIOUContainer() {
        return optsContainer;
    }
}
