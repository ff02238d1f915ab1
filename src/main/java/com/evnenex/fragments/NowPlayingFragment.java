/*
 * Keeps the full-screen player view in step with the shared MusicPlayer and sends the user's
 * actions back to it. onCreateView picks a layout by theme, binds the views and wires the
 * listeners to this fragment or its two inner helpers. It then syncs the screen with the current
 * track, once at once and once 300 ms later. As an OnTrackChangeListener it refreshes the titles,
 * the position bar, the mood icons and the album-art pager, which holds previous, current and next
 * art and is recentered on its middle page after each change. A swipe on that pager changes track,
 * and shouldAnimate makes the next recenter jump instead of slide. Album covers are fetched in two
 * steps, thumb then full, with results posted back to the main looper.
 */
package com.evnenex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnenex.R;
import com.evnenex.activites.MainActivity;
import com.evnenex.animations.DimensionsChangeAnimation;
import com.evnenex.dialogs.ActionOptsDialog;
import com.evnenex.dialogs.ImageSearchDialog;
import com.evnenex.dialogs.MoodSelectionDialog;
import com.evnenex.dialogs.RadioOptsDialog;
import com.evnenex.dialogs.TrackInfoDialog;
import com.evnenex.dialogs.YoutubeVideoSelectionDialog;
import com.evnenex.models.ImageData;
import com.evnenex.models.YoutubeVideo;
import com.evnenex.network.AlbumImageSearchHandler;
import com.evnenex.network.ImageSearchHandler;
import com.evnenex.network.TrackImageSearchHandler;
import com.evnenex.utils.Constants;
import com.evnenex.utils.LocalImagesHandler;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;
import com.evnenex.widgets.CustomButton;
import com.evnenex.widgets.CustomSeekBar;
import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.listeners.OnTrackChangeListener;
import com.pelnotra.models.Mood;
import com.pelnotra.models.Playlist;
import com.pelnotra.models.Track;

import java.util.ArrayList;

/**
 * Full-screen player screen. It mirrors MusicPlayer's current track, turns taps and swipes on the
 * album art into play/pause and next/previous, handles gestures on the mood buttons, and runs the
 * seek bar and the Evnenex segment editor.
 */
public class NowPlayingFragment extends BaseFragment implements OnTrackChangeListener, View.OnTouchListener, CustomButton.OnGestureListener, CustomSeekBar.OnCustomSeekBarChangeListener {

    @Bind(R.id.mainContainer)
    LinearLayout mainContainer;

    @Bind(R.id.moodContainer)
    LinearLayout moodContainer;

    @Bind(R.id.btnMoodSad)
    CustomButton btnMoodSad;

    @Bind(R.id.btnMoodLove)
    CustomButton btnMoodLove;

    @Bind(R.id.btnMoodInspire)
    CustomButton btnMoodInspire;

    @Bind(R.id.btnMoodParty)
    CustomButton btnMoodParty;

    @Bind(R.id.btnMoodEvnenex)
    CustomButton btnMoodEvnenex;

    @Bind(R.id.btnMoodWorkout)
    CustomButton btnMoodWorkout;

    @Bind(R.id.btnMoodGaming)
    CustomButton btnMoodGaming;

    @Bind(R.id.btnMoodRelax)
    CustomButton btnMoodRelax;

    @Bind(R.id.controlsContainer)
    LinearLayout controlsContainer;

    @Bind(R.id.evnenexContainer)
    LinearLayout evnenexContainer;

    @Bind(R.id.txtTitle)
    TextView txtTitle;

    @Bind(R.id.txtAlbum)
    TextView txtAlbum;

    @Bind(R.id.txtCurPos)
    TextView txtCurPos;

    @Bind(R.id.txtDuration)
    TextView txtDuration;

    @Bind(R.id.txtJMMin)
    TextView txtJMMin;

    @Bind(R.id.txtJMMax)
    TextView txtJMMax;

    @Bind(R.id.sbCurPos)
    CustomSeekBar sbCurPos;

    @Bind(R.id.sbEvnenex)
    CustomSeekBar sbEvnenex;

    @Bind(R.id.vpAlbumArt)
    ViewPager vpAlbumArt;

    @Bind(R.id.btnPlayPause)
    ImageView btnPlayPause;

    @Bind(R.id.btnShuffle)
    ImageView btnShuffle;

    @Bind(R.id.btnRepeat)
    ImageView btnRepeat;

    /**
     * Press point on the album-art pager, recorded on ACTION_DOWN and compared on ACTION_UP in
     * onTouch; coordinates are in the pager's own frame.
     */
    private float pointX, pointY;
    /**
     * Per-axis distance in pixels, checked with strict comparisons. Example: a press at (100,200)
     * and release at (149,230) is a tap. A release at (150,200) is not, because 100+50 > 150 is
     * false.
     */
    private int tolerance = 50;

    /**
     * Set before a mood-panel animation starts and cleared in its onAnimationEnd. While it is
     * true, both swipe directions are ignored, so two animations never run on moodContainer at
     * once.
     */
    private Boolean moodsAnimationRunning = false;
    /**
     * Read once in onCreateView. The height sets the bottom band where an upward swipe may start;
     * the width is the target width of both panel animations.
     */
    private int screenHeight;
    private int screenWidth;

    /**
     * One object serves as both the pager's adapter and its page-change listener, so page swipes
     * reach its onPageSelected.
     */
    private CustomPagerAdapter albumArtAdapter;

    /**
     * Cleared by onPageSelected and read once by the next onTrackChange, which then resets it to
     * true. A track change caused by a pager swipe recenters without animation; other track
     * changes slide back to the middle page.
     */
    private Boolean shouldAnimate = true;

