/*
 * Covers reminders and the sleeper. A reminder is added through a Tracks row's menu and a wheel
 * dialog, then listed in AlarmsFragment, edited and deleted. The test fires it by sending the
 * scheduled alarm's PendingIntent. The sleeper is started from two wheels and checked for its
 * countdown, its alarm and its reset. daysAhead builds times to the whole minute, and pickTime
 * turns one into the six wheel positions before tapping Done.
 */
package com.evnenex.fragments;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.pelnotra.models.Track;
import com.wangjie.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminders and the sleeper, from Home's Alarms button.
 */
public class AlarmsFragmentTest extends AppTestSupport {

    @Test
    public void remindersAddedFromTracksAreListedEditedDeletedAndPlayAtTheirTime() throws Exception {
        launch();
        click(R.id.btnAlbumPlayPause);
        click(R.id.btnAlbumPlayPause);
        tap(activity.findViewById(R.id.btnTracks));
        ListView tracks = (ListView) activity.findViewById(R.id.listTracks);
        // The tracks are held now to check later which reminder played: kept is at row 2 and
        // dropped is at row 3.
        Track kept = (Track) tracks.getItemAtPosition(2);
        Track dropped = (Track) tracks.getItemAtPosition(3);

        // A past time is refused and the dialog stays; a future one is taken.
        rowMenu(tracks, 2, R.id.btnListDots, "Add Reminder");
        // Every wheel on its first item: 1 January of this year at 1:00 am.
        for (int id : new int[]{R.id.whYear, R.id.whMonth, R.id.whDay, R.id.whHour, R.id.whMinute, R.id.whHalf}) {
            // Index 0 of every wheel is a time in the past, which the dialog must refuse.
            wheel(id).setSeletion(0);
        }
        dialogClick(R.id.btnDone);
        // The refusal is shown as a toast, and the dialog stays open for another try.
        assertEquals("Can't set reminder for past", toast());
        assertTrue(dialog().isShowing());
        // Tomorrow at 22:30, a time in the future, is accepted.
        pickTime(daysAhead(1, 22, 30));
        assertEquals("Reminder added.", toast());
        rowMenu(tracks, 3, R.id.btnListDots, "Add Reminder");
        pickTime(daysAhead(1, 9, 5));

        back();
        click(R.id.btnOptAlarms);
        assertTrue(top() instanceof AlarmsFragment);
        ListView alarms = (ListView) activity.findViewById(R.id.listAlarms);
        // One row per added reminder, with the reminder for row 2's track first.
        assertEquals(2, alarms.getCount());
        assertEquals(kept.getTitle(), text(row(alarms, 0).findViewById(R.id.txtTitle)));

        // On the hour: minute 0 is on the wheel.
        Calendar edited = daysAhead(2, 0, 0);
        rowMenu(alarms, 0, R.id.rightContainer, "Edit reminder");
        pickTime(edited);
        assertEquals("Reminder updated.", toast());
        // Midnight appears as 12:00 AM, confirming that pickTime's hour mapping lands on the 12
        // slot.
        assertEquals("Time: 12:00 AM", text(row(alarms, 0).findViewById(R.id.txtTime)));
        // The second reminder, the one for dropped, is deleted, so only the edited reminder is
        // left.
        rowMenu(alarms, 1, R.id.rightContainer, "Delete reminder");
        assertEquals(1, alarms.getCount());

        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.getNextScheduledAlarm();
        // The dialog sets the second, not the millisecond.
        assertEquals(edited.getTimeInMillis() / 1000, scheduled.triggerAtTime / 1000);
        assertFalse(player().isPlaying());
        // Firing the alarm starts playback of kept's track, not dropped's.
        scheduled.operation.send();
        idle(500);
        assertTrue(player().isPlaying());
        assertEquals(kept, player().getCurrentTrack());
        assertFalse(dropped.equals(player().getCurrentTrack()));
    }

    @Test
    public void sleeperCountsDownPausesAtItsDeadlineAndResets() throws Exception {
        launch();
        click(R.id.btnAlbumPlayPause);
        click(R.id.btnOptAlarms);
        click(R.id.btnSleeper);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sleeperContainer).getVisibility());
        WheelView hours = (WheelView) activity.findViewById(R.id.whHour);
        WheelView minutes = (WheelView) activity.findViewById(R.id.whMinute);

        // Both wheels still at 0 give an empty duration, which is refused.
        click(R.id.btnStart);
        assertEquals("Invalid sleeper time", toast());

        hours.setSeletion(1);
        // One hour and 30 minutes, so the deadline is 90 minutes after the tap.
        minutes.setSeletion(30);
        long before = System.currentTimeMillis();
        click(R.id.btnStart);
        assertEquals("Sleeper started", toast());
        // The countdown's first tick shows what is left, rounded down.
        waitFor(() -> minutes.getSeletedIndex() == 29);
        assertEquals(1, hours.getSeletedIndex());

        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.peekNextScheduledAlarm();
        long deadline = before + 90 * 60 * 1000;
        // The 5 s window allows for the time between reading before and the sleeper being
        // scheduled.
        assertTrue(scheduled.triggerAtTime >= deadline && scheduled.triggerAtTime < deadline + 5000);
        assertTrue(player().isPlaying());
        // Firing the sleeper's alarm pauses playback.
        scheduled.operation.send();
        idle(500);
        assertFalse(player().isPlaying());

        // Reset sets both wheels back to 0 and cancels the scheduled alarm.
        click(R.id.btnReset);
        assertEquals("Sleeper reset", toast());
        assertEquals(0, hours.getSeletedIndex());
        assertEquals(0, minutes.getSeletedIndex());
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
        click(R.id.btnAlarms);
        click(R.id.btnSleeper);
        // After leaving and reopening the sleeper, 200 ms is long enough for a countdown to tick
        // if one were still running, so minute 0 means none is.
        Thread.sleep(200);
        idle(100);
        assertEquals("no countdown after a reset", 0, minutes.getSeletedIndex());
    }

    /**
     * Seconds and milliseconds are zeroed so the time can be compared with the dialog's result.
     * For example, daysAhead(1, 22, 30) is tomorrow at 22:30:00.000.
     */
    private static Calendar daysAhead(int days, int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * The user turns the reminder dialog's wheels to a time and taps Done.
     */
    private void pickTime(Calendar c) {
        // The year wheel's index counts years from the current year, the month index is Calendar's
        // month counted from 0, and the day index is the day of the month minus 1.
        wheel(R.id.whYear).setSeletion(c.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
        wheel(R.id.whMonth).setSeletion(c.get(Calendar.MONTH));
        wheel(R.id.whDay).setSeletion(c.get(Calendar.DAY_OF_MONTH) - 1);
        // Hour h goes to index h - 1, and 12 o'clock (Calendar.HOUR 0) goes to index 11. For
        // example, 22:30 has HOUR 10, and (10 + 11) % 12 = 9.
        wheel(R.id.whHour).setSeletion((c.get(Calendar.HOUR) + 11) % 12);
        wheel(R.id.whMinute).setSeletion(c.get(Calendar.MINUTE));
        // AM_PM is 0 for AM and 1 for PM, matching the AM/PM wheel's index.
        wheel(R.id.whHalf).setSeletion(c.get(Calendar.AM_PM));
        dialogClick(R.id.btnDone);
    }

    private WheelView wheel(int id) {
        // Each wheel is looked up in the latest dialog, so this works only while the reminder
        // dialog is the dialog shown last.
        return (WheelView) dialogView(id);
    }
}
