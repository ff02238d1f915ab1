/*
 * Runs the music player's home screen: it builds a layout chosen by theme and side-control
 * settings, links an audio visualizer, and turns taps, double taps, long presses and swipes into
 * navigation, playback and settings changes. Playback and library state come from the shared
 * MusicPlayer singleton and preferences from the Settings singleton. Navigation happens only when
 * the hosting context implements FragmentChangeHandler. A spin of the mood circle picks a mood and
 * plays a random track from it; with continuous play on, it queues another spin a minute later
 * through continuousPlayHandler. The user image beside the quote comes from the camera or the
 * gallery, is persisted through Utilities key storage, and is reloaded by initHelper.
 */
package com.evnenex.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cleveroad.audiovisualization.DbmHandler;
import com.cleveroad.audiovisualization.GLAudioVisualizationView;
import com.cleveroad.audiovisualization.VisualizerDbmHandler;
import com.evnenex.R;
import com.evnenex.activites.MainActivity;
import com.evnenex.dialogs.YoutubeVideoSelectionDialog;
import com.evnenex.models.YoutubeVideo;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;
import com.evnenex.widgets.CustomButton;
import com.evnenex.widgets.CustomMoodCircle;
import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.listeners.OnTrackChangeListener;
import com.pelnotra.models.Album;
import com.pelnotra.models.Artist;
import com.pelnotra.models.Mood;
import com.pelnotra.models.Playlist;
import com.pelnotra.models.Track;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements OnTrackChangeListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener, CustomButton.OnGestureListener, CustomMoodCircle.OnCustomMoodCircleChangeListener, MainActivity.OnActivityResultListener
{
    @Bind(R.id.txtNoTracks)
    TextView txtNoTracks;
    @Bind(R.id.btnAlbumPlayPause)
    RelativeLayout btnAlbumPlayPause;
    @Bind(R.id.btnTracks)
    CustomButton btnTracks;
    @Bind(R.id.btnPlaylists)
    CustomButton btnPlaylists;
    @Bind(R.id.btnArtists)
    CustomButton btnArtists;
    @Bind(R.id.btnAlbums)
    CustomButton btnAlbums;
    @Bind(R.id.moodCircle)
    CustomMoodCircle moodCircle;
    @Bind(R.id.cameraGalleryContainer)
    LinearLayout cameraGalleryContainer;
    @Bind(R.id.imgUser)
    ImageView imgUser;
    @Bind(R.id.txtQuote)
    TextView txtQuote;
    @Bind(R.id.imgQuoteContainer)
    RelativeLayout imgQuoteContainer;
    @Bind(R.id.btnMoodCircleRotate)
    ImageView btnMoodCircleRotate;
    @Bind(R.id.visualizer)
    GLAudioVisualizationView visualizer;
    @Bind(R.id.leftSideContainer)
    LinearLayout leftSideContainer;
    @Bind(R.id.rightSideContainer)
    LinearLayout rightSideContainer;
    @Bind(R.id.btnOptYoutube)
    ImageView btnOptYoutube;

    /**
     * Touch-down coordinates stored by onTouch and compared with the release point to tell a tap
     * from a drag.
     */
    private float pointX;
    private float pointY;

    /**
     * The mood started by the last completed spin while continuous play is on;
     * moodContinuousPlayRunnable spins again only while the player's queue is still this mood.
     */
    private Mood continuousPlayMood = null;
    /**
     * Set false when a spin starts and back to true only in rotateMoodCircleToOriginal, so presses
     * of the rotate button during a spin and its return are ignored.
     */
    private Boolean moodCircleRotationAllowed = true;

    /**
     * Holds CAMERA_REQUEST_CODE or GALLERY_REQUEST_CODE for the last image request, so
     * onPermissionsGranted knows which picker to open when the grant arrives later.
     */
    private int currentPermissionAsked = 0;

    /**
     * Distance in pixels, exclusive on both sides, within which a release still counts as a tap in
     * onTouch.
     */
    private int tolerance = 50;

    /**
     * Carries the delayed continuous-play spin; it is cleared in onDestroyView.
     */
    private Handler continuousPlayHandler;


    @Override
    public String getName() {
        return "HomeFragment";
    }

    /**
     * Builds the root view, binds the view fields, then configures them from the current settings.
     * createViewHelper must run first because it supplies the hierarchy that bind searches, and
     * binding must come before any field access below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = this.createViewHelper(inflater, container);

        ButterKnife.bind(this, rootView);
        onTrackChange(MusicPlayer.getSharedInstance().getCurrentTrack());

        btnTracks.setOnGestureListener(this);
        btnPlaylists.setOnGestureListener(this);
        btnArtists.setOnGestureListener(this);
        btnAlbums.setOnGestureListener(this);

        // The image-quote area gets its own swipe listener: a horizontal swipe hides or shows it,
        // and a tap reveals the camera and gallery buttons.
        imgQuoteContainer.setOnTouchListener(new OnDragTouchListener());

        // Only the LEFT side-control value gives a left-handed circle; every other stored value
        // passes true.
        Boolean circleRightHanded = !Settings.getInstance().getSideControls().equals(Constants.SIDE_CONTROL_OPTIONS.LEFT);
        String theme = Settings.getInstance().getTheme();
        // The BLACK and KEYBOARD themes share the black circle background; any other theme gets
        // the red one.
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            moodCircle.setData(R.drawable.mood_circle_bg_black, circleRightHanded);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            moodCircle.setData(R.drawable.mood_circle_bg_black, circleRightHanded);
        } else {
            moodCircle.setData(R.drawable.mood_circle_bg_red, circleRightHanded);
        }
        moodCircle.setOnCustomMoodCircleChangeListener(this);

        // With no tracks loaded, the visualizer is replaced by the empty-library message.
        if (MusicPlayer.getSharedInstance().getTracksHandler().getTracks().size() == 0) {
            txtNoTracks.setVisibility(View.VISIBLE);
            visualizer.setVisibility(View.GONE);
        } else {
            txtNoTracks.setVisibility(View.GONE);
            visualizer.setVisibility(View.VISIBLE);
        }

        // Exactly one of the rotate button and the image-quote area is left visible, matching the
        // stored setting; hideImgQuoteContainer and showImgQuoteContainer keep the same pairing
        // later.
        if (Settings.getInstance().getShowImgQuoteOnMood() == true) {
            btnMoodCircleRotate.setVisibility(View.GONE);
        } else {
            imgQuoteContainer.setVisibility(View.GONE);
        }

        // Image and quote loading is deferred 100 ms on the main thread, so it runs after
        // onCreateView has returned, when the fields are already bound.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                initHelper();
            }
        }, 100);

        // A Handler built with no looper argument uses the looper of the thread running
        // onCreateView, so continuous-play spins are posted back to that thread.
        this.continuousPlayHandler = new Handler();


        // Audio session 0 attaches Android's Visualizer to the global output mix rather than to
        // one player's session, so the visualizer reacts to whatever audio the device is
        // outputting.
        VisualizerDbmHandler visualizerHandler = DbmHandler.Factory.newVisualizerHandler(context, 0);
        visualizer.linkTo(visualizerHandler);

        // Resets the spin guard for every new view, so a spin whose return was cut off by a view
        // teardown cannot leave the new view locked.
        moodCircleRotationAllowed = true;

        return rootView;
    }

    /**
     * Inflates one of two root layouts and one of six center layouts, then places the center
     * layout inside the root's centerContainer. BLACK and KEYBOARD pick the same black layouts,
     * and every other theme picks red ones. Within a theme, RIGHT and LEFT each have their own
     * center layout, and any other side-control value gets the normal one. Example: theme KEYBOARD
     * with side controls LEFT gives fragment_home_black holding home_center_container_left_black.
     */
    private View createViewHelper(LayoutInflater inflater, ViewGroup container) {
        //    Theme
        String theme = Settings.getInstance().getTheme();
        String sideControls = Settings.getInstance().getSideControls();
        View rootView;
        int centerContainerLayout;
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            rootView = inflater.inflate(R.layout.fragment_home_black, container, false);

            if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
                centerContainerLayout = R.layout.home_center_container_right_black;
            } else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
                centerContainerLayout = R.layout.home_center_container_left_black;
            } else {
                centerContainerLayout = R.layout.home_center_container_normal_black;
            }

        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            rootView = inflater.inflate(R.layout.fragment_home_black, container, false);

            if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
                centerContainerLayout = R.layout.home_center_container_right_black;
            } else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
                centerContainerLayout = R.layout.home_center_container_left_black;
            } else {
                centerContainerLayout = R.layout.home_center_container_normal_black;
            }

        } else {
            rootView = inflater.inflate(R.layout.fragment_home_red, container, false);

            if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT)) {
                centerContainerLayout = R.layout.home_center_container_right_red;
            } else if (sideControls.equals(Constants.SIDE_CONTROL_OPTIONS.LEFT)) {
                centerContainerLayout = R.layout.home_center_container_left_red;
            } else {
                centerContainerLayout = R.layout.home_center_container_normal_red;
            }

        }

        // The center layout is inflated against centerContainer with attachToRoot false, so it
        // gets that container's layout params, and is then added explicitly. Every root layout
        // must contain a LinearLayout with id centerContainer, or addView is called on null.
        LinearLayout centerContainer = rootView.findViewById(R.id.centerContainer);
        View centerContainerView = inflater.inflate(centerContainerLayout, centerContainer, false);
        centerContainer.addView(centerContainerView);

        return rootView;
    }

    /**
     * Loads the user image and the quote text. The image loads only when the setting shows the
     * image-quote area and a user image path is stored; in that case the quote and the
     * camera/gallery buttons are hidden. A non-null gallery flag means the path is a picked
     * gallery file, opened by content URI when one is found and by file URI otherwise. Without the
     * flag, the image comes from the app's local user_img.png, and the stored path serves only as
     * the sign that an image exists. The quote text is set in every case.
     */
    private void initHelper() {
        if (Settings.getInstance().getShowImgQuoteOnMood() == true) {
            if (Utilities.getValueForKey(context, Constants.KEYS.USER_IMG_PATH) != null) {
                txtQuote.setVisibility(View.GONE);
                cameraGalleryContainer.setVisibility(View.GONE);

                Bitmap bitmap = null;
                if (Utilities.getValueForKey(context, Constants.KEYS.USER_IMG_FROM_GALLERY) != null) {
                    String path = Utilities.getValueForKey(context, Constants.KEYS.USER_IMG_PATH);
                    try {
                        File imgFile = new File(path);
                        Uri uri = Utilities.getImageContentUri(context, imgFile);
                        if (uri != null) {
                            bitmap = Utilities.rotateCover(context, uri);
                        } else {
                            bitmap = Utilities.rotateCover(context, Uri.fromFile(imgFile));
                        }
                    } catch (Exception ex) {
                        // A failed load leaves bitmap null, so imgUser is given null and shows no
                        // picture.
                        ex.printStackTrace();
                    }
                } else {
                    String path = Utilities.getLocalImagePath(context, "user_img.png");
                    bitmap = Utilities.loadImageFromLocalStorage(path);
                }

                imgUser.setImageBitmap(bitmap);
            }
        }

        txtQuote.setText(Settings.getInstance().getQuoteOnMood());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visualizer resumes after the fragment does and pauses before it, so its activity
        // stays within the fragment's resumed period.
        this.visualizer.onResume();
    }

    @Override
    public void onPause() {
        this.visualizer.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The visualizer is released while its view still exists, before super tears the view
        // hierarchy down.
        this.visualizer.release();
        // A pending continuous-play re-spin goes with the view; the next spin queues it again.
        continuousPlayHandler.removeCallbacks(moodContinuousPlayRunnable);
        super.onDestroyView();
    }

    /* Interactions */

    @Override
    public void onClick(View view) {

        // Dispatches by view id, including ids of layout buttons that have no bound field here;
        // any other id is ignored.
        switch (view.getId()) {
            case R.id.btnSearch:
                this.openSearch();
                break;
            case R.id.btnMyQ:
                this.openMyQ();
                break;
            case R.id.btnAlbumPlayPause:
                this.togglePlayPause();
                break;
            case R.id.btnOptSettings:
                this.openSettings();
                break;
            case R.id.btnOptAlarms:
                this.openAlarms();
                break;
            case R.id.btnOptShare:
                this.openShare();
                break;
            case R.id.btnOptYoutube:
                this.openYoutube();
                break;
            case R.id.btnCamera:
                this.uploadUserImgCamera();
                break;
            case R.id.btnGallery:
                this.uploadUserImgGallery();
                break;
            case R.id.btnMoodCircleRotate:
                this.rotateMoodCircle();
                break;
            case R.id.btnMoodArrow:
                this.toggleImgQuoteVisibility();
                break;
            default:
                break;
        }

    }

    private void togglePlayPause() {
        // Flips playback on the shared player, based on whether it is playing now.
        if (MusicPlayer.getSharedInstance().isPlaying()) {
            MusicPlayer.getSharedInstance().pause();
        } else {
            MusicPlayer.getSharedInstance().play();
        }
    }

    private void openMyQ() {
        // Opens the track list showing the player's MyQ queue; nothing happens when the context
        // cannot change fragments.
        if (this.context instanceof FragmentChangeHandler) {
            TracksFragment tracksFragment = new TracksFragment();
            tracksFragment.tracksQ = MusicPlayer.getSharedInstance().getMyQ();
            ((FragmentChangeHandler) this.context).changeFragment(tracksFragment, false);
        }
    }

    private void toggleImgQuoteVisibility() {
        if (this.imgQuoteContainer.getVisibility() == View.VISIBLE) {
            hideImgQuoteContainer();
        } else {
            showImgQuoteContainer();
        }
    }

    private void openSettings() {
        if (this.context instanceof FragmentChangeHandler) {
            SettingsFragment settingsFragment = new SettingsFragment();
            ((FragmentChangeHandler) this.context).changeFragment(settingsFragment, false);
        }
    }

    private void openAlarms() {
        if (this.context instanceof FragmentChangeHandler) {
            // The alarms screen opens only while the player has a current track.
            if (MusicPlayer.getSharedInstance().getCurrentTrack() != null) {
                AlarmsFragment alarmsFragment = new AlarmsFragment();
                ((FragmentChangeHandler) this.context).changeFragment(alarmsFragment, false);
            }
        }
    }

    private void openShare() {
        // Sends the current track's share message as plain text through ACTION_SEND, started
        // directly without a chooser; with no current track nothing happens.
        Track track = MusicPlayer.getSharedInstance().getCurrentTrack();
        if (track != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            String message = Utilities.getShareMessage(context, track);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            sendIntent.setType("text/plain");
            context.startActivity(sendIntent);
        }
    }

    private void openYoutube() {
        // A track with no stored YouTube title, whether null or empty, opens a selection dialog
        // given its title and artist. The picked video's title, thumbnail and URL are written to
        // the track and persisted through updateYoutubeData. A track that already has a title
        // opens its stored video URL instead, so the title serves as the sign that a video is
        // linked.
        final Track currentTrack = MusicPlayer.getSharedInstance().getCurrentTrack();
        if (currentTrack != null) {
            if (currentTrack.getYoutubeTitle() == null || currentTrack.getYoutubeTitle().isEmpty()) {
                YoutubeVideoSelectionDialog dialog = new YoutubeVideoSelectionDialog(context, currentTrack.getTitle(), currentTrack.getArtist(), null, new YoutubeVideoSelectionDialog.OnYoutubeVideoSelectedListener() {
                    @Override
                    public void onYoutubeVideoSelected(YoutubeVideo selectedVideo) {
                        currentTrack.setYoutubeTitle(selectedVideo.getTitle());
                        currentTrack.setYoutubeThumbUrl(selectedVideo.getThumbUrl());
                        currentTrack.setYoutubeVideoUrl(selectedVideo.getVideoUrl());

                        DatabaseHandler.getSharedInstance(context).updateYoutubeData(currentTrack);
                        Utilities.showToast(context, "Video linked to track.");
                    }
                });

                dialog.showIn();
            } else {
                Utilities.openVideo(context, currentTrack.getYoutubeVideoUrl());
            }
        }
    }

    private void openSearch() {
        if (this.context instanceof FragmentChangeHandler) {
            SearchFragment searchFragment = new SearchFragment();
            ((FragmentChangeHandler) this.context).changeFragment(searchFragment, false);
        }
    }


    /* OnTrackChangeListener */

    @Override
    public void onTrackChange(Track track) {

    }

    @Override
    public void onTrackCurrentPositionChange(long currentPosition) {
    }

    @Override
    public void onPlayPauseStateChange() {

    }


    /* OnSeekBarChangeListener */

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking happens only when the user lets go of the bar, not on every progress change.
        MusicPlayer.getSharedInstance().changeTrackCurrentPosition(seekBar.getProgress());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // ACTION_DOWN records the point, and ACTION_UP toggles playback when the release lies
        // strictly within tolerance on both axes. Example: down at (100, 200) and up at (140, 230)
        // give offsets of 40 and 30, both under 50, so playback toggles. Up at (150, 200) does not
        // toggle, because 150 is not below 100 + 50. Returning false leaves every event to the
        // view's own handling as well.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.pointX = event.getX();
                this.pointY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                boolean sameX = ((this.pointX + this.tolerance) > event.getX() && (this.pointX - this.tolerance) < event.getX());
                boolean sameY = ((this.pointY + this.tolerance) > event.getY() && (this.pointY - this.tolerance) < event.getY());

                if (sameX && sameY) {
                    this.togglePlayPause();
                }

            default:
                break;
        }
        return false;
    }


    /* OnGestureListener */

    @Override
    public void onSingleTap(CustomButton customButton) {
        // Each of the four list buttons opens its own screen; only the tracks screen is handed the
        // full track list.
        if (this.context instanceof FragmentChangeHandler) {
            FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler) this.context;
            if (customButton == btnTracks) {
                TracksFragment tracksFragment = new TracksFragment();
                tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
                fragmentChangeHandler.changeFragment(tracksFragment, false);
            } else if (customButton == btnPlaylists) {
                PlaylistsFragment playlistsFragment = new PlaylistsFragment();
                fragmentChangeHandler.changeFragment(playlistsFragment, false);
            } else if (customButton == btnArtists) {
                ArtistsFragment artistsFragment = new ArtistsFragment();
                fragmentChangeHandler.changeFragment(artistsFragment, false);
            } else if (customButton == btnAlbums) {
                AlbumsFragment albumsFragment = new AlbumsFragment();
                fragmentChangeHandler.changeFragment(albumsFragment, false);
            }
        }

    }

    @Override
    public void onDoubleTap(CustomButton customButton) {
        // Opens the same screens as a single tap, with showChange set to true.
        if (this.context instanceof FragmentChangeHandler) {
            FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler) this.context;
            if (customButton == btnTracks) {
                TracksFragment tracksFragment = new TracksFragment();
                tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
                tracksFragment.showChange = true;
                fragmentChangeHandler.changeFragment(tracksFragment, false);
            } else if (customButton == btnPlaylists) {
                PlaylistsFragment playlistsFragment = new PlaylistsFragment();
                playlistsFragment.showChange = true;
                fragmentChangeHandler.changeFragment(playlistsFragment, false);
            } else if (customButton == btnArtists) {
                ArtistsFragment artistsFragment = new ArtistsFragment();
                artistsFragment.showChange = true;
                fragmentChangeHandler.changeFragment(artistsFragment, false);
            } else if (customButton == btnAlbums) {
                AlbumsFragment albumsFragment = new AlbumsFragment();
                albumsFragment.showChange = true;
                fragmentChangeHandler.changeFragment(albumsFragment, false);
            }
        }
    }

    @Override
    public void onLongPress(CustomButton customButton) {
        // For playlists, artists and albums, long press opens the collection containing the
        // current track. When none is found it falls back to all tracks. showSelected is set in
        // every branch.
        if (this.context instanceof FragmentChangeHandler) {
            FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler) this.context;
            // The tracks button has no collection to look up, so it always opens the full list
            // with the selection shown.
            if (customButton == btnTracks) {
                TracksFragment tracksFragment = new TracksFragment();
                tracksFragment.tracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
                tracksFragment.showSelected = true;
                fragmentChangeHandler.changeFragment(tracksFragment, false);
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
                fragmentChangeHandler.changeFragment(tracksFragment, false);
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
                fragmentChangeHandler.changeFragment(tracksFragment, false);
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
                fragmentChangeHandler.changeFragment(tracksFragment, false);
            }
        }
    }


    /* OnCustomMoodCircleChangeListener */

    private void rotateMoodCircle() {
        // A spin starts only when rotation is allowed, the library has tracks, and the moods
        // handler reports tracks added to moods; each failed check gets its own toast. Starting a
        // spin clears the guard and turns the circle's listener calls on. Only this method turns
        // them on, and rotateMoodCircleToOriginal turns them off again. moodContinuousPlayRunnable
        // also comes through here, so it faces the same checks.
        if (moodCircleRotationAllowed == true) {
            if (MusicPlayer.getSharedInstance().getTracksHandler().getTracks().size() == 0) {
                Utilities.showToast(this.context, "Load music and add tracks to each mood");
            } else if (!MusicPlayer.getSharedInstance().getMoodsHandler().areTracksAddedInMoods()) {
                Utilities.showToast(this.context, "Add tracks to moods to play");
            } else {
                moodCircleRotationAllowed = false;
                moodCircle.setShouldCallListener(true);
                moodCircle.rotateCircleWithDuration(Settings.getInstance().getMoodCircleRotateDuration());

                Utilities.showToast(context, Settings.getInstance().getHi5Msg());
            }
        }
    }

    @Override
    public void onMoodCircleRotateComplete(int selectedIndex) {
        // Handles a finished spin. A null mood for the index only returns the circle to its start.
        // A mood with no tracks gets a toast and nothing plays. Otherwise setTracksQForPlay is
        // called only when isTracksQSetForPlay reports false for this mood, and then a random
        // track is started. Every non-null path also ends in rotateMoodCircleToOriginal, the only
        // place that allows the next spin.
        Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithIndex(selectedIndex);

        if (mood == null) {
            this.rotateMoodCircleToOriginal();
        } else {
            if (mood.getTracksList().size() == 0) {
                Utilities.showToast(this.context, "No track added to " + mood.getTitle() + ".");
            } else {
                Utilities.showToast(this.context, "Playing " + mood.getTitle() + ".");

                if (!MusicPlayer.getSharedInstance().isTracksQSetForPlay(mood)) {
                    MusicPlayer.getSharedInstance().setTracksQForPlay(mood);
                }

                MusicPlayer.getSharedInstance().playRandomTrack();
                MusicPlayer.getSharedInstance().play();

                if (Settings.getInstance().getMoodCircleContinuousPlay() == true) {
                    continuousPlayMood = mood;
                    // 1000 * 60 is 60 000 ms; each spin completed with continuous play on posts
                    // one more, so the cycle repeats about once a minute plus the spin time while
                    // the runnable's checks hold.
                    continuousPlayHandler.postDelayed(moodContinuousPlayRunnable, 1000 * 60);
                }
            }

            this.rotateMoodCircleToOriginal();
        }

    }

    private void rotateMoodCircleToOriginal() {
        // After 1100 ms, the circle's listener calls are switched off, the circle rotates back,
        // and spins are allowed again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                moodCircle.setShouldCallListener(false);
                moodCircle.rotateToOriginal();
                moodCircleRotationAllowed = true;
            }
        }, 1100);
    }

    @Override
    public void onMoodCircleSingleTap(int selectedIndex) {
        // A single tap on a segment opens that mood's track list; a null mood or a context that
        // cannot change fragments does nothing.
        Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithIndex(selectedIndex);

        if (mood != null) {
            if (this.context instanceof FragmentChangeHandler) {
                FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler) this.context;
                MoodTracksFragment moodTracksFragment = new MoodTracksFragment();
                moodTracksFragment.mood = mood;
                fragmentChangeHandler.changeFragment(moodTracksFragment, false);
            }
        }

    }

    @Override
    public void onMoodCircleDoubleTap(int selectedIndex) {
        // Opens the same mood track list as a single tap, with showChange set.
        Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithIndex(selectedIndex);

        if (mood != null) {
            if (this.context instanceof FragmentChangeHandler) {
                FragmentChangeHandler fragmentChangeHandler = (FragmentChangeHandler) this.context;
                MoodTracksFragment moodTracksFragment = new MoodTracksFragment();
                moodTracksFragment.mood = mood;
                moodTracksFragment.showChange = true;
                fragmentChangeHandler.changeFragment(moodTracksFragment, false);
            }
        }
    }

    @Override
    public void onMoodCircleLongPress(int selectedIndex) {
        Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithIndex(selectedIndex);

        if (mood != null) {
            // The mood titled "evnenex", in any letter case, cannot take the current track by long
            // press.
            if (mood.getTitle().toLowerCase().equals("evnenex")) {
                Utilities.showToast(this.context, "Choose a segment of song.");
            } else {
                // For any other mood, the current track is wrapped in a one-element list and added
                // to the mood; with no current track, only a toast is shown.
                Track currentTrack = MusicPlayer.getSharedInstance().getCurrentTrack();
                if (currentTrack == null) {
                    Utilities.showToast(this.context, "Load Music and add tracks to each mood.");
                } else {
                    ArrayList<Track> tracks = new ArrayList<>();
                    tracks.add(currentTrack);
                    mood.addTracks(tracks);
                    Utilities.showToast(this.context, "Track added.");
                }
            }
        }
    }

    /* User Imgage */

    private void uploadUserImgCamera() {
        // currentPermissionAsked is set before asking, because the grant can arrive later through
        // onPermissionsGranted. A true result from requestPermissions opens the camera at once.
        // The context is cast without a check, so it must implement FragmentChangeHandler.
        this.currentPermissionAsked = Constants.CAMERA_REQUEST_CODE;
        if (((FragmentChangeHandler) this.context).requestPermissions(Manifest.permission.CAMERA)) {
            this.uploadUserImgCameraHelper();
        }
    }

    private void uploadUserImgCameraHelper() {
        // ACTION_IMAGE_CAPTURE is started with no output extra; activityResult handles both a
        // returned URI and the thumbnail Bitmap in the "data" extra.
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ((Activity) this.context).startActivityForResult(takePicture, Constants.CAMERA_REQUEST_CODE);
    }

    private void uploadUserImgGallery() {
        // Gallery counterpart of the camera request: it needs READ_EXTERNAL_STORAGE and picks from
        // the external image store.
        this.currentPermissionAsked = Constants.GALLERY_REQUEST_CODE;
        if (((FragmentChangeHandler) this.context).requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            this.uploadUserImgGalleryHelper();
        }
    }

    private void uploadUserImgGalleryHelper() {
        Intent takePicture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) this.context).startActivityForResult(takePicture, Constants.GALLERY_REQUEST_CODE);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result changes the stored image. Any other result just hides the
        // camera/gallery buttons again when an image is already stored, keeping the current
        // picture.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.CAMERA_REQUEST_CODE) {
                // A returned URI is decoded with rotation and falls back to a plain stream decode
                // when that gives null; any exception leaves the bitmap null. With no URI, the
                // small Bitmap that ACTION_IMAGE_CAPTURE puts in the "data" extra is used.
                Uri selectedImage = data.getData();
                Bitmap imgBitmap = null;
                if (selectedImage != null) {
                    try {
                        imgBitmap = Utilities.rotateCover(this.context, selectedImage);
                        if (imgBitmap == null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            InputStream imageStream = this.context.getContentResolver().openInputStream(selectedImage);
                            imgBitmap = BitmapFactory.decodeStream(imageStream, null, options);
                            imageStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    imgBitmap = (Bitmap) data.getExtras().get("data");
                }

                if (imgBitmap != null) {
                    String path = Utilities.getLocalImagePath(context, "user_img.png");
                    // finalImgBitmap exists because imgBitmap is reassigned above, and an
                    // anonymous class can capture only effectively final locals.
                    Bitmap finalImgBitmap = imgBitmap;
                    // Saving runs off the main thread. It stores the saved path under
                    // USER_IMG_PATH and clears USER_IMG_FROM_GALLERY, which sends initHelper to
                    // the local user_img.png next time. The bitmap is shown right away, before the
                    // save finishes.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            String storagePath = Utilities.saveImageToLocalStorage(path, finalImgBitmap);
                            Utilities.saveValueForKey(context, storagePath, Constants.KEYS.USER_IMG_PATH);
                            Utilities.saveValueForKey(context, null, Constants.KEYS.USER_IMG_FROM_GALLERY);
                        }
                    });

                    this.imgUser.setImageBitmap(imgBitmap);
                } else if (selectedImage != null) {
                    this.imgUser.setImageURI(selectedImage);
                }

                this.txtQuote.setVisibility(View.GONE);
                this.cameraGalleryContainer.setVisibility(View.GONE);
            } else if (requestCode == Constants.GALLERY_REQUEST_CODE) {
                Uri selectedImage = data.getData();
                // The rotated bitmap is shown, or the raw URI if rotation throws. The media store
                // path and the "true" gallery flag are stored so initHelper reopens the same file
                // later. With a null URI nothing is stored, but the buttons are still hidden.
                if (selectedImage != null) {
                    try {
                        Bitmap bitmap = Utilities.rotateCover(this.context, selectedImage);
                        this.imgUser.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.imgUser.setImageURI(selectedImage);
                    }
                    String path = Utilities.getRealPathFromURI(this.context, selectedImage);
                    Utilities.saveValueForKey(this.context, path, Constants.KEYS.USER_IMG_PATH);
                    Utilities.saveValueForKey(this.context, "true", Constants.KEYS.USER_IMG_FROM_GALLERY);
                }
                this.txtQuote.setVisibility(View.GONE);
                this.cameraGalleryContainer.setVisibility(View.GONE);
            }
        } else {
            if (Utilities.getValueForKey(this.context, Constants.KEYS.USER_IMG_PATH) != null) {
                this.cameraGalleryContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPermissionsGranted() {
        // Opens whichever picker currentPermissionAsked names; any value other than
        // CAMERA_REQUEST_CODE, including the initial 0, opens the gallery.
        if (this.currentPermissionAsked == Constants.CAMERA_REQUEST_CODE) {
            this.uploadUserImgCameraHelper();
        } else {
            this.uploadUserImgGalleryHelper();
        }
    }

    private void hideImgQuoteContainer() {
        // Hiding the image-quote area brings back the rotate button and persists the choice;
        // showImgQuoteContainer does the reverse and then reloads the image and quote through
        // initHelper.
        this.btnMoodCircleRotate.setVisibility(View.VISIBLE);
        this.imgQuoteContainer.setVisibility(View.GONE);
        Settings settings = Settings.getInstance();
        settings.setShowImgQuoteOnMood(false);
        settings.saveSettings();
    }

    private void showImgQuoteContainer() {
        this.btnMoodCircleRotate.setVisibility(View.GONE);
        this.imgQuoteContainer.setVisibility(View.VISIBLE);
        Settings settings = Settings.getInstance();
        settings.setShowImgQuoteOnMood(true);
        settings.saveSettings();
        this.initHelper();
    }

    private void showBtnCamera() {
        // Reached by a tap on the image-quote area, so the user can pick a new image.
        this.cameraGalleryContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Tells swipes from taps on the image-quote area by horizontal travel alone. More than 10 px
     * of travel to the left hides the area, more than 10 px to the right shows it, and anything
     * less counts as a tap that reveals the camera/gallery buttons. Example: down at x 200 and up
     * at x 185 is 15 px to the left, so the area hides; up at x 205 is a tap. ACTION_CANCEL is
     * judged like ACTION_UP. Returning true claims the gesture, so the up event follows the down.
     */
    class OnDragTouchListener implements View.OnTouchListener {

        private static final float THRESHOLD = 10;

        private float startX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - this.startX) > THRESHOLD) {
                        if (event.getX() < startX) {
                            this.onSwipeLeft();
                        } else {
                            this.onSwipeRight();
                        }
                    } else {
                        showBtnCamera();
                    }
                    break;
            }
            return true;
        }

        public void onSwipeLeft() {
            hideImgQuoteContainer();
        }

        public void onSwipeRight() {
            showImgQuoteContainer();
        }

    }

    /**
     * Runs a minute after a spin completed with continuous play on. It spins again only while the
     * setting is still on, the player's queue is still the remembered mood, and playback is
     * running. Otherwise the cycle ends here, because nothing else reposts it.
     */
    private Runnable moodContinuousPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (Settings.getInstance().getMoodCircleContinuousPlay() == true) {
                if (MusicPlayer.getSharedInstance().isTracksQSetForPlay(continuousPlayMood) && MusicPlayer.getSharedInstance().isPlaying()) {
                    rotateMoodCircle();
                }
            }
        }
    };

    /* Getters */

    public CustomMoodCircle getMoodCircle() {
        // These getters hand the bound views to other code; they return null whenever the fields
        // are unset, such as before binding or after unbind.
        return moodCircle;
    }

    public ImageView getMoodCircleRotateButton() {
        return btnMoodCircleRotate;
    }


    public LinearLayout getLeftControlsContainer() {
        return leftSideContainer;
    }

    public LinearLayout getRightControlsContainer() {
        return rightSideContainer;
    }

    public ImageView getYoutubeButton() {
        return btnOptYoutube;
    }

    public RelativeLayout getImgQuoteContainer() {
        return imgQuoteContainer;
    }

}