    /**
     * Sets the inherited isFullScreen flag at construction, before any view exists.
     */
    public NowPlayingFragment() {
        super();
        isFullScreen = true;
    }

    @Override
    public String getName() {
        return "NowPlayingFragment";
    }

    /**
     * Order matters here. The views must be bound before any field is used, and albumArtAdapter
     * must exist before the first onTrackChange call, because onTrackChange calls
     * notifyDataSetChanged on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = createViewHelper(inflater, container);
        ButterKnife.bind(this, rootView);

        // OnSwipeTouchListener returns true for every event, so the main container receives the
        // whole gesture once a press lands on it.
        mainContainer.setOnTouchListener(new OnSwipeTouchListener());
        // Casts the inherited context to Activity to reach its WindowManager, so the fragment must
        // be attached to an Activity by now.
        WindowManager wm = ((Activity)context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        btnMoodSad.setOnGestureListener(this);
        btnMoodLove.setOnGestureListener(this);
        btnMoodInspire.setOnGestureListener(this);
        btnMoodParty.setOnGestureListener(this);
        btnMoodEvnenex.setOnGestureListener(this);
        btnMoodWorkout.setOnGestureListener(this);
        btnMoodGaming.setOnGestureListener(this);
        btnMoodRelax.setOnGestureListener(this);
        // The adapter gets the fragment's context; its own context field shadows the fragment's
        // inside the inner class.
        albumArtAdapter = new CustomPagerAdapter(context);
        vpAlbumArt.setAdapter(albumArtAdapter);
        vpAlbumArt.setOnPageChangeListener(albumArtAdapter);
        // onTouch returns false, so the pager still handles its own scrolling after the tap check.
        vpAlbumArt.setOnTouchListener(this);
        sbCurPos.setOnCustomSeekBarChangeListener(this);
        sbCurPos.setNotifyWhileDragging(true);
        sbEvnenex.setOnCustomSeekBarChangeListener(this);
        sbEvnenex.setNotifyWhileDragging(true);
        // A TextView with marquee ellipsizing scrolls only while selected; the delayed runnable
        // below repeats these calls.
        txtAlbum.setSelected(true);
        txtTitle.setSelected(true);
        // First sync with the player; onTrackChange ignores a null track, so the bound layout
        // keeps its default text.
        onTrackChange(MusicPlayer.getSharedInstance().getCurrentTrack());
        btnPlayPause.setSelected(MusicPlayer.getSharedInstance().isPlaying());
        btnShuffle.setSelected(MusicPlayer.getSharedInstance().isShuffleOn());
        setRepeatBtn();
        showHelp();
        // Runs the same track sync and marquee selection again, 300 ms after this method has
        // returned the view, on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onTrackChange(MusicPlayer.getSharedInstance().getCurrentTrack());
                txtAlbum.setSelected(true);
                txtTitle.setSelected(true);
            }
        }, 300);

        return rootView;
    }

    /**
     * Chooses the layout by the saved theme. BLACK and KEYBOARD both inflate the black layout; any
     * other value gets the red one. getTheme must not return null, because equals is called on its
     * result. The view is inflated without attaching it, since the fragment framework attaches the
     * returned root.
     */
    private View createViewHelper(LayoutInflater inflater, ViewGroup container) {
        View rootView = null;
        String theme = Settings.getInstance().getTheme();
        if(theme.equals(Constants.THEME_OPTIONS.BLACK))
            rootView = inflater.inflate(R.layout.fragment_now_playing_black, container, false);
        else if(theme.equals(Constants.THEME_OPTIONS.KEYBOARD))
            rootView = inflater.inflate(R.layout.fragment_now_playing_black, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_now_playing_red, container, false);

        return rootView;
    }

    /**
     * Shows the help overlay only when the host is a MainActivity and no value is stored under
     * NOW_PLAYING_HELP_VIEW_SHOWN. Once anything is stored under that key, the overlay never
     * appears again.
     */
    private void showHelp() {
        if(context instanceof MainActivity){
            if(Utilities.getValueForKey(context, Constants.KEYS.NOW_PLAYING_HELP_VIEW_SHOWN) == null){
                ((MainActivity) context).showHelpNowPlaying();
            }
        }
    }

    /**
     * Routes clicks by view id. btnEvnenex and btnEvnenexCross share toggleEvnenex, which opens or
     * closes the editor depending on which container is visible. btnOptYoutube uses the
     * no-argument openYoutube, which works on the current track. Unmatched ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPrevious:
                previous();
                break;

            case R.id.btnNext:
                next();
                break;

            case R.id.btnMyQ:
                openMyQ();
                break;

            case R.id.btnOptSettings:
                openSettings();
                break;

            case R.id.btnOptAlarms:
                openAlarms();
                break;

            case R.id.btnOptShare:
                openShare();
                break;

            case R.id.btnOptYoutube:
                openYoutube();
                break;

            case R.id.btnPlayPause:
                togglePlayPause();
                break;

            case R.id.btn3Dots:
                showOptions();
                break;

            case R.id.btnEvnenex:
            case R.id.btnEvnenexCross:
                toggleEvnenex();
                break;

            case R.id.btnRepeat:
                toggleRepeat();
                break;

            case R.id.btnShuffle:
                toggleShuffle();
                break;

            case R.id.btnEvnenexTick:
                addSegmentToEvnenex();
                break;

            default:
                break;
        }
    }

    // region Playback Controls

    private void togglePlayPause() {
        // Decides from the player's state at call time. btnPlayPause is not updated here;
        // onTrackCurrentPositionChange sets its selected state from isPlaying. The album-art tap
        // in onTouch also comes through this method.
        if(MusicPlayer.getSharedInstance().isPlaying())
            MusicPlayer.getSharedInstance().pause();
        else
            MusicPlayer.getSharedInstance().play();
    }

    private void previous() {
        MusicPlayer.getSharedInstance().playPreviousTrack();
    }

    private void next() {
        MusicPlayer.getSharedInstance().playNextTrack();
    }

    /**
     * The button is set from isShuffleOn read back after the change, so it shows the player's
     * state rather than an assumed value.
     */
    private void toggleShuffle() {
        if(MusicPlayer.getSharedInstance().isShuffleOn())
            MusicPlayer.getSharedInstance().setShuffleOn(false);
        else
            MusicPlayer.getSharedInstance().setShuffleOn(true);

        btnShuffle.setSelected(MusicPlayer.getSharedInstance().isShuffleOn());
    }

