/*
 * Stores the music library in SQLite, one shared helper per process, with tables for tracks,
 * playlists and their members, mood members, segments, per-type title and cover overrides, and
 * reminders. Each public method opens the database through the helper and does one read or write,
 * so callers never handle SQL or cursors. Membership tables (playlistTracks, moodTracks) and
 * segments link to tracks only by id, so deleteTrack clears those rows itself. Values are bound as
 * string arguments built by args, while table and column names are spliced in only from literals
 * inside this class.
 */
package com.pelnotra.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnotra.models.Alarm;
import com.pelnotra.models.CustomQ;
import com.pelnotra.models.Mood;
import com.pelnotra.models.Playlist;
import com.pelnotra.models.SegmentedTrack;
import com.pelnotra.models.Track;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The engine's SQLite store: the library's tracks with their play history, YouTube links and
 * covers, playlists, mood tracks, Evnenex segments, renamed albums, artists and genres and their
 * covers, and reminders.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "pelnotra.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Order matters: getTracks reads the cursor by position, so index 0 is id through index 19 for
     * fullImgStoragePath, and this list must stay in step with both the tracks table and those
     * reads.
     */
    private static final String TRACK_COLUMNS = "id, duration, year, playCount, createdAt, lastPlayed, albumId, storageId, "
            + "title, storagePath, album, artist, genre, youtubeTitle, youtubeThumbUrl, youtubeVideoUrl, "
            + "thumbImgUrl, thumbImgStoragePath, fullImgUrl, fullImgStoragePath";

    /**
     * Created lazily by getSharedInstance, which is synchronized so two threads asking at once
     * cannot build two helpers on the same file.
     */
    private static DatabaseHandler sharedInstance;

    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHandler getSharedInstance(Context context) {
        if (sharedInstance == null) {
            // The application context is kept rather than the caller's, so a helper living as long
            // as the process does not hold on to an activity.
            sharedInstance = new DatabaseHandler(context.getApplicationContext());
        }
        return sharedInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; tracks.id has no AUTOINCREMENT
        // because ids are given by the caller, starting from getNextTrackId.
        db.execSQL("CREATE TABLE tracks (id INTEGER PRIMARY KEY, duration INTEGER, year INTEGER, playCount INTEGER, "
                + "createdAt INTEGER, lastPlayed INTEGER, albumId INTEGER, storageId INTEGER, title TEXT, storagePath TEXT, "
                + "album TEXT, artist TEXT, genre TEXT, youtubeTitle TEXT, youtubeThumbUrl TEXT, youtubeVideoUrl TEXT, "
                + "thumbImgUrl TEXT, thumbImgStoragePath TEXT, fullImgUrl TEXT, fullImgStoragePath TEXT)");
        db.execSQL("CREATE TABLE playlists (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, createdAt INTEGER)");
        // No key on the membership tables: the same track can be added to a list twice, which is
        // why single-row deletes pick one rowid and reads order by rowid.
        db.execSQL("CREATE TABLE playlistTracks (playlistId INTEGER, trackId INTEGER)");
        db.execSQL("CREATE TABLE moodTracks (moodId INTEGER, trackId INTEGER)");
        db.execSQL("CREATE TABLE segments (id INTEGER PRIMARY KEY AUTOINCREMENT, trackId INTEGER, startTime INTEGER, endTime INTEGER)");
        // One row per (type, qKey), where type is the model's simple class name, so an album and
        // an artist may share a key without clashing.
        db.execSQL("CREATE TABLE customQs (type TEXT, qKey TEXT, title TEXT, thumbImgUrl TEXT, thumbImgStoragePath TEXT, "
                + "fullImgUrl TEXT, fullImgStoragePath TEXT, PRIMARY KEY (type, qKey))");
        db.execSQL("CREATE TABLE alarms (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, time INTEGER, type TEXT, itemId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Turns each value into its bind string with String.valueOf, so a long id 42 becomes "42" and
     * a null value becomes the text "null", which matches no stored id.
     */
    private static String[] args(Object... values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = String.valueOf(values[i]);
        }
        return strings;
    }

    // ---------------------------------------------------------------- tracks

    /**
     * @return the highest track id in use (0 for an empty library); new ids are pre-incremented from it
     */
    public int getNextTrackId() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(id) FROM tracks", null);
        // An aggregate always returns exactly one row; on an empty table MAX is NULL and getInt
        // reads NULL as 0, which gives the documented 0.
        int id = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return id;
    }

    public void saveTracks(ArrayList<Track> tracks) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the whole batch: if any insert throws, endTransaction runs without
        // the success mark and none of the tracks are kept.
        db.beginTransaction();
        try {
            for (Track t : tracks) {
                ContentValues values = new ContentValues();
                values.put("id", t.getId());
                // The stored duration is the model's value times 1000, so 215 is written as
                // 215000; getTracks passes the stored number back unchanged.
                values.put("duration", t.getDuration() * 1000);
                values.put("year", t.getYear());
                values.put("playCount", t.getPlayCount());
                values.put("createdAt", t.getCreatedAt());
                values.put("lastPlayed", t.getLastPlayed());
                values.put("albumId", t.getAlbumId());
                values.put("storageId", t.getStorageId());
                values.put("title", t.getTitle());
                values.put("storagePath", t.getStoragePath());
                values.put("album", t.getAlbum());
                values.put("artist", t.getArtist());
                values.put("genre", t.getGenre());
                // REPLACE deletes the old row with this id and inserts a new one, so columns not
                // put here (video title and links, cover URLs and paths) come back NULL for a
                // track that was already stored.
                db.insertWithOnConflict("tracks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @return the stored library, in id order
     */
    public ArrayList<Track> getTracks() {
        ArrayList<Track> tracks = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT " + TRACK_COLUMNS + " FROM tracks ORDER BY id", null);
        while (c.moveToNext()) {
            // The first twelve columns go to the constructor by position and the rest through
            // setters, each index matching its place in TRACK_COLUMNS.
            Track t = new Track(c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3), c.getLong(4), c.getLong(5),
                    c.getLong(6), c.getInt(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11));
            t.setGenre(c.getString(12));
            t.setYoutubeTitle(c.getString(13));
            t.setYoutubeThumbUrl(c.getString(14));
            t.setYoutubeVideoUrl(c.getString(15));
            t.setThumbImgUrl(c.getString(16));
            t.setThumbImgStoragePath(c.getString(17));
            t.setFullImgUrl(c.getString(18));
            t.setFullImgStoragePath(c.getString(19));
            tracks.add(t);
        }
        c.close();
        return tracks;
    }

    /**
     * Remove a track from the library, its playlists, moods and segments
     */
    public void deleteTrack(Track track) {
        // The four deletes run separately, not in one transaction, and each removes every row for
        // this track id, including duplicates in the membership tables.
        SQLiteDatabase db = getWritableDatabase();
        String[] id = args(track.getId());
        db.delete("tracks", "id = ?", id);
        db.delete("playlistTracks", "trackId = ?", id);
        db.delete("moodTracks", "trackId = ?", id);
        db.delete("segments", "trackId = ?", id);
    }

    private void updateTrack(Track track, ContentValues values) {
        // Changes only the columns in values; a track whose id is not stored is updated in zero
        // rows without any error.
        getWritableDatabase().update("tracks", values, "id = ?", args(track.getId()));
    }

    /**
     * Store play count and last played time
     */
    public void updateTrackPlayData(Track track) {
        ContentValues values = new ContentValues();
        values.put("playCount", track.getPlayCount());
        values.put("lastPlayed", track.getLastPlayed());
        updateTrack(track, values);
    }

    public void updateYoutubeData(Track track) {
        ContentValues values = new ContentValues();
        values.put("youtubeTitle", track.getYoutubeTitle());
        values.put("youtubeThumbUrl", track.getYoutubeThumbUrl());
        values.put("youtubeVideoUrl", track.getYoutubeVideoUrl());
        updateTrack(track, values);
    }

    public void updateTrackThumbImgData(Track track) {
        ContentValues values = new ContentValues();
        values.put("thumbImgUrl", track.getThumbImgUrl());
        values.put("thumbImgStoragePath", track.getThumbImgStoragePath());
        updateTrack(track, values);
    }

    public void updateTrackFullImgData(Track track) {
        ContentValues values = new ContentValues();
        values.put("fullImgUrl", track.getFullImgUrl());
        values.put("fullImgStoragePath", track.getFullImgStoragePath());
        updateTrack(track, values);
    }

    // ---------------------------------------------------------------- albums, artists, genres

    private void updateCustomQ(CustomQ q, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // The key row is found by the runtime class name, so a subclass of Album would get rows of
        // its own, separate from Album's.
        String type = q.getClass().getSimpleName();
        ContentValues keyValues = new ContentValues();
        keyValues.put("type", type);
        keyValues.put("qKey", q.getKey());
        // Makes sure a row exists first; IGNORE leaves an existing row untouched, so the update
        // below changes only the given columns and keeps earlier titles or covers. For example,
        // renaming an album never stored before inserts (Album, key) with all other columns NULL,
        // then sets its title.
        db.insertWithOnConflict("customQs", null, keyValues, SQLiteDatabase.CONFLICT_IGNORE);
        db.update("customQs", values, "type = ? AND qKey = ?", args(type, q.getKey()));
    }

    /**
     * Store the new title of an album, artist or genre
     */
    public void updateCustomQTitle(CustomQ q) {
        ContentValues values = new ContentValues();
        values.put("title", q.getTitle());
        updateCustomQ(q, values);
    }

    public void updateCustomQThumbImgData(CustomQ q) {
        ContentValues values = new ContentValues();
        values.put("thumbImgUrl", q.getThumbImgUrl());
        values.put("thumbImgStoragePath", q.getThumbImgStoragePath());
        updateCustomQ(q, values);
    }

    public void updateCustomQFullImgData(CustomQ q) {
        ContentValues values = new ContentValues();
        values.put("fullImgUrl", q.getFullImgUrl());
        values.put("fullImgStoragePath", q.getFullImgStoragePath());
        updateCustomQ(q, values);
    }

    /**
     * Give an album, artist or genre its stored title and covers
     */
    public void loadCustomQData(CustomQ q) {
        Cursor c = getReadableDatabase().query("customQs",
                new String[]{"title", "thumbImgUrl", "thumbImgStoragePath", "fullImgUrl", "fullImgStoragePath"},
                "type = ? AND qKey = ?", args(q.getClass().getSimpleName(), q.getKey()), null, null, null);
        if (c.moveToFirst()) {
            // A NULL title means only covers were stored, so the object keeps its own title
            // instead of losing it.
            if (c.getString(0) != null) {
                q.setTitle(c.getString(0));
            }
            // Cover fields are set even when NULL, replacing any values the object had; with no
            // stored row nothing is changed at all.
            q.setThumbImgUrl(c.getString(1));
            q.setThumbImgStoragePath(c.getString(2));
            q.setFullImgUrl(c.getString(3));
            q.setFullImgStoragePath(c.getString(4));
        }
        c.close();
    }

    // ---------------------------------------------------------------- playlists

    /**
     * @return the new playlist's id
     */
    public long insertPlaylist(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("title", playlist.getTitle());
        values.put("createdAt", playlist.getCreatedAt());
        // Returns the AUTOINCREMENT row id, or -1 if the insert fails, and the caller is expected
        // to set it on the playlist.
        return getWritableDatabase().insert("playlists", null, values);
    }

    public void updatePlaylistTitle(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("title", playlist.getTitle());
        getWritableDatabase().update("playlists", values, "id = ?", args(playlist.getId()));
    }

    public void deletePlaylist(Playlist playlist) {
        getWritableDatabase().delete("playlists", "id = ?", args(playlist.getId()));
        // Membership rows carry no foreign key, so they are removed by hand here along with the
        // playlist.
        getWritableDatabase().delete("playlistTracks", "playlistId = ?", args(playlist.getId()));
    }

    /**
     * @param tracks the library by track id
     * @return the custom playlists with their tracks, in creation order
     */
    public ArrayList<Playlist> getPlaylists(HashMap<Long, Track> tracks) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        // Ids grow with each insert (AUTOINCREMENT), so id order is creation order.
        Cursor c = getReadableDatabase().rawQuery("SELECT id, title, createdAt FROM playlists ORDER BY id", null);
        while (c.moveToNext()) {
            Playlist playlist = new Playlist(c.getLong(0), c.getString(1), c.getLong(2));
            for (long trackId : getTrackIds("playlistTracks", "playlistId", playlist.getId())) {
                // Ids with no track in the map, such as tracks no longer in the library, are
                // skipped instead of adding null.
                if (tracks.containsKey(trackId)) {
                    playlist.addTrack(tracks.get(trackId));
                }
            }
            playlists.add(playlist);
        }
        c.close();
        return playlists;
    }

    public void addPlaylistTracks(Playlist playlist, ArrayList<Track> tracks) {
        addTracks("playlistTracks", "playlistId", playlist.getId(), tracks);
    }

    public void deletePlaylistTrack(Playlist playlist, Track track) {
        deleteTrack("playlistTracks", "playlistId", playlist.getId(), track);
    }

    // ---------------------------------------------------------------- moods and segments

    public void addMoodTracks(Mood mood, ArrayList<Track> tracks) {
        addTracks("moodTracks", "moodId", mood.getId(), tracks);
    }

    public void deleteMoodTrack(Mood mood, Track track) {
        deleteTrack("moodTracks", "moodId", mood.getId(), track);
    }

    /**
     * @return ids of the mood's stored tracks, in the order they were added
     */
    public ArrayList<Long> getMoodTrackIds(Mood mood) {
        return getTrackIds("moodTracks", "moodId", mood.getId());
    }

    /**
     * Store an Evnenex segment: a track's part from startTime to endTime, in seconds
     */
    public void saveSegmentedTrack(Track track, long startTime, long endTime) {
        if (track instanceof SegmentedTrack) {
            // Times given for a segment are relative to its start and are stored as times in the
            // whole track: a segment starting at 60 with startTime 10 and endTime 30 stores 70 and
            // 90.
            startTime += ((SegmentedTrack) track).getStartTime();
            endTime += ((SegmentedTrack) track).getStartTime();
        }
        ContentValues values = new ContentValues();
        values.put("trackId", track.getId());
        values.put("startTime", startTime);
        values.put("endTime", endTime);
        getWritableDatabase().insert("segments", null, values);
    }

    public void deleteSegmentedTrack(SegmentedTrack track) {
        // Removes one row only, since the same range can be saved twice; the rowid subquery with
        // LIMIT 1 is needed because a plain DELETE here cannot be limited.
        getWritableDatabase().delete("segments", "rowid IN (SELECT rowid FROM segments WHERE trackId = ? AND startTime = ? AND endTime = ? LIMIT 1)",
                args(track.getId(), track.getStartTime(), track.getEndTime()));
    }

    /**
     * @return the stored segments as {trackId, startTime, endTime}, in the order they were saved
     */
    public ArrayList<long[]> getSegments() {
        ArrayList<long[]> segments = new ArrayList<>();
        // AUTOINCREMENT ids rise with each save, giving save order.
        Cursor c = getReadableDatabase().rawQuery("SELECT trackId, startTime, endTime FROM segments ORDER BY id", null);
        while (c.moveToNext()) {
            segments.add(new long[]{c.getLong(0), c.getLong(1), c.getLong(2)});
        }
        c.close();
        return segments;
    }

    /**
     * Shared by playlists and moods; qColumn and table are literals from this class, and adding a
     * track already present stores a second row.
     */
    private void addTracks(String table, String qColumn, long qId, ArrayList<Track> tracks) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Track t : tracks) {
                ContentValues values = new ContentValues();
                values.put(qColumn, qId);
                values.put("trackId", t.getId());
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void deleteTrack(String table, String qColumn, long qId, Track track) {
        // Deletes one matching membership row, so a track added twice to the same list stays there
        // once.
        getWritableDatabase().delete(table, "rowid IN (SELECT rowid FROM " + table + " WHERE " + qColumn + " = ? AND trackId = ? LIMIT 1)",
                args(qId, track.getId()));
    }

    private ArrayList<Long> getTrackIds(String table, String qColumn, long qId) {
        ArrayList<Long> ids = new ArrayList<>();
        // A new rowid is always larger than every existing one in the table, so rowid order is the
        // order in which tracks were added.
        Cursor c = getReadableDatabase().rawQuery("SELECT trackId FROM " + table + " WHERE " + qColumn + " = ? ORDER BY rowid", args(qId));
        while (c.moveToNext()) {
            ids.add(c.getLong(0));
        }
        c.close();
        return ids;
    }

    // ---------------------------------------------------------------- reminders

    /**
     * @return the new reminder's id
     */
    public long insertAlarm(Alarm alarm) {
        // The new id comes from AUTOINCREMENT because alarmValues leaves id out; the call returns
        // -1 if the insert fails.
        return getWritableDatabase().insert("alarms", null, alarmValues(alarm));
    }

    public void updateAlarm(Alarm alarm) {
        getWritableDatabase().update("alarms", alarmValues(alarm), "id = ?", args(alarm.getId()));
    }

    public void deleteAlarm(Alarm alarm) {
        getWritableDatabase().delete("alarms", "id = ?", args(alarm.getId()));
    }

    /**
     * @return the stored reminders, by time
     */
    public ArrayList<Alarm> getAlarms() {
        ArrayList<Alarm> alarms = new ArrayList<>();
        // Reminders with the same time come back in no set order among themselves.
        Cursor c = getReadableDatabase().rawQuery("SELECT id, title, time, type, itemId FROM alarms ORDER BY time", null);
        while (c.moveToNext()) {
            alarms.add(new Alarm(c.getLong(0), c.getString(1), c.getLong(2), c.getString(3), c.getString(4)));
        }
        c.close();
        return alarms;
    }

    private ContentValues alarmValues(Alarm alarm) {
        // Id is left out so inserts get a fresh one and updates never change the key they match
        // on.
        ContentValues values = new ContentValues();
        values.put("title", alarm.getTitle());
        values.put("time", alarm.getTime());
        values.put("type", alarm.getType());
        values.put("itemId", alarm.getItemId());
        return values;
    }
}
