package com.pelnotra.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnenex.utils.Settings;
import com.pelnotra.MusicPlayer;

/**
 * Receives the AlarmManager alarms set by AlarmsHandler: a reminder going off, or the sleeper's
 * deadline. Both are handed to the player's AlarmsHandler.
 */
public class AlarmReceiver extends BroadcastReceiver
{
    public static final String ACTION_REMINDER = "com.pelnotra.action.REMINDER";
    public static final String ACTION_SLEEPER = "com.pelnotra.action.SLEEPER";
    public static final String EXTRA_ALARM_ID = "alarmId";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        MusicPlayer musicPlayer = MusicPlayer.getSharedInstance();

        if (ACTION_REMINDER.equals(intent.getAction())) {
            // The app's process may have been started for this alarm alone: the library is
            // loaded first, as MainActivity does.
            if (!musicPlayer.isDataLoaded()) {
                Settings.getInstance().initSettings(context.getApplicationContext());
                musicPlayer.prepareMusicPlayer(context.getApplicationContext(), Settings.getInstance().getIgnoreShortTracks());
            }
            musicPlayer.getAlarmsHandler().onReminder(intent.getLongExtra(EXTRA_ALARM_ID, 0));
        } else if (ACTION_SLEEPER.equals(intent.getAction())) {
            // Without loaded data nothing plays in this process, so there is nothing to pause.
            if (musicPlayer.isDataLoaded()) {
                musicPlayer.getAlarmsHandler().onSleeper();
            }
        }
    }
}