    private void toggleRepeat() {

        // The player steps its own repeat mode; this fragment only redraws the icon from getRepeat
        // afterwards.
        MusicPlayer.getSharedInstance().toggleRepeat();

        setRepeatBtn();
    }

    /**
     * Maps repeat modes 0, 1 and 2 to icons. Any other value leaves the previous icon in place.
     */
    private void setRepeatBtn() {
        switch(MusicPlayer.getSharedInstance().getRepeat()){
            case 0:
                btnRepeat.setImageResource(R.drawable.pl_min_rep_off_one_sel_white);
                break;

            case 1:
                btnRepeat.setImageResource(R.drawable.pl_min_rep_one_all_sel_white);
                break;

            case 2:
                btnRepeat.setImageResource(R.drawable.pl_min_rep_all_off_sel_white);
                break;
        }
    }

    /**
     * Entering the editor pauses playback, hides the normal controls and resets the range to the
     * whole track. Without a current track the editor does not open. Leaving only
     * swaps the containers back and does not resume playback. Example: a 245 s track gives a range
     * of 0..245 with both thumbs at the ends.
     */
    private void toggleEvnenex() {
        // Opens the editor only when the controls are showing and a track exists. With controls
        // showing and no track, the else branch runs, which keeps the controls and hides the
        // editor, so nothing visibly changes. With the controls hidden, the else branch closes the
        // editor.
        if(controlsContainer.getVisibility() == View.VISIBLE && MusicPlayer.getSharedInstance().getCurrentTrack() != null){
            MusicPlayer.getSharedInstance().pause();

            controlsContainer.setVisibility(View.GONE);

            evnenexContainer.setVisibility(View.VISIBLE);

            Track track = MusicPlayer.getSharedInstance().getCurrentTrack();
            // The range is set before the thumbs, and both use the track's duration in the same
            // unit that secondsToHMSString formats for the labels.
            sbEvnenex.setRangeValues(0, track.getDuration());
            sbEvnenex.setSelectedMinValue(0);
            sbEvnenex.setSelectedMaxValue(track.getDuration());
            txtJMMin.setText("00:00");
            txtJMMax.setText(com.pelnotra.utils.Utilities.secondsToHMSString(track.getDuration()));
        }
        else{
            controlsContainer.setVisibility(View.VISIBLE);

            evnenexContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the selected range, cut to whole seconds by intValue, as a Evnenex segment. It then
     * closes the editor through toggleEvnenex; because the controls are hidden at this point, that
     * call shows them again.
     */
    private void addSegmentToEvnenex() {
        // Reads the current track at the moment of the tick, together with the editor's thumb
        // positions.
        Track track = MusicPlayer.getSharedInstance().getCurrentTrack();

        int startTime = sbEvnenex.getSelectedMinValue().intValue();
        int endTime = sbEvnenex.getSelectedMaxValue().intValue();

        // Storage of the segment is left to the player's moods handler; this method only supplies
        // the track and the two bounds.
        MusicPlayer.getSharedInstance().getMoodsHandler().saveSegmentedTrackToEvnenex(track, startTime, endTime);

        Utilities.showToast(context, "Segment added to Evnenex");

        toggleEvnenex();
    }

    // endregion

    private void showOptions() {
        // The track is captured when the menu opens, so the chosen action applies to it even if
        // playback has moved on by then. With no current track there is nothing to act on.
        final Track track = MusicPlayer.getSharedInstance().getCurrentTrack();
        if (track == null) {
            return;
        }

        // The switch below keys on list position, so these nine titles must stay in this order.
        // Inserting or moving a title requires renumbering every case after it.
        ArrayList<String> btnTitles = new ArrayList<>();
        btnTitles.add("Add to My Q");
        btnTitles.add("Add to Mood");
        btnTitles.add("Add to Playlist");
        btnTitles.add("Track Info");
        btnTitles.add("Add/edit Youtube link");
        btnTitles.add("Delete Youtube link");
        btnTitles.add("Add/edit Album Cover");
        btnTitles.add("Delete Album Cover");
        btnTitles.add("Share");

        // index is the position of the chosen title in btnTitles.
        new ActionOptsDialog(context, btnTitles).showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
            @Override
            public void onActionButtonClick(int index, String title) {
                switch (index){
                    case 0:
                        addTrackToMyQ(track);
                        break;

                    case 1:
                        showMoodSelection(track, true);
                        break;

                    case 2:
                        showPlaylistsSelection(track);
                        break;

                    case 3:
                        new TrackInfoDialog(context, track).show();
                        break;

                    case 4:
                        openYoutube(track);
                        break;

                    case 5:
                        deleteYoutubeLinks(track);
                        break;

                    case 6:
                        openImageSearch(track);
                        break;

                    case 7:
                        deleteAlbumArt(track);
                        break;

                    // Unlike the other cases, Share reads the current track again inside openShare
                    // instead of using the captured track.
                    case 8:
                        openShare();
                        break;
                }
            }
        });
    }

