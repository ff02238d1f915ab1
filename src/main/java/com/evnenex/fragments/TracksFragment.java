/*
 * Shows a list of tracks inside a layout chosen from the theme and side-control settings: either
 * the whole library (tracks) or one queue such as an album, artist, playlist or mood (tracksQ).
 * onCreateView builds the layout and binds its views, and 100 ms later, on the main thread, it
 * creates the TracksListAdapter that every later action goes through. Input arrives through
 * onClick, the CustomButton gestures, the alphabet filter and the keyboard callbacks. These open
 * dialogs that add, clear, delete or sort the selected tracks through the MusicPlayer singleton,
 * or they push new fragments through the hosting FragmentChangeHandler.
 */
package com.evnenex.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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

/**
 * Screen that lists either the whole library (tracks) or one queue (tracksQ), with side navigation
 * buttons, sort and edit dialogs, an alphabet filter and keyboard-theme color selection. The
 * caller sets tracks or tracksQ, and optionally showChange or showSelected, before the fragment is
 * attached.
 */
public class TracksFragment extends BaseFragment implements CustomButton.OnGestureListener, TracksListInfoProvider, AlphabetFilterView.OnFilterChangeListener, KeyboardFragment.OnKeyboardActionListener {
    /**
     * The generated TracksFragment$$ViewBinder sets these fields during ButterKnife.bind. They are
     * package-private because that binder assigns them directly.
     */
    @Bind(R.id.listTracks) ListView listTracks;
    @Bind(R.id.imgAlbumArt) ImageView imgAlbumArt;
    @Bind(R.id.txtTitle) TextView txtTitle;
    @Bind(R.id.txtCount) TextView txtCount;
    @Bind(R.id.txtNoTracks) TextView txtNoTracks;
    @Bind(R.id.btnTracks) CustomButton btnTracks;
    @Bind(R.id.btnPlaylists) CustomButton btnPlaylists;
    @Bind(R.id.btnArtists) CustomButton btnArtists;
    @Bind(R.id.btnAlbums) CustomButton btnAlbums;
    @Bind(R.id.btnActionAdd) ImageView btnActionAdd;
    @Bind(R.id.alphabetFilterContainer) LinearLayout alphabetFilterContainer;
    @Bind(R.id.optsContainer) RelativeLayout optsContainer;
    @Bind(R.id.bannerAdView) AdView bannerAdView;

    /**
     * True only after the banner's AdListener has reported a successful load. loadAdIfRequired
     * uses it to show the banner again without sending a new request.
     */
    private boolean adLoaded;

    /**
     * When tracks and tracksQ are both null, onCreateView wires no buttons and never creates the
     * adapter. When tracks is set, it takes precedence over tracksQ for the title, the count and
     * sorting.
     */
    public ArrayList<Track> tracks = null;
    public CustomQ tracksQ = null;

    /**
     * Read only once the adapter exists. If both flags are true, showChange takes precedence and
     * showSelected is ignored.
     */
    public Boolean showChange = false;
    public Boolean showSelected = false;

    /**
     * Null until the delayed runnable in onCreateView runs. Every list action, dialog callback and
     * filter goes through it, so it must exist before any of them fire.
     */
    private TracksListAdapter listAdapterTracks;
    /**
     * Wraps alphabetFilterContainer and reports each letter pick back through onFilterChange.
     */
    private AlphabetFilterView alphabetFilterView;

