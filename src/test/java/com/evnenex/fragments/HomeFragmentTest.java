/*
 * Exercises the Home screen inside MainActivity: the category buttons with their tap, double-tap
 * and long-press forms, play and pause, the mood circle and its spin, the quote panel with its
 * camera and gallery picture, sharing, and linking a video to a track. launch is overridden to
 * drain the activities started during start-up, so later checks of started intents see only those
 * the test causes. Several tests relaunch the activity to show that a setting or picture was kept.
 */
package com.evnenex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.evnenex.dataAdapters.TracksListAdapter;
import com.evnenex.utils.Settings;
import com.pelnotra.models.Mood;
import com.pelnotra.models.Track;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home screen's jobs from MainActivity, as a user does them.
 */
public class HomeFragmentTest extends AppTestSupport {

    @Test
    public void categoryButtonsOpenListsChangeModeAndTheCurrentTracksCollection() throws Exception {
        launch();
        // A long press opens the category's track list with the current track selected. Before
        // anything has played there is none, so the selection is null.
        longPress(view(R.id.btnPlaylists));
        assertNull("nothing played yet", ((TracksListAdapter) getField(top(), "listAdapterTracks")).getSelectedTrack());
        back();
        tap(view(R.id.btnTracks));
        assertTrue(top() instanceof TracksFragment);
        // A plain tap on Tracks lists every track the handler holds.
        assertEquals(player().getTracksHandler().getTracks().size(), ((ListView) view(R.id.listTracks)).getAdapter().getCount());
        back();

        // A double tap opens Albums in change mode, which shows btnActionAdd.
        doubleTap(view(R.id.btnAlbums));
        assertTrue(top() instanceof AlbumsFragment);
        assertEquals(View.VISIBLE, view(R.id.btnActionAdd).getVisibility());
        back();

        // Starting playback gives a current track. Long-pressing Artists then opens the handler's
        // own artist object that contains it, with that track selected.
        click(R.id.btnAlbumPlayPause);
        Track current = player().getCurrentTrack();
        longPress(view(R.id.btnArtists));
        TracksFragment tracks = (TracksFragment) top();
        assertSame(player().getArtistsHandler().getArtistContainingTrack(current), tracks.tracksQ);
        assertSame(current, ((TracksListAdapter) getField(tracks, "listAdapterTracks")).getSelectedTrack());
    }

    @Test
    public void buttonsPlayPauseAndOpenMyQSearchSettingsAndAlarms() throws Exception {
        launch();
        click(R.id.btnOptAlarms);
        assertTrue("no track yet: Alarms stay closed", top() instanceof HomeFragment);

        click(R.id.btnAlbumPlayPause);
        assertTrue(player().isPlaying());
        click(R.id.btnAlbumPlayPause);
        assertFalse(player().isPlaying());

        click(R.id.btnMyQ);
        assertSame(player().getMyQ(), ((TracksFragment) top()).tracksQ);
        back();
        click(R.id.btnSearch);
        assertTrue(top() instanceof SearchFragment);
        back();
        click(R.id.btnOptSettings);
        assertTrue(top() instanceof SettingsFragment);
        back();
        click(R.id.btnOptAlarms);
        assertTrue(top() instanceof AlarmsFragment);
    }