    /**
     * Wraps the single track in a list because the queue's addTracks takes a list. The toast shows
     * whatever addTracks does with the track.
     */
    private void addTrackToMyQ(Track track) {
        ArrayList<Track> tracks = new ArrayList<>();
        tracks.add(track);
        MusicPlayer.getSharedInstance().getMyQ().addTracks(tracks);
        Utilities.showToast(context, "Track added.");
    }

    /**
     * A mood whose title is "evnenex" in any letter case is refused, because Evnenex takes segments
     * from the editor, not whole tracks. An unknown title (null mood) is ignored without a toast.
     */
    private void showMoodSelection(final Track track, Boolean singleSelection) {
        new MoodSelectionDialog(context).showWithListener(new MoodSelectionDialog.OnMoodSelectedListener() {
            @Override
            public void onMoodSelected(String selectedMoodTitle) {
                // The title from the dialog is looked up by name; a null result skips both the
                // Evnenex check and the add.
                Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithTitle(selectedMoodTitle);
                if(mood != null){
                    if(mood.getTitle().toLowerCase().equals("evnenex")){
                        Utilities.showToast(context, "Choose a segment of song.");
                    }
                    else{
                        ArrayList<Track> tracks = new ArrayList<>();
                        tracks.add(track);
                        mood.addTracks(tracks);
                        Utilities.showToast(context, "Track added.");
                    }
                }
            }
        });
    }

    /**
     * Offers the existing playlist titles plus a field to create a new one. The dialog returns
     * either chosen indices or a new title, and the two paths add the track differently.
     */
    private void showPlaylistsSelection(final Track track) {
        ArrayList<String> playlistsTitles = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsTitles();
        RadioOptsDialog radioOptsDialog = new RadioOptsDialog(context, "Create a Playlist", "Or select a Playlist", "Playlist name", true, playlistsTitles, true);
        radioOptsDialog.showWithListener(new RadioOptsDialog.OnRadioOptsSelectedListener() {
            @Override
            public void onRadioOptsSelected(ArrayList<Integer> selectedIndices) {
                // An empty selection closes without changes or a toast.
                if(selectedIndices.size() == 0)
                    return;

                ArrayList<Track> tracksToAdd = new ArrayList<>();
                tracksToAdd.add(track);
                // The indices come back from the dialog that was given playlistsTitles, and the
                // handler resolves them to Playlist objects. The track is added to each chosen
                // playlist with a single toast at the end.
                ArrayList<Playlist> playlists = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsWithIndices(selectedIndices);
                for(Playlist playlist : playlists){
                    playlist.addTracks(tracksToAdd);
                }

                Utilities.showToast(context, "Track added.");
            }

            @Override
            public void onCreateAndAdd(String title) {
                // Creates the playlist, then finds it again by title. If that lookup returns null,
                // the track is not added and no toast appears.
                MusicPlayer.getSharedInstance().getPlaylistsHandler().addPlaylist(title);
                Playlist playlist = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistWithTitle(title);
                if(playlist != null){
                    ArrayList<Track> tracksToAdd = new ArrayList<>();
                    tracksToAdd.add(track);
                    playlist.addTracks(tracksToAdd);
                    Utilities.showToast(context, "Playlist created and Track added.");
                }
            }
        });
    }

    /**
     * Navigates only when the host implements FragmentChangeHandler; otherwise the click does
     * nothing.
     */
    private void openSettings() {
        if(context instanceof FragmentChangeHandler){
            SettingsFragment settingsFragment = new SettingsFragment();
            ((FragmentChangeHandler)context).changeFragment(settingsFragment, false);
        }
    }

    /**
     * Same host check as openSettings; a host without FragmentChangeHandler ignores the request.
     */
    private void openAlarms() {
        if(context instanceof FragmentChangeHandler){
            AlarmsFragment alarmsFragment = new AlarmsFragment();
            ((FragmentChangeHandler)context).changeFragment(alarmsFragment, false);
        }
    }

    /**
     * Sends the share text for the current track as a plain-text ACTION_SEND intent. With no
     * current track nothing happens.
     */
    private void openShare() {
        Track track = MusicPlayer.getSharedInstance().getCurrentTrack();
        if(track != null){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            String message = Utilities.getShareMessage(context, track);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            sendIntent.setType("text/plain");
            context.startActivity(sendIntent);
        }
    }

    private void openMyQ() {
        if(context instanceof FragmentChangeHandler){
            TracksFragment tracksFragment = new TracksFragment();
            // The queue is handed to the new fragment before changeFragment, so it already has the
            // MyQ tracks when it is shown.
            tracksFragment.tracksQ = MusicPlayer.getSharedInstance().getMyQ();
            ((FragmentChangeHandler)context).changeFragment(tracksFragment, false);
        }
    }

    /**
     * Whether a link exists is judged by the stored YouTube title alone. A null or empty title
     * opens the search dialog with no preselected video; otherwise the stored video URL opens
     * directly. Without a current track nothing happens.
     */
    private void openYoutube() {
        final Track currentTrack = MusicPlayer.getSharedInstance().getCurrentTrack();

        if(currentTrack != null) {
            if (currentTrack.getYoutubeTitle() == null || currentTrack.getYoutubeTitle().isEmpty()) {
                YoutubeVideoSelectionDialog dialog = new YoutubeVideoSelectionDialog(context, currentTrack.getTitle(), currentTrack.getArtist(), null, new YoutubeVideoSelectionDialog.OnYoutubeVideoSelectedListener() {
                    @Override
                    public void onYoutubeVideoSelected(YoutubeVideo selectedVideo) {
                        // The three fields are written to the track object first, and then
                        // updateYoutubeData saves them.
                        currentTrack.setYoutubeTitle(selectedVideo.getTitle());
                        currentTrack.setYoutubeThumbUrl(selectedVideo.getThumbUrl());
                        currentTrack.setYoutubeVideoUrl(selectedVideo.getVideoUrl());
                        DatabaseHandler.getSharedInstance(context).updateYoutubeData(currentTrack);

                        Utilities.showToast(context, "Video linked to track.");
                    }
                });
                dialog.showIn();
            }
            else {
                Utilities.openVideo(context, currentTrack.getYoutubeVideoUrl());
            }
        }
    }