    @Override
    public String getName() {
        return "TracksFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout choice depends on settings, so inflation is delegated. Binding must come
        // after it because the binder looks the views up in this root.
        View rootView = createViewHelper(inflater, container);

        ButterKnife.bind(this, rootView);

        // A new view comes with a new AdView, so a load that succeeded for an earlier view must
        // not count here.
        adLoaded = false;
        alphabetFilterView = new AlphabetFilterView(context, alphabetFilterContainer);
        alphabetFilterView.setOnFilterChangeListener(this);

        // With no data source, only the bare layout is returned: no gestures, no adapter and no
        // ad.
        if (tracks != null || tracksQ != null) {
            btnTracks.setOnGestureListener(this);
            btnPlaylists.setOnGestureListener(this);
            btnArtists.setOnGestureListener(this);
            btnAlbums.setOnGestureListener(this);

            int count;

            // The queue title is upper-cased; for example, a queue titled "Road trip" shows as
            // ROAD TRIP.
            if (tracks != null) {
                count = tracks.size();
                txtTitle.setText("TRACKS");
            }else {
                count = tracksQ.getTracksList().size();
                txtTitle.setText(tracksQ.getTitle().toUpperCase());
            }

            // This sets only the initial visibility; both views are also handed to the adapter
            // once it is created.
            if (count > 0) {
                listTracks.setVisibility(View.VISIBLE);
                txtNoTracks.setVisibility(View.GONE);
            }else {
                listTracks.setVisibility(View.GONE);
                txtNoTracks.setVisibility(View.VISIBLE);
            }

            // Album art is hidden on this screen whatever the source is.
            imgAlbumArt.setVisibility(View.GONE);

            // Must run after createViewHelper has added the side panels, because it looks up their
            // images in rootView.
            adjustSideControls(rootView);

            // The adapter is created 100 ms later on the main looper, not here. Until then
            // listAdapterTracks is null, and any click or filter that reaches it would find no
            // adapter.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // context comes from BaseFragment. If it is still unset, the hosting activity
                    // is used so the adapter and later dialogs get one.
                    if (TracksFragment.this.context == null) {
                        TracksFragment.this.context = TracksFragment.this.getActivity();
                    }
                    TracksFragment.this.listAdapterTracks = new TracksListAdapter(context, tracks, tracksQ, txtTitle, txtCount, txtNoTracks, listTracks);
                    TracksFragment.this.listTracks.setAdapter(TracksFragment.this.listAdapterTracks);
                    TracksFragment.this.listTracks.setOnItemClickListener(TracksFragment.this.listAdapterTracks);

                    // Opening in change mode goes through toggleChange, so btnActionAdd becomes
                    // visible as well.
                    if (showChange) {
                        toggleChange();
                    }else if (showSelected) {
                        // Marks the now-playing track, redraws the rows and scrolls to it.
                        // getSelectedIndex is read after setSelectedTrack, so it reflects that
                        // track.
                        TracksFragment.this.listAdapterTracks.setSelectedTrack(MusicPlayer.getSharedInstance().getCurrentTrack());
                        TracksFragment.this.listAdapterTracks.notifyDataSetChanged();
                        TracksFragment.this.listTracks.setSelection(TracksFragment.this.listAdapterTracks.getSelectedIndex());
                    }

                    // Help and ads are handled last, after the list has its adapter.
                    showHelp();

                    TracksFragment.this.loadAdIfRequired();
                }
            }, 100);
        }

        return rootView;
    }


    /**
     * Inflates the theme's fragment layout and adds side-button panels into leftSideContainer,
     * rightSideContainer or both. The value -1 marks a side with no panel. RIGHT adds only an icon
     * panel on the right, LEFT only one on the left, and any other setting adds normal panels on
     * both sides. BLACK and KEYBOARD share the black layouts, and any other theme uses the red
     * ones.
     */
    private View createViewHelper(LayoutInflater inflater, ViewGroup container) {
        int leftSideControlLayout = -1, rightSideControlLayout = -1;
        View rootView;
        View leftSideControlView = null, rightSideControlView = null;

        String theme = Settings.getInstance().getTheme();
        String sideControls = Settings.getInstance().getSideControls();

        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            rootView = inflater.inflate(R.layout.fragment_tracks_black, container, false);

            if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
                rightSideControlLayout = R.layout.side_btns_right_icons_black;
            }else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
                leftSideControlLayout = R.layout.side_btns_left_icons_black;
            }else {
                leftSideControlLayout = R.layout.side_btns_left_normal_black;
                rightSideControlLayout = R.layout.side_btns_right_normal_black;
            }
        }else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            rootView = inflater.inflate(R.layout.fragment_tracks_black, container, false);

            if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
                rightSideControlLayout = R.layout.side_btns_right_icons_black;
            }else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
                leftSideControlLayout = R.layout.side_btns_left_icons_black;
            }else {
                leftSideControlLayout = R.layout.side_btns_left_normal_black;
                rightSideControlLayout = R.layout.side_btns_right_normal_black;
            }

            // KEYBOARD hides the options container rather than removing it, so the required
            // binding of optsContainer still finds it.
            rootView.findViewById(R.id.optsContainer).setVisibility(View.GONE);
        }else {
            rootView = inflater.inflate(R.layout.fragment_tracks_red, container, false);

            if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
                rightSideControlLayout = R.layout.side_btns_right_icons_red;
            }else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
                leftSideControlLayout = R.layout.side_btns_left_icons_red;
            }else {
                leftSideControlLayout = R.layout.side_btns_left_normal_red;
                rightSideControlLayout = R.layout.side_btns_right_normal_red;
            }
        }

        if (leftSideControlLayout != -1) {
            LinearLayout leftSideContainer = rootView.findViewById(R.id.leftSideContainer);
            // The container is passed only to supply layout params (attachToRoot is false); the
            // panel is then added explicitly.
            leftSideControlView = inflater.inflate(leftSideControlLayout, leftSideContainer, false);
            leftSideContainer.addView(leftSideControlView);
        }

        if (rightSideControlLayout != -1) {
            LinearLayout rightSideContainer = rootView.findViewById(R.id.rightSideContainer);
            rightSideControlView = inflater.inflate(rightSideControlLayout, rightSideContainer, false);
            rightSideContainer.addView(rightSideControlView);
        }

        // Sets the tracks button image in whichever panel holds it. That is the icon panel for
        // RIGHT or LEFT, where it gets the plain icon. Otherwise it is the right-hand normal
        // panel, where it starts highlighted.
        if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
            ((ImageView)rightSideControlView.findViewById(R.id.imgTracks)).setImageResource(R.drawable.btn_tracks_icon_n);
        }else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
            ((ImageView)leftSideControlView.findViewById(R.id.imgTracks)).setImageResource(R.drawable.btn_tracks_icon_n);
        }else {
            ((ImageView)rightSideControlView.findViewById(R.id.imgTracks)).setImageResource(R.drawable.btn_tracks_full_h);
        }

        return rootView;
    }

    /**
     * Acts only for normal side panels, and only when a queue is shown. The tracks button, which
     * createViewHelper highlighted, is first reset to the theme's plain image. Then the button for
     * the queue's type (Album, Artist or Playlist) is highlighted. Any other queue type highlights
     * the tracks button again.
     */
    private void adjustSideControls(View rootView) {
        String theme = Settings.getInstance().getTheme();
        String sideControls = Settings.getInstance().getSideControls();

        if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.NORMAL)) {
            ImageView tracksBtn = rootView.findViewById(R.id.imgTracks);

            if (tracks == null) {
                if (theme.equals(Constants.THEME_OPTIONS.BLACK) || theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
                    tracksBtn.setImageResource(R.drawable.btn_tracks_full_n_black);
                }else {
                    tracksBtn.setImageResource(R.drawable.btn_tracks_full_n_red);
                }

                if (tracksQ instanceof Album) {
                    ((ImageView)rootView.findViewById(R.id.imgAlbums)).setImageResource(R.drawable.btn_albums_full_h);
                }else if (tracksQ instanceof Artist) {
                    ((ImageView)rootView.findViewById(R.id.imgArtists)).setImageResource(R.drawable.btn_artists_full_h);
                }else if (tracksQ instanceof Playlist) {
                    ((ImageView)rootView.findViewById(R.id.imgPlaylists)).setImageResource(R.drawable.btn_playlists_full_h);
                }else {
                    ((ImageView)rootView.findViewById(R.id.imgTracks)).setImageResource(R.drawable.btn_tracks_full_h);
                }
            }
        }
    }

    /**
     * Acts only when hosted by MainActivity. It shows the keyboard help on the KEYBOARD theme and
     * the AEIOU help otherwise, each only while its stored key still has no value.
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


    /**
     * Routes the action-bar and navigation buttons. Any other id falls through with no effect. The
     * options, change and add actions work on listAdapterTracks, so they rely on the adapter
     * having been created.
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
     * Clears the host's fragment stack; nothing happens when the context is not a
     * FragmentChangeHandler.
     */
    private void openHome() {
        if (context instanceof FragmentChangeHandler) {
            ((FragmentChangeHandler)context).removeAllFragmentsFromStack();
        }
    }

    private void openSearch() {
        if (context instanceof FragmentChangeHandler) {
            SearchFragment searchFragment = new SearchFragment();
            ((FragmentChangeHandler) context).changeFragment(searchFragment, true);
        }
    }

    /**
     * Opens the player's shared My Q in a new instance of this screen, as a queue rather than as
     * the library.
     */
    private void openMyQ() {
        if (context instanceof FragmentChangeHandler) {
            TracksFragment tracksFragment = new TracksFragment();
            tracksFragment.tracksQ = MusicPlayer.getSharedInstance().getMyQ();
            ((FragmentChangeHandler)context).changeFragment(tracksFragment, true);
        }
    }

    /**
     * Flips the adapter's change mode and shows btnActionAdd only while that mode is on. The add,
     * clear and delete paths call it afterwards, and they are only reachable while the mode is on,
     * so the call ends the mode.
     */
    private void toggleChange() {
        listAdapterTracks.toggleShowChange();

        if (listAdapterTracks.getShowChange()) {
            btnActionAdd.setVisibility(View.VISIBLE);
        }else {
            btnActionAdd.setVisibility(View.GONE);
        }
    }

    /**
     * In change mode this offers add and clear-or-delete actions on the selected tracks; otherwise
     * it offers four sort orders. Dialog indices follow the order in which the titles are added.
     */
    private void showActionOptions() {
        if (listAdapterTracks.getShowChange()) {
            if (listAdapterTracks.getSelectedForChange().size() == 0) {
                Utilities.showToast(context, "Select some Tracks first.");
            }else {
                ArrayList<String> btnTitles = new ArrayList<>();
                btnTitles.add("Add to My Q");
                btnTitles.add("Add to Mood");
                btnTitles.add("Add to Playlist");
                // Moods and playlists only lose the tracks from themselves, so the fourth button
                // reads Clear; for the library or any other queue it reads Delete. Both labels
                // lead to deleteTracks, which repeats this same test.
                if (tracksQ != null && (tracksQ instanceof Mood || tracksQ instanceof Playlist)) {
                    btnTitles.add("Clear Tracks");
                }else {
                    btnTitles.add("Delete Tracks");
                }

                new ActionOptsDialog(context, btnTitles).showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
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
                        }
                    }
                });
            }
        }else {
            ArrayList<String> btnTitles = new ArrayList<>();
            btnTitles.add("Sort A-Z");
            btnTitles.add("Sort Z-A");
            btnTitles.add("Sort by Date Added");
            btnTitles.add("Sort by Year");

            new ActionOptsDialog(context, btnTitles).showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
                @Override
                public void onActionButtonClick(int index, String title) {
                    // After sorting, the adapter reloads its tracks and reapplies the active
                    // filter, so the visible rows follow the new order.
                    CustomQ.OnSortCompleteCallback onSortCompleteCallback = new CustomQ.OnSortCompleteCallback() {
                        @Override
                        public void onSortComplete() {
                            listAdapterTracks.resetAllTracks();
                            listAdapterTracks.filterTracks(listAdapterTracks.getCurrentFilter());
                        }
                    };

                    // The library is sorted through the shared tracks handler and a queue through
                    // its own sortTracks. Both use the same four orders in the same index order as
                    // the titles above.
                    if (tracks != null) {
                        switch (index) {
                            case 0:
                                MusicPlayer.getSharedInstance().getTracksHandler().sortTracks(com.pelnotra.utils.Constants.SORT_ORDER.A_TO_Z, onSortCompleteCallback);
                                break;
                            case 1:
                                MusicPlayer.getSharedInstance().getTracksHandler().sortTracks(com.pelnotra.utils.Constants.SORT_ORDER.Z_TO_A, onSortCompleteCallback);
                                break;
                            case 2:
                                MusicPlayer.getSharedInstance().getTracksHandler().sortTracks(com.pelnotra.utils.Constants.SORT_ORDER.CREATED_AT, onSortCompleteCallback);
                                break;
                            case 3:
                                MusicPlayer.getSharedInstance().getTracksHandler().sortTracks(com.pelnotra.utils.Constants.SORT_ORDER.YEAR, onSortCompleteCallback);
                                break;
                        }
                    } else if (tracksQ != null) {
                        switch (index) {
                            case 0:
                                tracksQ.sortTracks(com.pelnotra.utils.Constants.SORT_ORDER.A_TO_Z, onSortCompleteCallback);
                                break;
                            case 1:
                                tracksQ.sortTracks(com.pelnotra.utils.Constants.SORT_ORDER.Z_TO_A, onSortCompleteCallback);
                                break;
                            case 2:
                                tracksQ.sortTracks(com.pelnotra.utils.Constants.SORT_ORDER.CREATED_AT, onSortCompleteCallback);
                                break;
                            case 3:
                                tracksQ.sortTracks(com.pelnotra.utils.Constants.SORT_ORDER.YEAR, onSortCompleteCallback);
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Offers the same first three actions as the change-mode options, without delete. It is
     * reached from btnActionAdd, which is only visible in change mode.
     */
    private void showActionAdd() {
        if (listAdapterTracks.getSelectedForChange().size() == 0) {
            Utilities.showToast(context, "Select some Tracks first.");
        }else {
            ArrayList<String> btnTitles = new ArrayList<>();
            btnTitles.add("Add to My Q");
            btnTitles.add("Add to Mood");
            btnTitles.add("Add to Playlist");

            new ActionOptsDialog(context, btnTitles).showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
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
                    }
                }
            });
        }
    }

    /**
     * Appends the selected tracks to the shared My Q. The toast is singular only for exactly one
     * track; for example, 3 selected tracks give "Tracks added."
     */
    private void addTracksToMyQ() {
        ArrayList<Track> tracks = listAdapterTracks.getTracksSelectedForChange();
        MusicPlayer.getSharedInstance().getMyQ().addTracks(tracks);

        if (tracks.size() == 1) {
            Utilities.showToast(context, "Track added.");
        }else {
            Utilities.showToast(context, "Tracks added.");
        }

        this.toggleChange();
    }

    private void showMoodSelection() {
        new MoodSelectionDialog(context).showWithListener(new MoodSelectionDialog.OnMoodSelectedListener() {
            @Override
            public void onMoodSelected(String selectedMoodTitle) {
                // A null result, such as a title with no matching mood, is ignored without a
                // toast, and change mode stays on.
                Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithTitle(selectedMoodTitle);

                if (mood != null) {
                    // The mood titled "evnenex", in any case, does not accept whole tracks.
                    if (mood.getTitle().toLowerCase().equals("evnenex")) {
                        Utilities.showToast(context, "Choose a segment of song.");
                    }else {
                        ArrayList<Track> tracks = listAdapterTracks.getTracksSelectedForChange();

                        mood.addTracks(tracks);
                        if (tracks.size() == 1) {
                            Utilities.showToast(context, "Track added.");
                        } else {
                            Utilities.showToast(context, "Tracks added.");
                        }

                        TracksFragment.this.toggleChange();
                    }
                }
            }
        });
    }

    /**
     * Lets the user pick existing playlists from the title list, or type a name for a new one. The
     * selected indices are turned back into playlists by the playlists handler.
     */
    private void showPlaylistsSelection() {
        ArrayList<String> playlistsTitles = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsTitles();

        new RadioOptsDialog(context, "Create a Playlist", "Or select a Playlist", "Playlist name", true, playlistsTitles, true).showWithListener(new RadioOptsDialog.OnRadioOptsSelectedListener() {
            @Override
            public void onRadioOptsSelected(ArrayList<Integer> selectedIndices) {
                // An empty selection adds nothing and leaves change mode on.
                if (selectedIndices.size() != 0) {
                    ArrayList<Track> tracks = listAdapterTracks.getTracksSelectedForChange();
                    ArrayList<Playlist> selectedPlaylists = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsWithIndices(selectedIndices);

                    for (Playlist playlist: selectedPlaylists) {
                        playlist.addTracks(tracks);
                    }

                    if (tracks.size() == 1) {
                        Utilities.showToast(context, "Track added.");
                    }else {
                        Utilities.showToast(context, "Tracks added.");
                    }

                    TracksFragment.this.toggleChange();
                }
            }

            @Override
            public void onCreateAndAdd(String text) {
                // The new playlist is looked up again by its title. If that lookup returns null,
                // nothing is added, but change mode still ends below.
                MusicPlayer.getSharedInstance().getPlaylistsHandler().addPlaylist(text);

                Playlist playlist = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistWithTitle(text);

                if (playlist != null) {
                    ArrayList<Track> tracks = TracksFragment.this.listAdapterTracks.getTracksSelectedForChange();

                    playlist.addTracks(tracks);

                    Utilities.showToast(context, "Playlist created and Track added.");
                }

                TracksFragment.this.toggleChange();
            }
        });
    }

    /**
     * Removes the selected tracks. For a mood or playlist they are only taken out of that queue.
     * For any other queue they leave both the queue and the library. In the library view they
     * leave the library.
     */
    private void deleteTracks() {
        boolean isClearTrack = false;
        if (tracksQ != null && (tracksQ instanceof Mood || tracksQ instanceof Playlist)) {
            isClearTrack = true;
        }

        // Check if current track is selected for deletion
        Track currentTrack = MusicPlayer.getSharedInstance().getCurrentTrack();
        boolean currentTrackDeleted = false;

        // Tracks are compared by reference, so only the exact Track object the player holds counts
        // as the current track.
        ArrayList<Track> tracks = listAdapterTracks.getTracksSelectedForChange();
        for (Track track : tracks) {
            if (track == currentTrack) {
                currentTrackDeleted = true;
                break;
            }
        }


        if (tracksQ != null) {
            for (Track track : tracks) {
                tracksQ.deleteTrack(track);

                if (!isClearTrack) {
                    MusicPlayer.getSharedInstance().getTracksHandler().deleteTrack(track);
                }
            }
        }else {
            for (Track track : tracks) {
                MusicPlayer.getSharedInstance().getTracksHandler().deleteTrack(track);
            }
        }

        // The adapter reloads and reapplies its filter so the removed rows disappear.
        listAdapterTracks.resetAllTracks();
        listAdapterTracks.filterTracks(listAdapterTracks.getCurrentFilter());

        if (isClearTrack) {
            Utilities.showToast(context, "Tracks cleared.");
        }else {
            Utilities.showToast(context, "Tracks deleted.");
        }

        // Ends change mode before the adapter picks the next track.
        toggleChange();

        if (currentTrackDeleted) {
            // The current track was removed, so let the adapter pick what plays next
            listAdapterTracks.playTrackAfterDeletion();
        }
    }

    /**
     * A single tap on a side button opens that section. Tracks opens the library in a new instance
     * of this screen; the other buttons open their own fragments.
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
            } else if (customButton == btnArtists) {
                ArtistsFragment artistsFragment = new ArtistsFragment();
                fragmentChangeHandler.changeFragment(artistsFragment, true);
            } else if (customButton == btnAlbums) {
                AlbumsFragment albumsFragment = new AlbumsFragment();
                fragmentChangeHandler.changeFragment(albumsFragment, true);
            }
        }
    }

    /**
     * A double tap opens the same section already in change mode, by setting showChange before the
     * fragment is shown.
     */
    @Override
    public void onDoubleTap(CustomButton customButton) {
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

    /**
     * A long press jumps to the now-playing track. It opens the library, or the playlist, artist
     * or album that contains the current track, with showSelected set so the adapter marks the
     * track and scrolls to it. When no such queue is found, the whole library is shown instead.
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
                }else {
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
                }else {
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
                }else {
                    tracksFragment.tracksQ = album;
                    tracksFragment.showSelected = true;
                }
                fragmentChangeHandler.changeFragment(tracksFragment, true);
            }
        }
    }

    @Override
    public Track getSelectedTrackFromList() {
        return listAdapterTracks.getSelectedTrack();
    }

    @Override
    public void onFilterChange(String filter) {
        // Selects and scrolls to the first track the adapter matches; for example, picking B goes
        // to the first row starting with B. A result of -1 means no match and leaves the list as
        // it is.
        int trackIndex = listAdapterTracks.getTrackIndexStartingWith(filter);

        if (trackIndex > -1) {
            listAdapterTracks.setSelectedIndex(trackIndex);
            listAdapterTracks.notifyDataSetChanged();
            listTracks.setSelection(trackIndex);
        }
    }

    @Override
    public void onKeyboardColorSelected(int index) {
        int visibleIndex = listTracks.getFirstVisiblePosition();
        int trackIndex;

        // Pick the first row at or after the top visible one whose color slot matches the key
        if ((visibleIndex % Constants.KEYBOARD_COLOR_OPTIONS.length) > index) {
            // The top row's color slot is past the key, so the target is in the next block of
            // colors. With 5 colors, top row 12 (slot 2) and key 1 give ceil(12/5)*5+1 = 16.
            trackIndex = (int)Math.ceil((double)visibleIndex/(double) Constants.KEYBOARD_COLOR_OPTIONS.length) * Constants.KEYBOARD_COLOR_OPTIONS.length + index;
        }else {
            // The slot is at or before the key, so the target steps forward within this block.
            // With 5 colors, top row 12 and key 3 give 12+(3-2) = 13. A top row that is a multiple
            // of the count always lands here.
            trackIndex = visibleIndex + (index - (visibleIndex % Constants.KEYBOARD_COLOR_OPTIONS.length));
        }

        // A target past the last row is ignored. Otherwise the old row is unmarked, the track at
        // the target plays, and the new row is marked.
        if (trackIndex >= 0 && trackIndex < listAdapterTracks.getCount()) {
            listAdapterTracks.adjustSelectedView(false);
            listAdapterTracks.playTrackAtIndex(trackIndex);
            listAdapterTracks.adjustSelectedView(true);
        }
    }


    @Override
    public void onKeyboardFilterChange(String filter) {
        // Unlike onFilterChange, this filters the rows themselves, then jumps to the top without
        // animation (duration 0).
        listAdapterTracks.filterTracks(filter);
        listTracks.smoothScrollToPositionFromTop(0,0,0);
    }

    /**
     * Returns the bound optsContainer, which createViewHelper hides on the KEYBOARD theme.
     */
    public RelativeLayout getAEIOUContainer() {
        return optsContainer;
    }

    @Override
    public void loadAdIfRequired() {
        // An ad is requested only for a free build with ads turned on, and only when the screen
        // shows the library or a queue that is not a playlist.
        if (!Settings.getInstance().isPaidApp() && Settings.getInstance().isAdsActivated() && (tracks != null || (tracksQ != null && !(tracksQ instanceof Playlist)))) {
            // A banner already loaded for this view is simply shown again, without a new request.
            if (adLoaded) {
                bannerAdView.setVisibility(View.VISIBLE);
            } else {
                // The banner stays hidden until the listener reports success, so a failed load
                // leaves no empty slot.
                bannerAdView.setVisibility(View.GONE);

                AdRequest adRequest = new AdRequest.Builder().build();

                bannerAdView.loadAd(adRequest);

                // The listener is attached after loadAd is called. Its two callbacks set the
                // banner's visibility and adLoaded to match the result.
                bannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        bannerAdView.setVisibility(View.GONE);
                        adLoaded = false;
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLoaded() {
                        bannerAdView.setVisibility(View.VISIBLE);
                        adLoaded = true;
                        super.onAdLoaded();
                    }
                });
            }
        }
    }
}
