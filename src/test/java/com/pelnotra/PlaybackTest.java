/*
 * Drives playback through the engine on Robolectric's clock: play, pause, next and previous, the
 * three repeat modes, shuffle, segment playback, position callbacks, play counts feeding Top
 * Played, the two fade modes and the notification. Tests advance time with idle and judge the
 * result by what the shared listener recorded in trackChanges, positions and playPauseChanges, or
 * by the left volume of the engine's shadowed MediaPlayer fields. playLibrary prepares the engine
 * and makes the whole library the play queue without starting a track.
 */
package com.pelnotra;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;

import com.pelnotra.models.Mood;
import com.pelnotra.models.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends EngineTestSupport {

    /**
     * The library's tracks by title: Blue Hour 36 s, Copper Sky 40, Engine Room 33,
     * field_recording 31, Lantern Row 42, Night Ferry 47, Quick Step 15, Salt Wind 38, Tide Pool 35.
     */
    private MusicPlayer playLibrary() {
        MusicPlayer musicPlayer = prepare(false);
        // Sets the queue only: getCurrentTrack stays null until playTrack is called.
        musicPlayer.setTracksForPlay();
        return musicPlayer;
    }

    private float volumeOf(String field) throws Exception {
        // Reads one of the engine's private MediaPlayer fields by name and returns its left volume
        // through the Robolectric shadow.
        return shadowOf((MediaPlayer) getField(player(), field)).getLeftVolume();
    }

    @Test
    public void playsPausesAndMovesThroughTheQueue() {
        MusicPlayer musicPlayer = playLibrary();
        assertNull(musicPlayer.getCurrentTrack());
        assertTrue(musicPlayer.areTracksSetForPlay());
        // Index 0 of the library is Blue Hour, as trackChanges later shows.
        Track first = musicPlayer.getTracksHandler().getTracks().get(0);
        musicPlayer.playTrack(first);
        assertTrue(musicPlayer.isPlaying());
        assertSame(first, musicPlayer.getCurrentTrack());
        musicPlayer.playNextTrack();
        musicPlayer.playPreviousTrack();
        // Going back twice from Copper Sky passes Blue Hour and wraps to Tide Pool, the last
        // track.
        musicPlayer.playPreviousTrack();
        assertEquals(Arrays.asList("Blue Hour", "Copper Sky", "Blue Hour", "Tide Pool"), trackChanges);

        int changes = playPauseChanges;
        musicPlayer.pause();
        assertFalse(musicPlayer.isPlaying());
        musicPlayer.play();
        assertTrue(musicPlayer.isPlaying());
        // pause and play each fire onPlayPauseStateChange once, hence two more.
        assertEquals(changes + 2, playPauseChanges);
        assertEquals("Tide Pool", musicPlayer.getCurrentTrack().getTitle());
    }

    @Test
    public void repeatOneReplaysRepeatAllWrapsAndOffStopsAtTheEnd() {
        MusicPlayer musicPlayer = playLibrary();
        assertEquals(0, musicPlayer.getRepeat());
        // toggleRepeat cycles 0, 1, 2 and back to 0; 1 replays the current track and 2 wraps the
        // queue.
        musicPlayer.toggleRepeat();
        assertEquals(1, musicPlayer.getRepeat());
        musicPlayer.playTrack(track("Tide Pool"));
        // Tide Pool lasts 35 s, so 35100 ms goes 100 ms past its end and repeat 1 starts it again,
        // which is recorded as a second change.
        idle(35100);
        assertEquals(Arrays.asList("Tide Pool", "Tide Pool"), trackChanges);

        musicPlayer.toggleRepeat();
        assertEquals(2, musicPlayer.getRepeat());
        // With repeat 2, the end of Tide Pool, the last track, wraps to Blue Hour, the first.
        idle(35100);
        assertEquals("Blue Hour", musicPlayer.getCurrentTrack().getTitle());

        musicPlayer.toggleRepeat();
        assertEquals(0, musicPlayer.getRepeat());
        musicPlayer.playTrack(track("Tide Pool"));
        idle(35100);
        // With repeat off, the end of the last track stops playback and the track stays current.
        assertFalse(musicPlayer.isPlaying());
        assertEquals("Tide Pool", musicPlayer.getCurrentTrack().getTitle());
    }

    @Test
    public void shuffleVisitsEveryTrackOnceThenStops() {
        MusicPlayer musicPlayer = playLibrary();
        musicPlayer.setShuffleOn(true);
        assertTrue(musicPlayer.isShuffleOn());
        musicPlayer.playRandomTrack();
        for (int i = 0; i < 9; i++) {
            // Nine idles of 48 s give 432 s, more than the 317 s the nine tracks last together, so
            // the whole shuffle has time to finish.
            idle(48000);
        }
        assertEquals(9, trackChanges.size());
        // Nine changes with nine distinct titles: no track repeats before shuffle stops.
        assertEquals(9, new HashSet<>(trackChanges).size());
        assertFalse(musicPlayer.isPlaying());
    }

    @Test
    public void aSegmentPlaysFromItsStartToItsEnd() {
        MusicPlayer musicPlayer = prepare(false);
        Mood evnenex = musicPlayer.getMoodsHandler().getEvnenex();
        // The segment covers 10 s to 14 s of Night Ferry, 4 s in all; positions are reported from
        // 0, counted from the segment's start.
        musicPlayer.getMoodsHandler().saveSegmentedTrackToEvnenex(track("Night Ferry"), 10, 14);
        musicPlayer.setTracksQForPlay(evnenex);
        assertTrue(musicPlayer.isTracksQSetForPlay(evnenex));
        musicPlayer.playRandomTrack();
        // At 3.9 s the segment is still playing, with callbacks 0 to 3; 0.2 s more passes its 4 s
        // end and playback stops.
        idle(3900);
        assertTrue(musicPlayer.isPlaying());
        assertEquals(Arrays.asList(0L, 1L, 2L, 3L), positions);
        idle(200);
        assertFalse(musicPlayer.isPlaying());
    }

    @Test
    public void positionCallbacksComeEverySecondInSecondsWhileVisible() {
        MusicPlayer musicPlayer = playLibrary();
        musicPlayer.playTrack(track("Night Ferry"));
        idle(3000);
        // A callback comes as soon as the track plays and then every 1000 ms, so 3000 ms gives
        // four values in whole seconds.
        assertEquals(Arrays.asList(0L, 1L, 2L, 3L), positions);
        // After the seek, 20 is reported at once and 21 one second later.
        musicPlayer.changeTrackCurrentPosition(20);
        idle(1000);
        assertEquals(Arrays.asList(0L, 1L, 2L, 3L, 20L, 21L), positions);

        // Stopped app: the music goes on without position callbacks, which come back on start.
        musicPlayer.release();
        idle(3000);
        assertTrue(musicPlayer.isPlaying());
        assertEquals(6, positions.size());
        // reallocate resumes the callbacks; idle(0) delivers the first at 24, which is 21 plus the
        // 3 s spent released.
        musicPlayer.reallocate();
        idle(0);
        assertEquals(Long.valueOf(24), positions.get(6));
    }

    @Test
    public void playsAreCountedAndFeedTopPlayed() throws Exception {
        MusicPlayer musicPlayer = playLibrary();
        musicPlayer.playTrack(track("Salt Wind"));
        musicPlayer.playTrack(track("Copper Sky"));
        // Salt Wind is played twice and Copper Sky once, so Top Played ranks Salt Wind first.
        musicPlayer.playTrack(track("Salt Wind"));
        assertEquals(Arrays.asList("Salt Wind", "Copper Sky"), titles(musicPlayer.getTracksHandler().getTopPlayed()));
        // Playlist 0, the first system playlist, holds the same tracks in the same order as
        // getTopPlayed.
        assertEquals(Arrays.asList("Salt Wind", "Copper Sky"), titles(musicPlayer.getPlaylistsHandler().getPlaylists().get(0).getTracksList()));
        assertTrue(track("Salt Wind").getLastPlayed() > 0);

        musicPlayer.closeApp();
        dropEngine();
        prepare(false);
        // The play count of 2 comes back from the database after the restart.
        assertEquals(2, track("Salt Wind").getPlayCount());
        assertEquals(Arrays.asList("Salt Wind", "Copper Sky"), titles(player().getTracksHandler().getTopPlayed()));
    }

    @Test
    public void crossFadeOverlapsTheEndOfATrackWithTheNextOne() throws Exception {
        MusicPlayer musicPlayer = playLibrary();
        musicPlayer.setFadeOutIn(true);
        musicPlayer.setCrossFade(true);
        musicPlayer.setFadeDelta(4000);
        musicPlayer.playTrack(track("Salt Wind"));
        musicPlayer.changeTrackCurrentPosition(28);
        // The fade starts 4 s before the end of the 38 s track, 6 s from now.
        idle(7000);
        // At 7000 ms the fade is 1 s into its 4 s: Tide Pool is already current at volume 0.25,
        // while the old track in fadingPlayer is at 0.75.
        assertEquals("Tide Pool", musicPlayer.getCurrentTrack().getTitle());
        assertEquals(0.25f, volumeOf("mediaPlayer"), 0.03f);
        assertEquals(0.75f, volumeOf("fadingPlayer"), 0.03f);
        idle(3000);
        assertEquals(1f, volumeOf("mediaPlayer"), 0.001f);
        // By 10 s after the seek (6 s plus the 4 s fade) the new track is at full volume and
        // fadingPlayer is cleared.
        assertNull(getField(musicPlayer, "fadingPlayer"));
    }

    @Test
    public void outInFadesATrackOutAndTheNextOneIn() throws Exception {
        MusicPlayer musicPlayer = playLibrary();
        musicPlayer.setCrossFade(true);
        // The two setters run in the opposite order to the cross-fade test, and here the result is
        // out-in, so the later of the two calls decides the mode.
        musicPlayer.setFadeOutIn(true);
        musicPlayer.setFadeDelta(4000);
        musicPlayer.playTrack(track("Salt Wind"));
        musicPlayer.changeTrackCurrentPosition(28);
        // 8 s after the seek, Salt Wind is 2 s into its 4 s fade-out, at volume 0.5.
        idle(8000);
        assertEquals("Salt Wind", musicPlayer.getCurrentTrack().getTitle());
        assertEquals(0.5f, volumeOf("mediaPlayer"), 0.03f);
        idle(3000);
        // Salt Wind ended at 10 s, so at 11 s Tide Pool is 1 s into its fade-in at 0.25; by 14 s
        // it is at full volume.
        assertEquals("Tide Pool", musicPlayer.getCurrentTrack().getTitle());
        assertEquals(0.25f, volumeOf("mediaPlayer"), 0.03f);
        idle(3000);
        assertEquals(1f, volumeOf("mediaPlayer"), 0.001f);
    }

    @Test
    public void tappingTheNotificationReachesTheListener() throws Exception {
        MusicPlayer musicPlayer = playLibrary();
        final ArrayList<Context> taps = new ArrayList<>();
        musicPlayer.setOnNotificationClickListener(new MusicPlayer.OnNotificationClickListener() {
            @Override
            public void onNotificationClick(Context context) {
                taps.add(context);
            }
        });
        musicPlayer.playTrack(track("Engine Room"));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Playing a track posts a notification whose title is that track's title.
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("Engine Room", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Sending the content intent and running the looper delivers exactly one tap to the
        // listener.
        notification.contentIntent.send();
        idle(0);
        assertEquals(1, taps.size());

        musicPlayer.closeApp();
        assertFalse(musicPlayer.isPlaying());
        // closeApp stops playback and removes the notification.
        assertEquals(0, shadowOf(notificationManager).getAllNotifications().size());
    }
}