    /**
     * Always opens the selection dialog, even when a link exists. A stored link is prefilled as
     * currentVideo only when its title is non-empty, built from the three stored fields with an
     * empty first argument. Choosing a video overwrites all three fields and saves them.
     */
    private void openYoutube(final Track track) {

        YoutubeVideo currentVideo = null;
        if (track.getYoutubeTitle() != null && !track.getYoutubeTitle().isEmpty()) {
            currentVideo = new YoutubeVideo("", track.getYoutubeTitle(), track.getYoutubeThumbUrl(), track.getYoutubeVideoUrl());
        }

        YoutubeVideoSelectionDialog dialog = new YoutubeVideoSelectionDialog(context, track.getTitle(), track.getArtist(), currentVideo, new YoutubeVideoSelectionDialog.OnYoutubeVideoSelectedListener() {
            @Override
            public void onYoutubeVideoSelected(YoutubeVideo selectedVideo) {
                track.setYoutubeTitle(selectedVideo.getTitle());
                track.setYoutubeThumbUrl(selectedVideo.getThumbUrl());
                track.setYoutubeVideoUrl(selectedVideo.getVideoUrl());
                DatabaseHandler.getSharedInstance(context).updateYoutubeData(track);

                Utilities.showToast(context, "Video linked to track.");
            }
        });
        dialog.showIn();
    }

    /**
     * Clears the link with empty strings rather than null. Both openYoutube variants treat an
     * empty title as no link, so the next request searches again instead of opening a video.
     */
    private void deleteYoutubeLinks(Track track) {
        track.setYoutubeTitle("");
        track.setYoutubeThumbUrl("");
        track.setYoutubeVideoUrl("");
        DatabaseHandler.getSharedInstance(context).updateYoutubeData(track);
        Utilities.showToast(context, "Video link deleted.");
    }

    /**
     * The dialog starts from the track's current full image, with the default drawables as
     * fallbacks. The search mode depends on whether the storage path contains the album name.
     * Example: path "/m/Blue/01.mp3" with album "Blue" searches by track title. A path without
     * "Blue" searches by album. An empty album is contained in every path, so it always gives the
     * title search.
     */
    private void openImageSearch(final Track track) {

        ImageSearchDialog imageSearchDialog = new ImageSearchDialog(context, track.getFullImgUrl(), track.getFullImgStoragePath(), R.drawable.album_default, R.drawable.album_icon_default, "Current Album Cover", "Select Album Cover");
        ImageSearchHandler imageSearchHandler;
        String searchTxt;

        if(track.getStoragePath().contains(track.getAlbum())){
            imageSearchHandler = new TrackImageSearchHandler();
            searchTxt = track.getTitle();
        }
        else{
            imageSearchHandler = new AlbumImageSearchHandler();
            searchTxt = track.getAlbum();
        }

        imageSearchDialog.show(searchTxt, imageSearchHandler, new ImageSearchDialog.OnImageSearchCompletionListener() {
            @Override
            public void onImageSearchImageSelected(final ImageData selectedImage) {
                // Starts the thumb download; the full image follows only if the thumb succeeds.
                // The toast appears at once, before either download finishes.
                startThumbImgDownload(selectedImage, track);
                Utilities.showToast(context, "Downloading Album Cover.");
            }
        });
    }

    /**
     * Saves to filesDir/tracks/thumbs/<id>_<millis>.jpg. Example: id 42 at time 1000 gives
     * .../tracks/thumbs/42_1000.jpg. The timestamp gives each download a new file, so the old
     * thumb is deleted only after the new one has arrived. On failure the track keeps its old
     * thumb and no full download starts.
     */
    private void startThumbImgDownload(final ImageData selectedImage, final Track track) {
        String parentDir = context.getFilesDir().getAbsolutePath() + "/tracks/";
        final String thumbImgStoragePath = parentDir + "thumbs/" + track.getId() + "_" + System.currentTimeMillis()+".jpg";
        LocalImagesHandler.downloadImage(context, selectedImage.getThumbImgUrl(), thumbImgStoragePath, new LocalImagesHandler.OnLocalImageHandleListener() {
            @Override
            public void onImageDownloadComplete(Bitmap bitmap) {
                // Delete already saved thumb image
                if(track.getThumbImgStoragePath() != null && !track.getThumbImgStoragePath().isEmpty())
                    LocalImagesHandler.deleteLocalImage(track.getThumbImgStoragePath());

                // Track fields and the database are updated before the full download begins, so a
                // later failure still leaves the new thumb recorded.
                track.setThumbImgUrl(selectedImage.getThumbImgUrl());
                track.setThumbImgStoragePath(thumbImgStoragePath);
                DatabaseHandler.getSharedInstance(context).updateTrackThumbImgData(track);
                // Posting moves the second download onto the main thread, whatever thread
                // delivered this callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        startFullImgDownload(selectedImage, track);
                    }
                });
            }

