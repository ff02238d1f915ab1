package com.pelnotra.handlers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.models.Alarm;
import com.pelnotra.models.Album;
import com.pelnotra.models.Artist;
import com.pelnotra.models.CustomQ;
import com.pelnotra.models.Playlist;
import com.pelnotra.models.Track;
import com.pelnotra.receivers.AlarmReceiver;

import java.util.ArrayList;

/**
 * Keeps the reminders, each of which plays a track, album, artist or playlist at its time, and the
 * sleeper, which pauses playback at a deadline. Both go off through the system AlarmManager and
 * AlarmReceiver.
 */
public class AlarmsHandler
{
    public static final String TYPE_TRACK = "track";
    public static final String TYPE_ALBUM = "album";
    public static final String TYPE_ARTIST = "artist";
    public static final String TYPE_PLAYLIST = "playlist";

    private Context context;
    private ArrayList<Alarm> alarms;

    public AlarmsHandler(Context context)
    {
        this.context = context;
        this.alarms = DatabaseHandler.getSharedInstance(context).getAlarms();

        // Alarms the system dropped (a reboot, an update) are put back. One whose time has passed
        // while nothing ran is left for the user to edit or delete, not played late.
        long now = System.currentTimeMillis();
        for (Alarm alarm : this.alarms) {
            if (alarm.getTime() > now) {
                scheduleAlarm(alarm);
            }
        }
    }

    /**
     * The list AlarmsListAdapter shows: adding, updating and deleting change this same object.
     */
    public ArrayList<Alarm> getAlarms() {
        return this.alarms;
    }

    public void setAlarm(Track track, long time) {
        addAlarm(new Alarm(0, track.getTitle(), time, TYPE_TRACK, String.valueOf(track.getId())));
    }

    public void setAlarm(Album album, long time) {
        addAlarm(new Alarm(0, album.getTitle(), time, TYPE_ALBUM, String.valueOf(album.getId())));
    }

    public void setAlarm(Artist artist, long time) {
        addAlarm(new Alarm(0, artist.getTitle(), time, TYPE_ARTIST, String.valueOf(artist.getId())));
    }

    public void setAlarm(Playlist playlist, long time) {
        addAlarm(new Alarm(0, playlist.getTitle(), time, TYPE_PLAYLIST, String.valueOf(playlist.getId())));
    }

    private void addAlarm(Alarm alarm)
    {
        alarm.setId(DatabaseHandler.getSharedInstance(this.context).insertAlarm(alarm));
        this.alarms.add(alarm);
        scheduleAlarm(alarm);
    }

    /**
     * Saves the alarm's new time and moves its system alarm there.
     */
    public void updateAlarm(Alarm alarm)
    {
        DatabaseHandler.getSharedInstance(this.context).updateAlarm(alarm);
        scheduleAlarm(alarm);
    }

    public void deleteAlarm(Alarm alarm)
    {
        DatabaseHandler.getSharedInstance(this.context).deleteAlarm(alarm);
        this.alarms.remove(alarm);
        getAlarmManager().cancel(getReminderIntent(alarm.getId()));
    }

    /**
     * Pauses playback at deadline (epoch ms). A later call replaces the earlier deadline.
     */
    public void setSleeper(long deadline) {
        setExactAlarm(deadline, getSleeperIntent());
    }

    public void cancelSleeper() {
        getAlarmManager().cancel(getSleeperIntent());
    }

    /**
     * Called by AlarmReceiver when a reminder goes off. The reminder is used up: it leaves the list
     * and the database, then its item's tracks become the play queue and the first one plays. A
     * reminder deleted meanwhile, or whose item is gone, plays nothing.
     */
    public void onReminder(long alarmId)
    {
        Alarm alarm = null;
        for (Alarm a : this.alarms) {
            if (a.getId() == alarmId) {
                alarm = a;
            }
        }
        if (alarm == null) {
            return;
        }
        DatabaseHandler.getSharedInstance(this.context).deleteAlarm(alarm);
        // A new list, not the shown one changed under the alarms screen's adapter: that one
        // keeps its list until it is refreshed.
        this.alarms = new ArrayList<Alarm>(this.alarms);
        this.alarms.remove(alarm);

        MusicPlayer musicPlayer = MusicPlayer.getSharedInstance();
        long itemId = Long.parseLong(alarm.getItemId());

        if (alarm.getType().equals(TYPE_TRACK)) {
            for (Track track : musicPlayer.getTracksHandler().getTracks()) {
                if (track.getId() == itemId) {
                    if (!musicPlayer.areTracksSetForPlay()) {
                        musicPlayer.setTracksForPlay();
                    }
                    musicPlayer.playTrack(track);
                    return;
                }
            }
            return;
        }

        ArrayList<? extends CustomQ> qs;
        if (alarm.getType().equals(TYPE_ALBUM)) {
            qs = musicPlayer.getAlbumsHandler().getAlbums();
        } else if (alarm.getType().equals(TYPE_ARTIST)) {
            qs = musicPlayer.getArtistsHandler().getArtists();
        } else {
            qs = musicPlayer.getPlaylistsHandler().getPlaylists();
        }
        for (CustomQ q : qs) {
            if (q.getId() == itemId) {
                if (q.getTracksList().size() > 0) {
                    musicPlayer.setTracksQForPlay(q);
                    musicPlayer.playTrack(q.getTracksList().get(0));
                }
                return;
            }
        }
    }

    /**
     * Called by AlarmReceiver at the sleeper's deadline.
     */
    public void onSleeper()
    {
        if (MusicPlayer.getSharedInstance().isPlaying()) {
            MusicPlayer.getSharedInstance().pause();
        }
    }

    private void scheduleAlarm(Alarm alarm) {
        setExactAlarm(alarm.getTime(), getReminderIntent(alarm.getId()));
    }

    /**
     * Setting the same PendingIntent again replaces its earlier time. Where the system refuses
     * exact alarms to this app (Android 12 and later, without the user's leave), an inexact one is
     * set instead.
     */
    private void setExactAlarm(long time, PendingIntent pendingIntent)
    {
        AlarmManager alarmManager = getAlarmManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * One PendingIntent per reminder: the request code is the alarm's id.
     */
    private PendingIntent getReminderIntent(long alarmId)
    {
        Intent intent = new Intent(this.context, AlarmReceiver.class);
        intent.setAction(AlarmReceiver.ACTION_REMINDER);
        intent.putExtra(AlarmReceiver.EXTRA_ALARM_ID, alarmId);
        return PendingIntent.getBroadcast(this.context, (int) alarmId, intent, getPendingIntentFlags());
    }

    private PendingIntent getSleeperIntent()
    {
        Intent intent = new Intent(this.context, AlarmReceiver.class);
        intent.setAction(AlarmReceiver.ACTION_SLEEPER);
        return PendingIntent.getBroadcast(this.context, 0, intent, getPendingIntentFlags());
    }

    private int getPendingIntentFlags()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
