/*
 * Drives Now Playing, opened from the player controls, as a user would: the play buttons, swipes
 * on the cover pager, swiping up the mood panel, and the three-dot options. Those options are
 * queue, mood, playlist, info, YouTube link, album cover and share. A second test opens it from
 * the keyboard before anything has played. Gestures are built from raw touch events with idle time
 * between steps so paging and panel animations settle before each check. Most checks read both the
 * player and the views, so the screen is seen to follow the player.
 */
package com.evnenex.fragments;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.pelnotra.models.Track;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Now Playing reached from the player controls, used as a user would.
 */
public class NowPlayingFragmentTest extends AppTestSupport {

    @Test
    public void nowPlayingPagerControlsMoodsAndOptions() throws Exception {
        launch();
        // Playback starts first so Now Playing opens with a current track.
        click(R.id.btnAlbumPlayPause);
        click(R.id.minimumContainer);
        assertTrue(top() instanceof NowPlayingFragment);
        Track first = player().getCurrentTrack();
        assertEquals(first.getTitle(), text(R.id.txtTitle));

        // Controls.
        click(R.id.btnNext);
        Track second = player().getCurrentTrack();
        assertNotEquals(first, second);
        assertEquals(second.getTitle(), text(R.id.txtTitle));
        click(R.id.btnPrevious);
        assertEquals(first, player().getCurrentTrack());
        click(R.id.btnPlayPause);
        assertFalse(player().isPlaying());
        assertFalse(view(R.id.btnPlayPause).isSelected());
        click(R.id.btnPlayPause);
        assertTrue(player().isPlaying());
        assertTrue(view(R.id.btnPlayPause).isSelected());

        // Cover pager: a swipe to the left shows the next track, to the right the previous one.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpAlbumArt);
        int w = pager.getWidth();
        // Drags from 90% to 10% of the pager's width over 100 ms; the idle after it lets the page
        // settle before the track is read.
        drag(pager, w * 0.9f, 100, w * 0.1f, 100, 100);
        idle(1000);
        assertEquals(second, player().getCurrentTrack());
        // The pager moves to item 1 along with the player, so the pager and the track list stay in
        // step.
        assertEquals(1, pager.getCurrentItem());
        drag(pager, w * 0.1f, 100, w * 0.9f, 100, 100);
        idle(1000);
        assertEquals(first, player().getCurrentTrack());

        // Mood panel: swipe up from the bottom; a double tap on Relax adds the track, a tap plays it.
        View main = activity.findViewById(R.id.mainContainer);
        int h = main.getHeight();
        // Starts 5 px above the main container's bottom edge and ends at its middle, which opens
        // the mood panel.
        drag(main, 10, h - 5, 10, h / 2f, 100);
        idle(600);
        View moods = activity.findViewById(R.id.moodContainer);
        assertEquals(View.VISIBLE, moods.getVisibility());
        assertTrue(moods.getHeight() > 0);
        View relax = activity.findViewById(R.id.btnMoodRelax);
        doubleTap(relax);
        assertEquals("Track added.", toast());
        // The double tap adds the current track to Relax, which then holds exactly that one track.
        assertEquals(1, player().getMoodsHandler().getMoodWithTitle("relax").getTracksList().size());
        click(R.id.btnNext);
        // Moving on first shows that the tap plays Relax itself: its only track, first, becomes
        // current and Relax becomes the playing queue.
        tap(relax);
        assertEquals(first, player().getCurrentTrack());
        assertTrue(player().isTracksQSetForPlay(player().getMoodsHandler().getMoodWithTitle("relax")));

        // Options.
        option("Add to My Q");
        // Each option acts on the current track, first.
        assertEquals(first, player().getMyQ().getTracksList().get(0));
        option("Add to Mood");
        dialogClick(R.id.btnMoodParty);
        assertEquals(first, player().getMoodsHandler().getMoodWithTitle("party").getTracksList().get(0));
        option("Add to Playlist");
        dialogType(R.id.etCreateField, "Evening");
        dialogClick(R.id.btnCreate);
        assertEquals(first, player().getPlaylistsHandler().getPlaylistWithTitle("Evening").getTracksList().get(0));
        option("Track Info");
        assertEquals(first.getTitle(), text(dialogView(R.id.txtTitle)));
        dialogClick(R.id.btnCross);

        // YouTube link through its stand-in.
        option("Add/edit Youtube link");
        GridView videos = (GridView) dialogView(R.id.gridVideos);
        // The grid has no rows at first, so the test polls until it has one.
        waitFor(() -> videos.getCount() > 0);
        // The check box is clicked on a view built from the adapter for position 0.
        videos.getAdapter().getView(0, null, videos).findViewById(R.id.cbCheck).performClick();
        dialogClick(R.id.btnSave);
        assertEquals("Video linked to track.", toast());
        String url = first.getYoutubeVideoUrl();
        assertTrue(url, url.startsWith("https://www.youtube.com/watch?v="));
        click(R.id.btnOptYoutube);
        // The YouTube button starts an activity whose data is the saved URL.
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
        option("Delete Youtube link");
        // Deleting leaves an empty string, not null.
        assertEquals("", first.getYoutubeVideoUrl());

        // Album cover through the Last.fm stand-in, downloaded, then deleted.
        option("Add/edit Album Cover");
        GridView images = (GridView) dialogView(R.id.gridImages);
        waitFor(() -> images.getCount() > 0);
        images.performItemClick(null, 0, 0);
        dialogClick(R.id.btnSave);
        // The end of the download is known only from the toast, so the test polls for it.
        waitFor(() -> "Album Cover Download Complete.".equals(toast()));
        File full = new File(first.getFullImgStoragePath());
        assertTrue(full.isFile());
        assertTrue(new File(first.getThumbImgStoragePath()).isFile());
        option("Delete Album Cover");
        assertFalse(full.exists());
        // Deleting the cover removes the full-size file and empties the stored path.
        assertEquals("", first.getFullImgStoragePath());

        // Share.
        click(R.id.btnOptShare);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(first.getTitle()));
    }

    /**
     * Now Playing opened from the keyboard before anything played: the segment editor does not
     * open and the options have no track to act on.
     */
    @Test
    public void withNoTrackTheSegmentEditorAndOptionsStayShut() {
        // The keyboard theme is set before launch, so the tracks screen gets the keyboard, whose
        // bottom container opens Now Playing with nothing played.
        AlbumsFragmentTest.keyboardTheme();
        launch();
        tap(view(R.id.btnTracks));
        click(bottom().getView().findViewById(R.id.btmContainer));
        assertTrue(top() instanceof NowPlayingFragment);
        click(R.id.btnEvnenex);
        // The controls stay visible, so the segment editor did not replace them.
        assertEquals(View.VISIBLE, view(R.id.controlsContainer).getVisibility());
        click(R.id.btn3Dots);
        assertNull(dialog());
    }

    /**
     * Opens the three-dot menu and taps one of its entries.
     */
    private void option(String title) {
        click(R.id.btn3Dots);
        clickText(title);
    }

    /**
     * A finger drawn over a view in ten steps taking the given time.
     */
    private static void drag(View view, float x1, float y1, float x2, float y2, long millis) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps, each after millis / 10 of idle; with x from 900 to 100 the moves
            // land at 820, 740 and so on down to 100.
            idle(millis / 10);
            touch(view, t, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        // Every event shares the down time t, so they form one gesture ending at the target point.
        touch(view, t, MotionEvent.ACTION_UP, x2, y2);
    }
}