            @Override
            public void onLocalImageDownloadFailed() {
                // The failure toast is posted to the main looper because toasts must be shown from
                // the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.showToast(context, "Can't download album cover. Kindly try later.");
                    }
                });
            }
        });
    }

    /**
     * Same pattern as the thumb step, under tracks/fulls/. On success the old full file is
     * removed, the new path is saved, and the pager is refreshed on the main thread. On failure
     * the track keeps the new thumb with its old full image.
     */
    private void startFullImgDownload(final ImageData selectedImage, final Track track) {
        String parentDir = context.getFilesDir().getAbsolutePath() + "/tracks/";
        final String fullImgStoragePath = parentDir + "fulls/" + track.getId() + "_" + System.currentTimeMillis()+".jpg";
        LocalImagesHandler.downloadImage(context, selectedImage.getFullImgUrl(), fullImgStoragePath, new LocalImagesHandler.OnLocalImageHandleListener() {
            @Override
            public void onImageDownloadComplete(Bitmap bitmap) {
                // Delete already saved full image
                if(track.getFullImgStoragePath() != null && !track.getFullImgStoragePath().isEmpty())
                    LocalImagesHandler.deleteLocalImage(track.getFullImgStoragePath());

                track.setFullImgUrl(selectedImage.getFullImgUrl());
                track.setFullImgStoragePath(fullImgStoragePath);
                DatabaseHandler.getSharedInstance(context).updateTrackFullImgData(track);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.showToast(context, "Album Cover Download Complete.");
                        // With getItemPosition returning POSITION_NONE, this rebuilds all three
                        // pager pages, so the new cover appears at once.
                        albumArtAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onLocalImageDownloadFailed() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.showToast(context, "Can't download album cover. Kindly try later.");
                    }
                });
            }
        });
    }

    /**
     * Whether a cover exists is judged by the thumb path alone. The full image is removed only
     * inside that branch, so a track with a full image but no thumb gets the "No Album Cover
     * Found." toast and keeps it. Cleared fields become empty strings, which the non-empty checks
     * elsewhere treat as absent.
     */
    private void deleteAlbumArt(Track track) {
        if(track.getThumbImgStoragePath() != null && !track.getThumbImgStoragePath().isEmpty()){
            LocalImagesHandler.deleteLocalImage(track.getThumbImgStoragePath());
            track.setThumbImgUrl("");
            track.setThumbImgStoragePath("");
            DatabaseHandler.getSharedInstance(context).updateTrackThumbImgData(track);

            if(track.getFullImgStoragePath() != null && !track.getFullImgStoragePath().isEmpty()){
                LocalImagesHandler.deleteLocalImage(track.getFullImgStoragePath());
                track.setFullImgUrl("");
                track.setFullImgStoragePath("");
                DatabaseHandler.getSharedInstance(context).updateTrackFullImgData(track);
            }

            albumArtAdapter.notifyDataSetChanged();
            Utilities.showToast(context, "Album cover deleted.");
        }
        else{
            Utilities.showToast(context, "No Album Cover Found.");
        }
    }


    /**
     * A null track leaves the previous track's details on screen. For a real track, the position
     * bar's range is set to 0..duration with its thumb at 0. The pager is rebuilt and returned to
     * its middle page, and the mood icons are redrawn.
     */
    @Override
    public void onTrackChange(Track track) {
        if(track != null) {
            txtTitle.setText(track.getTitle());
            txtAlbum.setText(track.getAlbum());
            txtCurPos.setText(com.pelnotra.utils.Utilities.secondsToHMSString(0L));
            txtDuration.setText(com.pelnotra.utils.Utilities.secondsToHMSString(track.getDuration()));
            sbCurPos.setRangeValues(0, track.getDuration());
            // The position bar shows playback with its max thumb; its min thumb is not used for
            // position.
            sbCurPos.setSelectedMaxValue(0);
            albumArtAdapter.notifyDataSetChanged();
            // Uses shouldAnimate once and then restores it. Only the change that follows a pager
            // swipe skips the slide.
            vpAlbumArt.setCurrentItem(1, shouldAnimate);
            shouldAnimate = true;

            selectTrackMood(track);
        }
    }

    /**
     * currentPosition is formatted by secondsToHMSString and fed to the max thumb. The play/pause
     * icon is refreshed from isPlaying each time a position arrives, which is how it follows
     * pauses made elsewhere.
     */
    @Override
    public void onTrackCurrentPositionChange(long currentPosition) {
        txtCurPos.setText(com.pelnotra.utils.Utilities.secondsToHMSString(currentPosition));
        sbCurPos.setSelectedMaxValue(currentPosition);
        btnPlayPause.setSelected(MusicPlayer.getSharedInstance().isPlaying());
    }

    @Override
    public void onPlayPauseStateChange() {
        if(MusicPlayer.getSharedInstance().isPlaying()){

        }
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are examined; moves and cancels are ignored. A release inside
     * the tolerance box, as tested below, toggles playback.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointX = event.getX();
                pointY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // A release close to the press point counts as a tap on the album art
                boolean isXDifferenceAllowed = (pointX+tolerance > event.getX() && pointX-tolerance < event.getX());
                boolean isYDifferenceAllowed = (pointY+tolerance > event.getY() && pointY-tolerance < event.getY());
                if( isXDifferenceAllowed && isYDifferenceAllowed){
                    togglePlayPause();
                }
                break;

            default:
                break;
        }
        // Returning false lets the ViewPager still receive every event, so taps and swipes both
        // keep working on the same view.
        return false;
    }

    /**
     * Maps a mood button to the index passed to getMoodWithIndex. The order differs from the field
     * order: Party 0, Inspire 1, Love 2, Sad 3, Relax 4, Gaming 5, Workout 6, Evnenex 7. Any other
     * button gives -1, which callers skip.
     */
    private int getMoodIndex(CustomButton customButton) {
        int index = -1;

        switch (customButton.getId()){
            case R.id.btnMoodSad:
                index = 3;
                break;

            case R.id.btnMoodLove:
                index = 2;
                break;

            case R.id.btnMoodInspire:
                index = 1;
                break;

            case R.id.btnMoodParty:
                index = 0;
                break;

            case R.id.btnMoodEvnenex:
                index = 7;
                break;

            case R.id.btnMoodWorkout:
                index = 6;
                break;

            case R.id.btnMoodGaming:
                index = 5;
                break;

            case R.id.btnMoodRelax:
                index = 4;
                break;

            default:
                break;
        }

        return index;
    }

    @Override
    public void onSingleTap(CustomButton customButton) {
        // Unknown buttons return -1 and are skipped, as is a null mood from the handler.
        int index = getMoodIndex(customButton);
        if(index != -1) {
            Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithIndex(index);
            if(mood != null) {
                // An empty mood only shows a toast with its title; playback is left as it was.
                if(mood.getTracksList().size() == 0){
                    Utilities.showToast(context, "No track added to "+mood.getTitle()+".");
                }
                else {
                    // The mood becomes the play queue only when it is not already set. Tapping the
                    // mood that is already playing keeps its queue and just starts a random track
                    // from it.
                    if (!MusicPlayer.getSharedInstance().isTracksQSetForPlay(mood)) {
                        MusicPlayer.getSharedInstance().setTracksQForPlay(mood);
                    }
                    MusicPlayer.getSharedInstance().playRandomTrack();
                    MusicPlayer.getSharedInstance().play();
                }
            }
        }
    }

    /**
     * Double tap and long press behave the same: both add the current track, and both refuse
     * Evnenex.
     */
    @Override
    public void onDoubleTap(CustomButton customButton) {
        // Adds whatever getCurrentTrack returns at the moment of the gesture; the Evnenex title
        // check is case-insensitive through toLowerCase.
        int index = getMoodIndex(customButton);
        if(index != -1) {
            Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithIndex(index);
            if(mood != null) {
                if(mood.getTitle().toLowerCase().equals("evnenex")){
                    Utilities.showToast(context, "Choose a segment of song.");
                }
                else{
                    ArrayList<Track> tracks = new ArrayList<>();
                    tracks.add(MusicPlayer.getSharedInstance().getCurrentTrack());
                    mood.addTracks(tracks);
                    Utilities.showToast(context, "Track added.");
                }
            }
        }
    }

    @Override
    public void onLongPress(CustomButton customButton) {
        // Same body as onDoubleTap; a change to one gesture's behavior must be made in both places
        // to keep them equal.
        int index = getMoodIndex(customButton);
        if(index != -1) {
            Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithIndex(index);
            if(mood != null) {
                if(mood.getTitle().toLowerCase().equals("evnenex")){
                    Utilities.showToast(context, "Choose a segment of song.");
                }
                else{
                    ArrayList<Track> tracks = new ArrayList<>();
                    tracks.add(MusicPlayer.getSharedInstance().getCurrentTrack());
                    mood.addTracks(tracks);
                    Utilities.showToast(context, "Track added.");
                }
            }
        }
    }

    /**
     * Fires on release. Only the position bar seeks, using the max thumb value cut to an int.
     * Changes to the Evnenex bar are read later by addSegmentToEvnenex.
     */
    @Override
    public void onCustomSeekBarValuesChanged(CustomSeekBar bar, Number minValue, Number maxValue) {
        if(bar == sbCurPos){
            MusicPlayer.getSharedInstance().changeTrackCurrentPosition(maxValue.intValue());
        }
    }

    @Override
    public void onCustomSeekBarValuesChanging(CustomSeekBar bar, Number minValue, Number maxValue) {
        if(bar == sbCurPos){
            txtCurPos.setText(com.pelnotra.utils.Utilities.secondsToHMSString(maxValue.intValue()));
        }
        else if(bar == sbEvnenex){
            txtJMMin.setText(com.pelnotra.utils.Utilities.secondsToHMSString(minValue.intValue()));
            txtJMMax.setText(com.pelnotra.utils.Utilities.secondsToHMSString(maxValue.intValue()));
        }
    }

    /**
     * Exposes the mood panel view; it stays null until onCreateView has bound the layout.
     */
    public LinearLayout getMoodContainer() {
        return moodContainer;
    }

    /**
     * Detects vertical swipes on the main container using only the Y coordinate. Swipes of more
     * than THRESHOLD pixels count, and ACTION_CANCEL ends a gesture like ACTION_UP. onTouch
     * returns true on every event, including ACTION_DOWN, which Android requires before it
     * delivers the rest of the gesture here. startY persists between events, so the swipe handlers
     * compare against the press point.
     */
    class OnSwipeTouchListener implements View.OnTouchListener {

        private static final float THRESHOLD = 10;
        private float startY;

        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Example: a press at y=1800 and release at y=1700 gives distY 100 > 10, and
                    // 1700 < 1800 selects onSwipeUp. A 10-pixel move is not a swipe, because the
                    // test is strict.
                    float distY = Math.abs(motionEvent.getY() - startY);
                    if (distY > THRESHOLD) {
                        if (motionEvent.getY() < startY) {
                            onSwipeUp();
                        } else {
                            onSwipeDown();
                        }
                    }
                    break;
            }
            return true;
        }

        public void onSwipeUp() {
            // Only a swipe starting near the bottom of the screen opens the moods panel
            if(startY > screenHeight*0.85 && !moodsAnimationRunning){
                // The flag is set before the animation starts, and only onAnimationEnd clears it.
                moodsAnimationRunning = true;
                moodContainer.setVisibility(View.VISIBLE);
                // Grows moodContainer to screenWidth by 180 dp converted to pixels over 400 ms.
                // The view is made visible first so the growth can be seen.
                DimensionsChangeAnimation anim = new DimensionsChangeAnimation(moodContainer, screenWidth, (int) Utilities.convertDpToPixel(180, context));
                anim.setDuration(400);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        moodsAnimationRunning = false;
                        // Clearing the animation once it ends detaches it from the view.
                        moodContainer.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                moodContainer.startAnimation(anim);
            }
        }

        /**
         * Collapses the panel only when the gesture started below the panel's top edge, as given
         * by moodContainer.getY. The height animates to 0 over 400 ms, and the view becomes GONE
         * only at the end, so it stays visible while it shrinks.
         */
        public void onSwipeDown() {
            if(startY > moodContainer.getY() && !moodsAnimationRunning){
                moodsAnimationRunning = true;
                DimensionsChangeAnimation anim = new DimensionsChangeAnimation(moodContainer, screenWidth, 0);
                anim.setDuration(400);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        moodsAnimationRunning = false;
                        moodContainer.clearAnimation();
                        moodContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                moodContainer.startAnimation(anim);
            }
        }
    }

    /**
     * Always holds three pages, previous (0), current (1) and next (2), each showing the art
     * MusicPlayer returns for offsets -1, 0 and 1. Any page selection clears shouldAnimate.
     * Reaching page 0 or 2 changes track, and the resulting onTrackChange rebuilds the pages and
     * recenters on page 1.
     */
    private class CustomPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private Context context;

        public CustomPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Each page is inflated fresh, filled, added to the pager, and returned as its own key
            // for isViewFromObject.
            ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.viewpager_item_album_art, collection, false);
            ImageView imgAlbumArt = layout.findViewById(R.id.imgAlbumArt);
            Bitmap bitmap = null;
            switch (position){
                case 0:
                    bitmap = MusicPlayer.getSharedInstance().getAlbumArtForTrackWithOffset(-1);
                    break;

                case 1:
                    bitmap = MusicPlayer.getSharedInstance().getAlbumArtForTrackWithOffset(0);
                    break;

                case 2:
                    bitmap = MusicPlayer.getSharedInstance().getAlbumArtForTrackWithOffset(1);
                    break;

                default:
                    break;
            }

            // A null bitmap from the player leaves the page with no image.
            imgAlbumArt.setImageBitmap(bitmap);

            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() { return 3; }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale, so notifyDataSetChanged destroys and
            // recreates all three with the current neighbours' art.
            return POSITION_NONE;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            // Cleared before the delayed track change so that the onTrackChange it triggers
            // recenters without sliding.
            shouldAnimate = false;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Page 2 plays the next track and page 0 the previous one, each 500 ms after
                    // the selection; page 1 changes nothing.
                    if (position > 1)
                        MusicPlayer.getSharedInstance().playNextTrack();
                    else if (position < 1)
                        MusicPlayer.getSharedInstance().playPreviousTrack();
                }
            }, 500);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Resets all eight icons to their unselected images first, so no highlight carries over from
     * the previous track. Then it highlights at most one button, by matching the track's mood
     * title without regard to case. A null mood or an unmatched title leaves every icon
     * unselected.
     */
    private void selectTrackMood(Track track) {
        btnMoodSad.setImageResource(R.drawable.now_playing_mood_sad);
        btnMoodLove.setImageResource(R.drawable.now_playing_mood_love);
        btnMoodInspire.setImageResource(R.drawable.now_playing_mood_inspire);
        btnMoodParty.setImageResource(R.drawable.now_playing_mood_party);
        btnMoodEvnenex.setImageResource(R.drawable.now_playing_mood_evnenex);
        btnMoodWorkout.setImageResource(R.drawable.now_playing_mood_workout);

        String theme = Settings.getInstance().getTheme();
        // The Gaming icon has theme variants: RED uses the red image and every other theme uses
        // the black one.
        if(theme.equals(Constants.THEME_OPTIONS.RED))
            btnMoodGaming.setImageResource(R.drawable.now_playing_mood_gaming_red);
        else
            btnMoodGaming.setImageResource(R.drawable.now_playing_mood_gaming_black);
        btnMoodRelax.setImageResource(R.drawable.now_playing_mood_relax);

        // getMoodForTrack yields at most one mood, so at most one button is highlighted even if
        // the track belongs to several.
        Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodForTrack(track);
        if (mood != null) {
            if (mood.getTitle().equalsIgnoreCase("Sad")) {
                btnMoodSad.setImageResource(R.drawable.now_playing_mood_sad_sel);
            } else if (mood.getTitle().equalsIgnoreCase("Love")) {
                btnMoodLove.setImageResource(R.drawable.now_playing_mood_love_sel);
            } else if (mood.getTitle().equalsIgnoreCase("Inspire")) {
                btnMoodInspire.setImageResource(R.drawable.now_playing_mood_inspire_sel);
            } else if (mood.getTitle().equalsIgnoreCase("Party")) {
                btnMoodParty.setImageResource(R.drawable.now_playing_mood_party_sel);
            } else if (mood.getTitle().equalsIgnoreCase("Evnenex")) {
                btnMoodEvnenex.setImageResource(R.drawable.now_playing_mood_evnenex_sel);
            } else if (mood.getTitle().equalsIgnoreCase("Workout")) {
                btnMoodWorkout.setImageResource(R.drawable.now_playing_mood_workout_sel);
            } else if (mood.getTitle().equalsIgnoreCase("Gaming")) {
                btnMoodGaming.setImageResource(R.drawable.now_playing_mood_game_sel);
            } else if (mood.getTitle().equalsIgnoreCase("Relax")) {
                btnMoodRelax.setImageResource(R.drawable.now_playing_mood_relax_sel);
            }
        }
    }
}