    @Test
    public void moodCircleOpensAndFillsMoodsAndTheHandPlaysTheMoodItStopsOn() throws Exception {
        launch();
        Settings.getInstance().setMoodCircleContinuousPlay(true);
        View circle = view(R.id.moodCircle);
        // The mood at index 0 of the handler, which moodPoint(circle, 0) targets on the circle.
        Mood party = player().getMoodsHandler().getMoodWithIndex(0);

        tap(circle, moodPoint(circle, 0));
        assertSame(party, ((MoodTracksFragment) top()).mood);
        assertEquals(View.VISIBLE, view(R.id.btnMoodToggle).getVisibility());
        back();
        // A double tap opens the same mood but hides the toggle button.
        doubleTap(circle = view(R.id.moodCircle), moodPoint(circle, 0));
        assertEquals(View.GONE, view(R.id.btnMoodToggle).getVisibility());
        back();

        click(R.id.btnMoodArrow);
        click(R.id.btnMoodCircleRotate);
        // With every mood empty, spinning only shows a toast.
        assertEquals("Add tracks to moods to play", toast());

        click(R.id.btnAlbumPlayPause);
        // A long press on a mood adds the current track to it.
        longPress(circle = view(R.id.moodCircle), moodPoint(circle, 0));
        assertEquals("Track added.", toast());
        assertTrue(party.getTracksList().contains(player().getCurrentTrack()));
        // Every mood is filled, so the spin finds music wherever it stops.
        for (Mood mood : player().getMoodsHandler().getMoods()) {
            mood.addTracks(player().getTracksHandler().getTracks());
        }

        // Repeat all, so the mood's music still plays when continuous play checks a minute later.
        click(R.id.btnExpRepeat);
        click(R.id.btnExpRepeat);
        click(R.id.btnMoodCircleRotate);
        assertEquals(Settings.getInstance().getHi5Msg(), toast());
        waitFor(() -> toast().startsWith("Playing "));
        // The mood's title is taken from the toast: "Playing relax." gives relax.
        String title = toast().replaceAll("Playing (.*)\\.", "$1");
        Mood mood = player().getMoodsHandler().getMoodWithTitle(title);
        assertTrue(player().isTracksQSetForPlay(mood));
        assertTrue(player().isPlaying());

        // Two seconds let the spin finish. The toasts are then cleared, so the message after the
        // next minute can only come from continuous play spinning again.
        idle(2000);
        ShadowToast.reset();
        idle(60000);
        assertEquals("continuous play spins again", Settings.getInstance().getHi5Msg(), toast());
        // Waiting for the circle to rest leaves none of its timers running past the test.
        waitToRest(view(R.id.moodCircle));
    }

    /** Each theme's circle picture shows mood d, in its mood screen's colour, where the circle reads mood d. */
    @Test
    public void moodCirclePicturesShowEachMoodWhereTheCircleReadsIt() throws Exception {
        // The moods are listed in the circle's order, one to each 45-degree slice.
        String[] moods = {"party", "inspire", "love", "sad", "relax", "game", "workout", "evnenex"};
        for (String theme : new String[]{"red", "black"}) {
            int circle = context.getResources().getIdentifier("mood_circle_bg_" + theme, "drawable", context.getPackageName());
            java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(context.getResources().openRawResource(circle));
            for (int d = 0; d < moods.length; d++) {
                int top = context.getResources().getIdentifier("mood_tracks_top_" + moods[d] + "_" + theme, "drawable", context.getPackageName());
                // Slice d is centred at d·45 + 22.5 degrees, counter-clockwise from the right, and
                // sampled at 0.75 of the radius. On a picture 400 pixels square, d = 2 gives 112.5
                // degrees, so x = 200·(1 + 0.75·cos) ≈ 142 and y = 200·(1 − 0.75·sin) ≈ 61. The
                // minus sign is there because image y grows downward.
                double angle = Math.toRadians(d * 45 + 22.5);
                int x = (int) (picture.getWidth() / 2 * (1 + 0.75 * Math.cos(angle)));
                int y = (int) (picture.getHeight() / 2 * (1 - 0.75 * Math.sin(angle)));
                // The sampled pixel must equal the solid colour of that mood's tracks-screen
                // header drawable in the same theme.
                assertEquals(theme + " " + moods[d], ((android.graphics.drawable.GradientDrawable) context.getDrawable(top)).getColor().getDefaultColor(),
                        picture.getRGB(x, y));
            }
        }
    }

