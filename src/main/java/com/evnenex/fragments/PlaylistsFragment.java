/*
 * Runs the playlists screen: builds a layout chosen by theme and side-control settings, binds its
 * views, and wires the list adapter, the alphabet filter and the four section buttons to this
 * fragment. The adapter holds the change mode and the selected row indices; each bulk action reads
 * those indices, turns them into Playlist objects through the player's playlists handler, and then
 * calls toggleChange to leave change mode. Menu choices open ActionOptsDialog, MoodSelectionDialog
 * or FieldEntryDialog, and those dialogs' callbacks do the work. Navigation hands new fragments to
 * the host, and only when the context implements FragmentChangeHandler.
 */
package com.evnenex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnenex.R;
import com.evnenex.dataAdapters.PlaylistsListAdapter;
import com.evnenex.dialogs.ActionOptsDialog;
import com.evnenex.dialogs.FieldEntryDialog;
import com.evnenex.dialogs.MoodSelectionDialog;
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
 * Receives tap, double-tap and long-press callbacks from the section buttons and letter picks from
 * the alphabet filter.
 */
public class PlaylistsFragment extends BaseFragment implements CustomButton.OnGestureListener, AlphabetFilterView.OnFilterChangeListener {
    /**
     * Bound fields are package-private so the generated binder can assign them; they are null
     * until ButterKnife.bind runs in onCreateView.
     */
    @Bind(R.id.btnActionAdd)
    ImageView btnActionAdd;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.txtCount)
    TextView txtCount;
    @Bind(R.id.listPlaylists)
    ListView listPlaylists;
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
    /**
     * Built over alphabetFilterContainer in onCreateView; reports letter choices to
     * onFilterChange.
     */
    private AlphabetFilterView alphabetFilterView;
    /**
     * Serves as both the list's adapter and its item-click listener, and keeps the change-mode
     * flag and the selected indices that the bulk actions use.
     */
    private PlaylistsListAdapter listAdapterPlaylists;
    /**
     * Set by whoever creates the fragment, before its view is built; if true, the screen opens
     * already in change mode. It is a boxed Boolean that is unboxed in onCreateView, so it must
     * not be null.
     */
    public Boolean showChange = false;

    /**
     * Fixed identifier for this screen, returned as a string constant.
     */
    public String getName() {
        return "PlaylistsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout has to be inflated and its side panels added before bind, because bind fails
        // if any of the bound ids is missing.
        View rootView = createViewHelper(inflater, container);
        ButterKnife.bind(this, rootView);

        alphabetFilterView = new AlphabetFilterView(context, alphabetFilterContainer);
        alphabetFilterView.setOnFilterChangeListener(this);

        // The adapter gets the title and count views so it can update them itself.
        listAdapterPlaylists = new PlaylistsListAdapter(context, txtTitle, txtCount);
        listPlaylists.setAdapter(listAdapterPlaylists);
        listPlaylists.setOnItemClickListener(listAdapterPlaylists);

        btnTracks.setOnGestureListener(this);
        btnPlaylists.setOnGestureListener(this);
        btnArtists.setOnGestureListener(this);
        btnAlbums.setOnGestureListener(this);

        // Runs after the adapter exists because the double-tap on btnPlaylists calls toggleChange,
        // which reads and flips the adapter's change mode.
        if (showChange) {
            onDoubleTap(btnPlaylists);
        }

        return rootView;
    }

    /**
     * Chooses a page layout and up to two side-button layouts from the settings, then marks the
     * playlists icon. Both settings must be non-null because equals is called on them.
     */
    private View createViewHelper(LayoutInflater inflater, ViewGroup container) {
        View rootView;
        View leftSideControlView = null;
        View rightSideControlView = null;
        // -1 means no panel is added on that side.
        int leftSideControlLayout = -1;
        int rightSideControlLayout = -1;
        String theme = Settings.getInstance().getTheme();
        String sideControls = Settings.getInstance().getSideControls();

        // The BLACK and KEYBOARD themes use identical black layouts; any other theme value falls
        // through to the red layouts.
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            rootView = inflater.inflate(R.layout.fragment_playlists_black, container, false);

            // RIGHT gives only a right icon panel, LEFT gives only a left icon panel, and any
            // other value gives normal panels on both sides.
            if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
                rightSideControlLayout = R.layout.side_btns_right_icons_black;
            } else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
                leftSideControlLayout = R.layout.side_btns_left_icons_black;
            } else {
                leftSideControlLayout = R.layout.side_btns_left_normal_black;
                rightSideControlLayout = R.layout.side_btns_right_normal_black;
            }
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            rootView = inflater.inflate(R.layout.fragment_playlists_black, container, false);

            if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
                rightSideControlLayout = R.layout.side_btns_right_icons_black;
            } else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
                leftSideControlLayout = R.layout.side_btns_left_icons_black;
            } else {
                leftSideControlLayout = R.layout.side_btns_left_normal_black;
                rightSideControlLayout = R.layout.side_btns_right_normal_black;
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_playlists_red, container, false);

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
            // Inflated without attaching, and then added explicitly, so the container is used only
            // for layout parameters.
            leftSideControlView = inflater.inflate(leftSideControlLayout, leftSideContainer, false);
            leftSideContainer.addView(leftSideControlView);
        }

        if (rightSideControlLayout != -1) {
            LinearLayout rightSideContainer = rootView.findViewById(R.id.rightSideContainer);
            rightSideControlView = inflater.inflate(rightSideControlLayout, rightSideContainer, false);
            rightSideContainer.addView(rightSideControlView);
        }

        // Highlights the playlists icon in whichever panel holds it. In the two-panel case, for
        // example, the left and right normal layouts are both added, and the icon in the right one
        // gets the full highlighted image.
        if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
            ((ImageView) rightSideControlView.findViewById(R.id.imgPlaylists)).setImageResource(R.drawable.btn_playlists_icon_n);
        } else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
            ((ImageView) leftSideControlView.findViewById(R.id.imgPlaylists)).setImageResource(R.drawable.btn_playlists_icon_n);
        } else {
            ((ImageView) rightSideControlView.findViewById(R.id.imgPlaylists)).setImageResource(R.drawable.btn_playlists_full_h);
        }

        return rootView;
    }

    /**
     * Routes header button clicks by view id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View view) {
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

    /**
     * Clears the host's fragment back stack, which returns to the home screen; nothing happens if
     * the host does not implement FragmentChangeHandler.
     */
    private void openHome() {
        if (context instanceof FragmentChangeHandler) {
            ((FragmentChangeHandler)context).removeAllFragmentsFromStack();
        }
    }

    private void openSearch() {
        if (context instanceof FragmentChangeHandler) {
            // Opened with false for the second argument, unlike the section buttons further down,
            // which pass true.
            SearchFragment searchFragment = new SearchFragment();
            ((FragmentChangeHandler)context).changeFragment(searchFragment, false);
        }
    }

    private void openMyQ() {
        if (context instanceof FragmentChangeHandler) {
            TracksFragment tracksFragment = new TracksFragment();
            // The tracks screen is given the player's queue itself as its track source.
            tracksFragment.tracksQ = MusicPlayer.getSharedInstance().getMyQ();
            ((FragmentChangeHandler) context).changeFragment(tracksFragment, false);
        }
    }

    /**
     * Flips the adapter's change mode and shows the add button only while change mode is on. The
     * bulk actions are offered in change mode, so calling this after one of them switches change
     * mode off.
     */
    private void toggleChange() {
        listAdapterPlaylists.toggleShowChange();
        if (listAdapterPlaylists.getShowChange()) {
            btnActionAdd.setVisibility(View.VISIBLE);
        } else {
            btnActionAdd.setVisibility(View.GONE);
        }
    }

    private void showActionAdd() {
        // Nothing is offered until at least one row is selected; a toast prompts the user instead.
        if (listAdapterPlaylists.getSelectedForChange().size() == 0) {
            Utilities.showToast(context, "Select some Playlists first.");
        } else {
            ArrayList<String> btnTitles = new ArrayList<>();
            btnTitles.add("Add to My Q");
            btnTitles.add("Add to Mood");

            new ActionOptsDialog(context, btnTitles).showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
                @Override
                public void onActionButtonClick(int which, String title) {
                    // which is the position in btnTitles, so the case numbers must follow the
                    // order in which the titles were added.
                    switch (which) {
                        case 0:
                            addPlaylistsToMyQ();
                            break;
                        case 1:
                            showMoodSelection();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void showActionOptions() {
        // Change mode gives bulk actions on the selected rows; otherwise the menu offers create
        // and sort.
        if (listAdapterPlaylists.getShowChange()) {
            if (listAdapterPlaylists.getSelectedForChange().size() == 0) {
                Utilities.showToast(context, "Select some Playlists first.");
            } else {
                ArrayList<String> btnTitles = new ArrayList<>();
                btnTitles.add("Add to My Q");
                btnTitles.add("Add to Mood");
                btnTitles.add("Delete Playlists");

                new ActionOptsDialog(context, btnTitles).showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
                    @Override
                    public void onActionButtonClick(int which, String title) {
                        // Case numbers follow btnTitles: 0 adds to the queue, 1 adds to a mood,
                        // and 2 deletes.
                        switch (which) {
                            case 0:
                                addPlaylistsToMyQ();
                                break;
                            case 1:
                                showMoodSelection();
                                break;
                            case 2:
                                deletePlaylists();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        } else {
            ArrayList<String> btnTitles = new ArrayList<>();
            btnTitles.add("Create Playlist");
            btnTitles.add("Sort A-Z");
            btnTitles.add("Sort Z-A");
            btnTitles.add("Sort by Date Added");

            new ActionOptsDialog(context, btnTitles).showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
                @Override
                public void onActionButtonClick(int which, String title) {
                    switch (which) {
                        case 0:
                            createPlaylist();
                            break;
                        case 1:
                            // Sorting reorders the playlists held by the handler, so rows keep
                            // matching handler indices only after the adapter redraws.
                            MusicPlayer.getSharedInstance().getPlaylistsHandler().sortPlaylists(com.pelnotra.utils.Constants.SORT_ORDER.A_TO_Z);
                            break;
                        case 2:
                            MusicPlayer.getSharedInstance().getPlaylistsHandler().sortPlaylists(com.pelnotra.utils.Constants.SORT_ORDER.Z_TO_A);
                            break;
                        case 3:
                            MusicPlayer.getSharedInstance().getPlaylistsHandler().sortPlaylists(com.pelnotra.utils.Constants.SORT_ORDER.CREATED_AT);
                            break;
                        default:
                            break;
                    }
                    // Runs after every choice, including create and out-of-range values, so the
                    // list always redraws once the dialog reports a click.
                    listAdapterPlaylists.notifyDataSetChanged();
                }
            });
        }
    }

    private void addPlaylistsToMyQ() {
        // The adapter's selected indices are resolved to Playlist objects through the handler, so
        // they must still match the handler's current order.
        ArrayList<Playlist> selectedPlaylists = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsWithIndices(listAdapterPlaylists.getSelectedForChange());
        for (Playlist playlist : selectedPlaylists) {
            // Each selected playlist's full track list is appended to the queue, in selection
            // order.
            MusicPlayer.getSharedInstance().getMyQ().addTracks(playlist.getAllTracks());
        }
        // The singular message appears only when exactly one playlist was added; any other count
        // gets the plural message.
        if (selectedPlaylists.size() == 1) {
            Utilities.showToast(context, "Playlist added.");
        } else {
            Utilities.showToast(context, "Playlists added.");
        }
        toggleChange();
    }

    private void showMoodSelection() {
        // The selection is read again when a mood is picked, not when the dialog opens.
        new MoodSelectionDialog(context).showWithListener(new MoodSelectionDialog.OnMoodSelectedListener() {
            @Override
            public void onMoodSelected(String title) {
                Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithTitle(title);
                // If no mood has the picked title, nothing happens and change mode stays on.
                if (mood != null) {
                    // The comparison lower-cases the title, so any capitalisation of this fixed
                    // name matches; that mood is refused with a toast, and change mode stays on.
                    if (mood.getTitle().toLowerCase().equals("evnenex")) {
                        Utilities.showToast(context, "Choose a segment of song.");
                    } else {
                        ArrayList<Playlist> selectedPlaylists = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsWithIndices(listAdapterPlaylists.getSelectedForChange());
                        for (Playlist playlist : selectedPlaylists) {
                            mood.addTracks(playlist.getAllTracks());
                        }
                        if (selectedPlaylists.size() == 1) {
                            Utilities.showToast(context, "Playlist added.");
                        } else {
                            Utilities.showToast(context, "Playlists added.");
                        }
                        // Change mode is switched off only after tracks were actually added.
                        toggleChange();
                    }
                }
            }
        });
    }

    private void createPlaylist() {
        new FieldEntryDialog(context, "Create Playlist", "Name",
                new FieldEntryDialog.OnFieldEntryListener() {
                    @Override
                    public void onFieldEntry(String title) {
                        // The entered text becomes the new playlist's title; the list redraws so
                        // the new row appears.
                        MusicPlayer.getSharedInstance().getPlaylistsHandler().addPlaylist(title);
                        listAdapterPlaylists.notifyDataSetChanged();
                        Utilities.showToast(context, "Playlist created.");
                    }
                })
        .show();
    }

    private void deletePlaylists() {
        // Rows are removed by their selected indices, so the adapter must be refreshed right
        // after, before any row is drawn from stale positions.
        MusicPlayer.getSharedInstance().getPlaylistsHandler().deletePlaylistsWithIndices(listAdapterPlaylists.getSelectedForChange());
        listAdapterPlaylists.notifyDataSetChanged();
        Utilities.showToast(context, "Playlist deleted.");
        // Leaves change mode once the deletion is done.
        toggleChange();
    }

    @Override
    public void onSingleTap(CustomButton customButton) {
        // A single tap on btnPlaylists matches no branch and does nothing; the other three buttons
        // open their own screens.
        if (context instanceof FragmentChangeHandler) {
            FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler)context;
            if (customButton == btnTracks) {
                TracksFragment tracksFragment = new TracksFragment();
                // The tracks screen is given the whole track list from the tracks handler.
                tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
                fragmentChangeHandler.changeFragment(tracksFragment, true);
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
        // This check comes before the host check, so toggling change mode here works even when the
        // host cannot change fragments.
        if (customButton == btnPlaylists) {
            toggleChange();
        } else if (context instanceof FragmentChangeHandler) {
            FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler)context;
            if (customButton == btnTracks) {
                TracksFragment tracksFragment = new TracksFragment();
                tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
                // Each target screen gets showChange set to true, so it opens in change mode, as
                // this screen does when its own showChange is set.
                tracksFragment.showChange = true;
                fragmentChangeHandler.changeFragment(tracksFragment, true);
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

    /**
     * Each button opens a tracks screen with showSelected set. btnTracks always lists all tracks,
     * while the other three first look for the playlist, artist or album that contains the current
     * track.
     */
    @Override
    public void onLongPress(CustomButton customButton) {
        if (context instanceof FragmentChangeHandler) {
            FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler)context;
            if (customButton == btnTracks) {
                TracksFragment tracksFragment = new TracksFragment();
                tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
                tracksFragment.showSelected = true;
                fragmentChangeHandler.changeFragment(tracksFragment, true);
            } else if (customButton == btnPlaylists) {
                TracksFragment tracksFragment = new TracksFragment();
                Playlist playlist = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistContainingTrack(MusicPlayer.getSharedInstance().getCurrentTrack());
                // If no playlist contains the current track, the screen falls back to the full
                // track list, the same as a long press on btnTracks.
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
                // Same lookup-and-fallback as the playlist branch, using the artists handler.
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
                // Same lookup-and-fallback, using the albums handler.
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

    /**
     * Jumps to the first playlist whose name starts with the chosen filter.
     */
    @Override
    public void onFilterChange(String filter) {
        int index = listAdapterPlaylists.getPlaylistIndexStartingWith(filter);
        // The adapter returns -1 when no name matches, and then the list is left unchanged.
        if (index > -1) {
            // The highlight is set first and the list then redraws to show it; setSelection then
            // scrolls the ListView to that row.
            listAdapterPlaylists.setSelectedIndex(index);
            listAdapterPlaylists.notifyDataSetChanged();
            listPlaylists.setSelection(index);
        }
    }
}
