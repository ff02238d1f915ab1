/*
 * Schedules reminders and a sleeper through AlarmsHandler on an engine from EngineTestSupport,
 * takes the scheduled alarm from ShadowAlarmManager, and fires its PendingIntent by hand. The main
 * looper is idled after each firing so AlarmReceiver has run before the assertions. The tests show
 * that a reminder starts playback of its item and is then removed from both the handler and the
 * database. They also show that an edit reschedules in place, that firing after dropEngine still
 * plays through a new shared MusicPlayer, that deleting a reminder cancels it and its stale
 * broadcast plays nothing, and that the sleeper pauses unless it was cancelled.
 */
package com.pelnotra;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evnenex.utils.Settings;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.handlers.AlarmsHandler;
import com.pelnotra.models.Alarm;
import com.pelnotra.models.Playlist;
import com.pelnotra.models.Track;
import com.pelnotra.receivers.AlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmsHandlerTest extends EngineTestSupport {
    /**
     * One hour in milliseconds; 3,600,000 fits in an int before it is widened to long.
     */
    private static final long HOUR = 60 * 60 * 1000;

    private MusicPlayer musicPlayer;
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() {
        Settings.getInstance().initSettings(context);
        musicPlayer = prepare(false);
        // The shadow lets the tests inspect and fire scheduled alarms without waiting for their
        // trigger times.
        alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        // Without the manifest's receiver entry the alarm's broadcast would reach nobody.
        try {
            // Throws NameNotFoundException when the manifest declares no AlarmReceiver, and that
            // case falls into the runtime registration below.
            context.getPackageManager().getReceiverInfo(new ComponentName(context, AlarmReceiver.class), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Covers both broadcast actions the handler schedules: reminders and the sleeper.
            IntentFilter filter = new IntentFilter(AlarmReceiver.ACTION_REMINDER);
            filter.addAction(AlarmReceiver.ACTION_SLEEPER);
            context.registerReceiver(new AlarmReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // send() broadcasts the alarm's PendingIntent. Idling the main looper runs the receiver
        // before the assertions.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playlistReminderGoesOffAndPlaysItsFirstTrack() throws Exception {
        ArrayList<Track> library = musicPlayer.getTracksHandler().getTracks();
        Playlist playlist = musicPlayer.getPlaylistsHandler().addPlaylist("Morning");
        // The playlist holds library tracks 2 and 3, so its first track is library.get(2).
        playlist.addTracks(new ArrayList<>(library.subList(2, 4)));
        long time = System.currentTimeMillis() + HOUR;

        musicPlayer.getAlarmsHandler().setAlarm(playlist, time);
        assertEquals("Morning", musicPlayer.getAlarmsHandler().getAlarms().get(0).getTitle());
        // getNextScheduledAlarm removes the alarm from the shadow's list as it returns it.
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.getNextScheduledAlarm();
        assertEquals(time, scheduled.triggerAtTime);
        assertFalse(musicPlayer.isPlaying());

        fire(scheduled);

        assertTrue(musicPlayer.isPlaying());
        assertSame(library.get(2), musicPlayer.getCurrentTrack());
        // Playback uses the playlist as its queue, not just the single track.
        assertTrue(musicPlayer.isTracksQSetForPlay(playlist));
        // A reminder that went off is used up.
        assertTrue(musicPlayer.getAlarmsHandler().getAlarms().isEmpty());
        assertTrue(DatabaseHandler.getSharedInstance(context).getAlarms().isEmpty());
    }

    @Test
    public void editedReminderGoesOffAtItsNewTime() throws Exception {
        Track track = musicPlayer.getTracksHandler().getTracks().get(1);
        AlarmsHandler alarmsHandler = musicPlayer.getAlarmsHandler();
        alarmsHandler.setAlarm(track, System.currentTimeMillis() + HOUR);
        long newTime = System.currentTimeMillis() + 3 * HOUR;

        Alarm alarm = alarmsHandler.getAlarms().get(0);
        alarm.setTime(newTime);
        alarmsHandler.updateAlarm(alarm);

        // Exactly one alarm after the edit: updateAlarm replaced the first schedule instead of
        // adding a second one.
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.getNextScheduledAlarm();
        assertEquals(newTime, scheduled.triggerAtTime);
        // The edit is also written to the stored alarm row.
        assertEquals(newTime, DatabaseHandler.getSharedInstance(context).getAlarms().get(0).getTime());

        fire(scheduled);

        assertTrue(musicPlayer.isPlaying());
        assertSame(track, musicPlayer.getCurrentTrack());
    }

    @Test
    public void reminderGoesOffAfterTheAppWasGone() throws Exception {
        Track track = musicPlayer.getTracksHandler().getTracks().get(3);
        musicPlayer.getAlarmsHandler().setAlarm(track, System.currentTimeMillis() + HOUR);
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.getNextScheduledAlarm();
        // The engine is dropped before firing. The checks below read
        // MusicPlayer.getSharedInstance(), so the firing must leave a playing shared player
        // behind.
        dropEngine();

        fire(scheduled);

        MusicPlayer newPlayer = MusicPlayer.getSharedInstance();
        assertTrue(newPlayer.isPlaying());
        // Compared by id, not by identity, since the new player's track may be a different object
        // from the old one.
        assertEquals(track.getId(), newPlayer.getCurrentTrack().getId());
    }

    @Test
    public void deletedReminderNeverGoesOff() throws Exception {
        AlarmsHandler alarmsHandler = musicPlayer.getAlarmsHandler();
        alarmsHandler.setAlarm(musicPlayer.getAlbumsHandler().getAlbums().get(0), System.currentTimeMillis() + HOUR);
        // peek leaves the alarm in the shadow's list, so the empty check after deleteAlarm shows
        // the handler cancelled it.
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.peekNextScheduledAlarm();

        alarmsHandler.deleteAlarm(alarmsHandler.getAlarms().get(0));

        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
        assertTrue(DatabaseHandler.getSharedInstance(context).getAlarms().isEmpty());
        // Even its old broadcast, had it been on its way, plays nothing.
        fire(scheduled);
        assertFalse(musicPlayer.isPlaying());
        // Nothing was ever played, so the player still has no current track.
        assertNull(musicPlayer.getCurrentTrack());
    }

    @Test
    public void sleeperPausesAtItsDeadline() throws Exception {
        // Playback is started first so the sleeper has something to pause.
        musicPlayer.playTrack(musicPlayer.getTracksHandler().getTracks().get(0));
        // Half an hour, 1,800,000 ms, after now.
        long deadline = System.currentTimeMillis() + HOUR / 2;

        musicPlayer.getAlarmsHandler().setSleeper(deadline);
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.getNextScheduledAlarm();
        assertEquals(deadline, scheduled.triggerAtTime);
        assertTrue(musicPlayer.isPlaying());

        fire(scheduled);

        assertFalse(musicPlayer.isPlaying());
    }

    @Test
    public void cancelledSleeperDoesNotPause() {
        musicPlayer.playTrack(musicPlayer.getTracksHandler().getTracks().get(0));

        musicPlayer.getAlarmsHandler().setSleeper(System.currentTimeMillis() + HOUR / 2);
        musicPlayer.getAlarmsHandler().cancelSleeper();

        // cancelSleeper removed the scheduled sleeper alarm, and playback was not touched.
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
        assertTrue(musicPlayer.isPlaying());
    }
}