    @Test
    public void pictureFromCameraOrGalleryIsKeptSwipeTogglesThePanelAndTheQuoteComesFromSettings() throws Exception {
        launch();
        // The quote is saved before relaunch, so the new activity reads it from settings.
        Settings.getInstance().setQuoteOnMood("Turn it up.");
        Settings.getInstance().saveSettings();
        relaunch();
        assertEquals("Turn it up.", text(R.id.txtQuote));
        View panel = view(R.id.imgQuoteContainer);
        // A 10-pixel swipe shows the camera and gallery buttons.
        swipe(panel, 10);
        assertEquals(View.VISIBLE, view(R.id.cameraGalleryContainer).getVisibility());

        click(R.id.btnCamera);
        // The permission request is granted. Its intent is then skipped by startedForResult, which
        // looks for the camera intent.
        grantPermissionsAsAsked();
        idle(100);
        Intent camera = startedForResult(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The camera result carries a 40 by 30 bitmap in its data extra. A width of 40 after
        // relaunch shows the picture was kept.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        // Waits until a path for the saved picture is stored under USER_IMG_PATH.
        waitFor(() -> com.evnenex.utils.Utilities.getValueForKey(context, com.evnenex.utils.Constants.KEYS.USER_IMG_PATH) != null);
        assertEquals(View.GONE, view(R.id.txtQuote).getVisibility());
        relaunch();
        assertEquals(40, userImage().getWidth());

        // A 24 by 12 PNG is written to the temporary folder, and its file URI is returned as the
        // gallery result.
        File picked = new File(temporaryFolder.getRoot(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        swipe(view(R.id.imgQuoteContainer), 0);
        click(R.id.btnGallery);
        Intent gallery = startedForResult(Intent.ACTION_PICK);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        idle(100);
        assertEquals(24, userImage().getWidth());
        relaunch();
        assertEquals(24, userImage().getWidth());

        // A swipe of −50 hides the panel and shows the rotate button. The hidden state survives
        // relaunch, and the arrow brings the panel back.
        swipe(view(R.id.imgQuoteContainer), -50);
        assertEquals(View.GONE, view(R.id.imgQuoteContainer).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnMoodCircleRotate).getVisibility());
        assertFalse(relaunch().isFinishing());
        assertEquals("the hidden panel stays hidden", View.GONE, view(R.id.imgQuoteContainer).getVisibility());
        click(R.id.btnMoodArrow);
        assertEquals(View.VISIBLE, view(R.id.imgQuoteContainer).getVisibility());
    }

    @Test
    public void shareSendsTheCurrentTrack() throws Exception {
        launch();
        click(R.id.btnOptShare);
        // With no track, no activity is started.
        assertNull("no track: nothing shared", shadowOf(activity).getNextStartedActivity());

        click(R.id.btnAlbumPlayPause);
        click(R.id.btnOptShare);
        Intent send = shadowOf(activity).getNextStartedActivity();
        Track track = player().getCurrentTrack();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text must be what Utilities.getShareMessage gives for the current track, and must
        // contain its title.
        assertEquals(com.evnenex.utils.Utilities.getShareMessage(activity, track), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(track.getTitle()));
    }

    @Test
    public void youtubeVideoPickedForTheTrackIsSavedAndOpenedLater() throws Exception {
        launch();
        player().playTrack(track("Tide Pool"));
        idle(100);
        click(R.id.btnOptYoutube);
        final Dialog dialog = dialog();
        // Waits until the video search is done, which is when the progress area is gone.
        waitFor(() -> dialog.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
        GridView grid = (GridView) dialog.findViewById(R.id.gridVideos);
        assertEquals(2, grid.getAdapter().getCount());
        dialog.findViewById(R.id.btnSave).performClick();
        // Saving with no video ticked only shows a toast. Ticking the second video and saving
        // closes the dialog.
        assertEquals("Select a video to save.", toast());
        idle(500);
        grid.getChildAt(1).findViewById(R.id.cbCheck).performClick();
        dialog.findViewById(R.id.btnSave).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        assertEquals("Video linked to track.", toast());

        // After relaunch the link is kept, and the button opens the saved video with ACTION_VIEW
        // instead of the dialog.
        relaunch();
        player().playTrack(track("Tide Pool"));
        idle(100);
        click(R.id.btnOptYoutube);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/watch?v=cdTidePool2", view.getDataString());
    }

    // ------------------------------------------------------------------ helpers

    @Override
    protected com.evnenex.activites.MainActivity launch() {
        super.launch();
        // Each call to getNextStartedActivity removes one queued intent, so the empty loop ends
        // once all of them are gone.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        return activity;
    }

    /** The next activity started for a result with that action (a permission request may come first). */
    private Intent startedForResult(String action) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        // Intents with other actions, such as permission requests, are consumed and skipped. If
        // the queue empties first, the test fails and names the action.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (action.equals(started.intent.getAction())) {
                return started.intent;
            }
        }
        throw new AssertionError("not started: " + action);
    }

    private Bitmap userImage() {
        return ((BitmapDrawable) ((ImageView) view(R.id.imgUser)).getDrawable()).getBitmap();
    }

    /** A finger put down on the view and lifted dx pixels to the side. */
    private static void swipe(View view, float dx) {
        // The finger goes down at the centre and lifts dx pixels to the right, or to the left when
        // dx is negative, 100 ms later. No move events are sent in between.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        idle(100);
        touch(view, down, MotionEvent.ACTION_UP, x + dx, y);
        idle(500);
    }

    /** Waits for the circle's spin and its turn back, so that no timer of it outlives the test. */
    private static void waitToRest(final View circle) throws Exception {
        // There are two rounds, one for the spin and one for the turn back. Each waits for
        // isRotating to clear and then 1200 ms more.
        for (int turn = 0; turn < 2; turn++) {
            waitFor(() -> !(Boolean) getField(circle, "isRotating"));
            idle(1200);
        }
    }
}
