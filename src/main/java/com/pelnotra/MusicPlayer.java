package com.pelnotra;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.handlers.AlarmsHandler;
import com.pelnotra.handlers.AlbumsHandler;
import com.pelnotra.handlers.ArtistsHandler;
import com.pelnotra.handlers.AudioSettingsHandler;
import com.pelnotra.handlers.GenresHandler;
import com.pelnotra.handlers.MoodsHandler;
import com.pelnotra.handlers.PlaylistsHandler;
import com.pelnotra.handlers.TracksHandler;
import com.pelnotra.listeners.OnTrackChangeListener;
import com.pelnotra.models.Album;
import com.pelnotra.models.CustomQ;
import com.pelnotra.models.Mood;
import com.pelnotra.models.SegmentedTrack;
import com.pelnotra.models.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

/**
 * The player engine: the library with its handlers, the play queue and playback through
 * MediaPlayer, fades, the playback notification and album art. Listener callbacks come on the
 * main thread.
 */
public class MusicPlayer {

    /**
     * Collects timing logs
     */
    public interface LoggingHandler {
        void addLogTime(String message, long time);

        void reportTime();
    }

    /**
     * Called when the playback notification is tapped
     */
    public interface OnNotificationClickListener {
        void onNotificationClick(Context context);
    }

    private static final String TAG = "MusicPlayer";
    private static final String NOTIFICATION_CHANNEL_ID = "pelnotraPlayback";
    private static final int NOTIFICATION_ID = 7001;
    private static final String ACTION_NOTIFICATION_CLICK = "com.pelnotra.action.NOTIFICATION_CLICK";
    /**
     * Volume steps of a fade, in milliseconds.
     */
    private static final int FADE_STEP = 100;

    private static MusicPlayer sharedInstance;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private OnTrackChangeListener onTrackChangeListener;
    private LoggingHandler loggingHandler;
    private OnNotificationClickListener onNotificationClickListener;

    private final TracksHandler tracksHandler = new TracksHandler();
    private final PlaylistsHandler playlistsHandler = new PlaylistsHandler();
    private final ArtistsHandler artistsHandler = new ArtistsHandler();
    private final AlbumsHandler albumsHandler = new AlbumsHandler();
    private final GenresHandler genresHandler = new GenresHandler();
    private final MoodsHandler moodsHandler = new MoodsHandler();
    private AlarmsHandler alarmsHandler;
    private AudioSettingsHandler audioSettingsHandler;
    private final CustomQ myQ = new CustomQ(1, "My Q");
    private boolean dataLoaded = false;

    // Play queue: the shown list of the library or of one queue
    private ArrayList<Track> playList;
    private CustomQ playQ;
    private final ArrayList<Track> shuffleHistory = new ArrayList<>();
    private boolean shuffleOn = false;
    private int repeat = 0;

    // Playback
    private MediaPlayer mediaPlayer;
    private Track currentTrack;
    private int currentIndex = -1;
    private boolean playing = false;
    private int audioSessionId = 0;
    private boolean visible = true;

    // Fades; times are SystemClock.uptimeMillis()
    private boolean crossFade = false;
    private boolean fadeOutIn = false;
    private int fadeDelta = 0;
    private boolean fadeTriggered = false;
    private long fadeInStart = -1;
    private long fadeOutStart = -1;
    private MediaPlayer fadingPlayer;
    private long fadingStart = -1;

    private MusicPlayer() {
    }

    public static synchronized MusicPlayer getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MusicPlayer();
        }
        return sharedInstance;
    }

    // ---------------------------------------------------------------- setup and library

    public Context getContext() {
        return context;
    }

    public void setLoggingHandler(LoggingHandler loggingHandler) {
        this.loggingHandler = loggingHandler;
    }

    public void setOnTrackChangeListener(OnTrackChangeListener onTrackChangeListener) {
        this.onTrackChangeListener = onTrackChangeListener;
    }

    public void setOnNotificationClickListener(OnNotificationClickListener onNotificationClickListener) {
        this.onNotificationClickListener = onNotificationClickListener;
    }

    /**
     * Load the library (from the database, or from the media store on first run), its albums,
     * artists, genres, playlists and moods, and restore the audio settings. Later calls only take
     * the new context and filter.
     *
     * @param context           the activity
     * @param ignoreShortTracks true to leave short tracks out of the shown lists
     */
    public void prepareMusicPlayer(Context context, Boolean ignoreShortTracks) {
        this.context = context;
        log("prepare music player started");
        if (!dataLoaded) {
            registerNotificationClickReceiver();
            getAudioSettingsHandler();
            CustomQ.setIgnoreShortTracks(ignoreShortTracks);
            DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(context);
            ArrayList<Track> tracks = databaseHandler.getTracks();
            if (tracks.isEmpty()) {
                tracks = getMediaStoreTracks(databaseHandler.getNextTrackId());
                databaseHandler.saveTracks(tracks);
            }
            for (Track t : tracks) {
                tracksHandler.addTrack(t);
            }
            loadQs();
            HashMap<Long, Track> tracksById = getTracksById();
            moodsHandler.loadDefaults();
            for (Mood mood : moodsHandler.getMoods()) {
                for (Long id : databaseHandler.getMoodTrackIds(mood)) {
                    if (tracksById.containsKey(id)) {
                        mood.addTrack(tracksById.get(id));
                    }
                }
            }
            Mood evnenex = moodsHandler.getEvnenex();
            for (long[] segment : databaseHandler.getSegments()) {
                if (tracksById.containsKey(segment[0])) {
                    evnenex.addTrack(new SegmentedTrack(tracksById.get(segment[0]), segment[1], segment[2]));
                }
            }
            playlistsHandler.loadPlaylists(tracksById);
            dataLoaded = true;
        }
        refreshFilteredTracks(ignoreShortTracks);
        log("prepare music player end");
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    private void log(String message) {
        if (loggingHandler != null) {
            loggingHandler.addLogTime(message, System.currentTimeMillis());
        }
    }

    private HashMap<Long, Track> getTracksById() {
        HashMap<Long, Track> tracksById = new HashMap<>();
        for (Track t : tracksHandler.getAllTracks()) {
            tracksById.put(t.getId(), t);
        }
        return tracksById;
    }

    /**
     * Make albums, artists and genres from the library
     */
    private void loadQs() {
        albumsHandler.loadAlbums(tracksHandler.getAllTracks());
        artistsHandler.loadArtists(tracksHandler.getAllTracks());
        genresHandler.loadGenres(tracksHandler.getAllTracks());
    }

    /**
     * Music tracks of the media store, by title
     *
     * @param lastId new tracks get ids from lastId + 1
     */
    private ArrayList<Track> getMediaStoreTracks(int lastId) {
        ArrayList<Track> tracks = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<String> projection = new ArrayList<>(Arrays.asList(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.DATA));
        // The media store has a genre column from Android 11 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            projection.add(MediaStore.Audio.Media.GENRE);
        }
        Cursor c = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection.toArray(new String[0]),
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE + " asc");
        if (c != null) {
            while (c.moveToNext()) {
                String artist = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String album = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                Track track = new Track(++lastId,
                        c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION)),
                        c.getLong(c.getColumnIndex(MediaStore.Audio.Media.YEAR)),
                        0,
                        c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)),
                        0,
                        c.getLong(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)),
                        c.getInt(c.getColumnIndex(MediaStore.Audio.Media._ID)),
                        c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)),
                        c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)),
                        album == null || album.equals(MediaStore.UNKNOWN_STRING) ? com.evnenex.utils.Constants.UNKNOWN_ALBUM : album,
                        artist == null || artist.equals(MediaStore.UNKNOWN_STRING) ? com.evnenex.utils.Constants.UNKNOWN_ARTIST : artist);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    track.setGenre(c.getString(c.getColumnIndex(MediaStore.Audio.Media.GENRE)));
                }
                tracks.add(track);
            }
            c.close();
        }
        return tracks;
    }

    /**
     * Store tracks just added to the library and update albums, artists, genres and the system
     * playlists
     */
    public void saveNewTracksToDatabase(ArrayList<Track> newTracks) {
        DatabaseHandler.getSharedInstance(context).saveTracks(newTracks);
        loadQs();
        refreshFilteredTracks(CustomQ.isIgnoringShortTracks());
    }

    /**
     * Leave out short tracks from, or bring them back to, every shown list
     */
    public void refreshFilteredTracks(Boolean ignoreShortTracks) {
        CustomQ.setIgnoreShortTracks(ignoreShortTracks);
        tracksHandler.refreshFilteredTracks(ignoreShortTracks);
        moodsHandler.refreshFilteredTracks(ignoreShortTracks);
        myQ.refreshFilteredTracks(ignoreShortTracks);
        ArrayList<CustomQ> qs = new ArrayList<>();
        qs.addAll(playlistsHandler.getPlaylists());
        qs.addAll(albumsHandler.getAlbums());
        qs.addAll(artistsHandler.getArtists());
        qs.addAll(genresHandler.getGenres());
        for (CustomQ q : qs) {
            q.refreshFilteredTracks(ignoreShortTracks);
        }
        if (dataLoaded) {
            playlistsHandler.refreshSystemPlaylists();
        }
    }

    /**
     * Compare the library with the media store (by file path). Runs off the main thread.
     *
     * @return "additionRequired": media store tracks not in the library; "deletionRequired":
     * library tracks gone from the media store
     */
    public HashMap<String, Boolean> checkTracksRefreshRequired() {
        ArrayList<ArrayList<Track>> changes = getLibraryChanges();
        HashMap<String, Boolean> refreshRequired = new HashMap<>();
        refreshRequired.put("additionRequired", !changes.get(0).isEmpty());
        refreshRequired.put("deletionRequired", !changes.get(1).isEmpty());
        return refreshRequired;
    }

    /**
     * Add the media store's new tracks to the library and delete the gone ones, as the map of
     * checkTracksRefreshRequired says. The lists change on the main thread.
     */
    public void refreshTracks(final HashMap<String, Boolean> refreshRequired) {
        final ArrayList<ArrayList<Track>> changes = getLibraryChanges();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (refreshRequired.get("deletionRequired")) {
                    Track playedTrack = currentTrack;
                    for (Track t : changes.get(1)) {
                        tracksHandler.deleteTrack(t);
                    }
                    // As the lists do after a deletion, the play queue goes on in place of a
                    // deleted current track.
                    if (playedTrack != null && currentTrack == null) {
                        play();
                    }
                }
                if (refreshRequired.get("additionRequired")) {
                    for (Track t : changes.get(0)) {
                        tracksHandler.addTrack(t);
                    }
                    saveNewTracksToDatabase(changes.get(0));
                }
            }
        });
    }

    /**
     * @return {media store tracks not in the library, library tracks not in the media store}
     */
    private ArrayList<ArrayList<Track>> getLibraryChanges() {
        ArrayList<Track> storeTracks = getMediaStoreTracks(DatabaseHandler.getSharedInstance(context).getNextTrackId());
        ArrayList<Track> libraryTracks = new ArrayList<>(tracksHandler.getAllTracks());
        HashSet<String> storePaths = new HashSet<>();
        HashSet<String> libraryPaths = new HashSet<>();
        for (Track t : storeTracks) {
            storePaths.add(t.getStoragePath());
        }
        for (Track t : libraryTracks) {
            libraryPaths.add(t.getStoragePath());
        }
        ArrayList<Track> added = new ArrayList<>();
        ArrayList<Track> deleted = new ArrayList<>();
        for (Track t : storeTracks) {
            if (!libraryPaths.contains(t.getStoragePath())) {
                added.add(t);
            }
        }
        for (Track t : libraryTracks) {
            if (!storePaths.contains(t.getStoragePath())) {
                deleted.add(t);
            }
        }
        ArrayList<ArrayList<Track>> changes = new ArrayList<>();
        changes.add(added);
        changes.add(deleted);
        return changes;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public TracksHandler getTracksHandler() {
        return tracksHandler;
    }

    public PlaylistsHandler getPlaylistsHandler() {
        return playlistsHandler;
    }

    public ArtistsHandler getArtistsHandler() {
        return artistsHandler;
    }

    public AlbumsHandler getAlbumsHandler() {
        return albumsHandler;
    }

    public GenresHandler getGenresHandler() {
        return genresHandler;
    }

    public MoodsHandler getMoodsHandler() {
        return moodsHandler;
    }

    public AlarmsHandler getAlarmsHandler() {
        if (alarmsHandler == null) {
            alarmsHandler = new AlarmsHandler(context);
        }
        return alarmsHandler;
    }

    public AudioSettingsHandler getAudioSettingsHandler() {
        if (audioSettingsHandler == null) {
            audioSettingsHandler = new AudioSettingsHandler(context);
        }
        return audioSettingsHandler;
    }

    /**
     * The user's queue
     */
    public CustomQ getMyQ() {
        return myQ;
    }

    // ---------------------------------------------------------------- play queue

    /**
     * Play the library's shown tracks
     */
    public void setTracksForPlay() {
        setPlayList(tracksHandler.getTracks(), null);
    }

    public boolean areTracksSetForPlay() {
        return playList != null && playList == tracksHandler.getTracks();
    }

    /**
     * Play the shown tracks of a queue
     */
    public void setTracksQForPlay(CustomQ q) {
        setPlayList(q.getTracksList(), q);
    }

    public boolean isTracksQSetForPlay(CustomQ q) {
        return playQ != null && playQ == q;
    }

    private void setPlayList(ArrayList<Track> tracks, CustomQ q) {
        playList = tracks;
        playQ = q;
        currentIndex = tracks.indexOf(currentTrack);
        shuffleHistory.clear();
    }

    public boolean isShuffleOn() {
        return shuffleOn;
    }

    public void setShuffleOn(boolean shuffleOn) {
        this.shuffleOn = shuffleOn;
        shuffleHistory.clear();
        if (shuffleOn && currentTrack != null) {
            shuffleHistory.add(currentTrack);
        }
    }

    /**
     * @return 0 off, 1 repeat one, 2 repeat all
     */
    public int getRepeat() {
        return repeat;
    }

    /**
     * Off, then repeat one, then repeat all, then off again
     */
    public void toggleRepeat() {
        repeat = (repeat + 1) % 3;
    }

    /**
     * @return position of the current track in the play queue, -1 if it is not in it
     */
    private int getCurrentIndex() {
        if (playList == null) {
            return -1;
        }
        if (currentIndex < 0 || currentIndex >= playList.size() || playList.get(currentIndex) != currentTrack) {
            currentIndex = playList.indexOf(currentTrack);
        }
        return currentIndex;
    }

    /**
     * The track that follows the current one
     *
     * @param atEnd true when the current track has ended (repeat applies), false for "next"
     * @return the track, or null when playback stops
     */
    private Track getNextTrack(boolean atEnd) {
        if (playList == null || playList.isEmpty()) {
            return null;
        }
        if (atEnd && repeat == 1 && currentTrack != null) {
            return currentTrack;
        }
        if (shuffleOn) {
            ArrayList<Track> left = new ArrayList<>();
            for (Track t : playList) {
                if (!shuffleHistory.contains(t) && t != currentTrack) {
                    left.add(t);
                }
            }
            if (left.isEmpty()) {
                if (atEnd && repeat != 2) {
                    return null;
                }
                shuffleHistory.clear();
                for (Track t : playList) {
                    if (t != currentTrack || playList.size() == 1) {
                        left.add(t);
                    }
                }
            }
            return left.get(random.nextInt(left.size()));
        }
        int index = getCurrentIndex();
        if (index + 1 < playList.size()) {
            return playList.get(index + 1);
        }
        return atEnd && repeat != 2 ? null : playList.get(0);
    }

    /**
     * The track before the current one: the previous shuffled one, else the one above it,
     * the last after the first
     */
    private Track getPreviousTrack() {
        if (playList == null || playList.isEmpty()) {
            return null;
        }
        int historyIndex = shuffleHistory.indexOf(currentTrack);
        if (shuffleOn && historyIndex > 0) {
            return shuffleHistory.get(historyIndex - 1);
        }
        int index = getCurrentIndex();
        return index > 0 ? playList.get(index - 1) : playList.get(playList.size() - 1);
    }

    public void playNextTrack() {
        Track next = getNextTrack(false);
        if (next != null) {
            playTrack(next);
        }
    }

    public void playPreviousTrack() {
        Track previous = getPreviousTrack();
        if (previous != null) {
            playTrack(previous);
        }
    }

    /**
     * Play a track of the play queue picked at random
     */
    public void playRandomTrack() {
        if (playList != null && !playList.isEmpty()) {
            playTrack(playList.get(random.nextInt(playList.size())));
        }
    }

    // ---------------------------------------------------------------- playback

    /**
     * @return the loaded track, null before any
     */
    public Track getCurrentTrack() {
        return currentTrack;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Start a track from its beginning
     */
    public void playTrack(Track track) {
        endFades();
        startTrack(track, false);
    }

    /**
     * Resume; with nothing loaded, start the current track again, or the first of the play queue
     */
    public void play() {
        if (playing) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
            playing = true;
            onPlaybackStateChanged();
        } else if (currentTrack != null) {
            playTrack(currentTrack);
        } else {
            if (playList == null) {
                setTracksForPlay();
            }
            if (!playList.isEmpty()) {
                playTrack(playList.get(0));
            }
        }
    }

    public void pause() {
        if (!playing) {
            return;
        }
        endFades();
        mediaPlayer.pause();
        playing = false;
        onPlaybackStateChanged();
    }

    /**
     * Seek
     *
     * @param position seconds from the start of the track (of the segment for a segment)
     */
    public void changeTrackCurrentPosition(int position) {
        if (mediaPlayer == null) {
            return;
        }
        endFades();
        // The fade and segment end timers start again once the seek is done.
        handler.removeCallbacks(eventTimer);
        mediaPlayer.seekTo((int) ((getStartSeconds() + position) * 1000));
        if (onTrackChangeListener != null && visible) {
            onTrackChangeListener.onTrackCurrentPositionChange(position);
        }
    }

    /**
     * @return one audio session for every MediaPlayer of the app, for the audio effects
     */
    public int getAudioSessionId() {
        if (audioSessionId == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audioSessionId = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
        }
        return audioSessionId;
    }

    /**
     * Load a track into a new MediaPlayer, count a play and start it
     *
     * @param fadeIn true to start silent and fade in over the fade duration
     */
    private void startTrack(Track track, boolean fadeIn) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentTrack = track;
        currentIndex = playList == null ? -1 : playList.indexOf(track);
        if (shuffleOn && !shuffleHistory.contains(track)) {
            shuffleHistory.add(track);
        }
        fadeTriggered = false;
        fadeOutStart = -1;
        fadeInStart = fadeIn && fadeDelta > 0 ? SystemClock.uptimeMillis() : -1;
        try {
            MediaPlayer player = new MediaPlayer();
            if (getAudioSessionId() != 0) {
                player.setAudioSessionId(getAudioSessionId());
            }
            player.setDataSource(track.getStoragePath());
            player.setOnCompletionListener(onCompletionListener);
            player.setOnSeekCompleteListener(onSeekCompleteListener);
            player.prepare();
            if (getStartSeconds() > 0) {
                player.seekTo((int) (getStartSeconds() * 1000));
            }
            float volume = getVolume(SystemClock.uptimeMillis());
            player.setVolume(volume, volume);
            player.start();
            mediaPlayer = player;
            playing = true;
            countPlay(track);
        } catch (Exception e) {
            Log.e(TAG, "Can't play " + track.getStoragePath(), e);
            playing = false;
        }
        if (onTrackChangeListener != null) {
            onTrackChangeListener.onTrackChange(track);
        }
        onPlaybackStateChanged();
        if (fadeInStart >= 0) {
            handler.removeCallbacks(fader);
            handler.post(fader);
        }
    }

    /**
     * Count a play of the track (of its library track for a segment) and store it
     */
    private void countPlay(Track track) {
        Track libraryTrack = track instanceof SegmentedTrack ? ((SegmentedTrack) track).getTrack() : track;
        libraryTrack.setPlayCount(libraryTrack.getPlayCount() + 1);
        libraryTrack.setLastPlayed(System.currentTimeMillis());
        DatabaseHandler.getSharedInstance(context).updateTrackPlayData(libraryTrack);
        if (dataLoaded) {
            playlistsHandler.refreshSystemPlaylists();
        }
    }

    private long getStartSeconds() {
        return currentTrack instanceof SegmentedTrack ? ((SegmentedTrack) currentTrack).getStartTime() : 0;
    }

    /**
     * @return where the current track ends, in milliseconds of its file
     */
    private long getEndMillis() {
        if (currentTrack instanceof SegmentedTrack) {
            return ((SegmentedTrack) currentTrack).getEndTime() * 1000;
        }
        return mediaPlayer.getDuration();
    }

    /**
     * @return position in seconds from the start of the track (of the segment for a segment)
     */
    private long getPositionSeconds() {
        return Math.max(0, mediaPlayer.getCurrentPosition() / 1000 - getStartSeconds());
    }

    private final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            if (player == fadingPlayer) {
                fadingPlayer.release();
                fadingPlayer = null;
            } else if (player == mediaPlayer) {
                onTrackEnd();
            }
        }
    };

    private final MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer player) {
            if (player == mediaPlayer) {
                scheduleEvents();
            }
        }
    };

    /**
     * The current track (or segment) reached its end: play the next one as repeat and shuffle say,
     * or stop
     */
    private void onTrackEnd() {
        Track next = getNextTrack(true);
        if (next != null) {
            startTrack(next, fadeOutIn);
        } else {
            endFades();
            mediaPlayer.release();
            mediaPlayer = null;
            playing = false;
            onPlaybackStateChanged();
        }
    }

    /**
     * Tell the listener and the notification, and start or stop the timers
     */
    private void onPlaybackStateChanged() {
        if (onTrackChangeListener != null) {
            onTrackChangeListener.onPlayPauseStateChange();
            if (mediaPlayer != null && visible) {
                onTrackChangeListener.onTrackCurrentPositionChange(getPositionSeconds());
            }
        }
        updateNotification();
        handler.removeCallbacks(positionTicker);
        if (playing && visible) {
            handler.postDelayed(positionTicker, 1000);
        }
        scheduleEvents();
    }

    /**
     * Every second while playing: the position, in seconds
     */
    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            if (playing && mediaPlayer != null) {
                if (onTrackChangeListener != null) {
                    onTrackChangeListener.onTrackCurrentPositionChange(getPositionSeconds());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Runs at the next point where playback must act: the start of a fade or the end of a segment
     */
    private final Runnable eventTimer = new Runnable() {
        @Override
        public void run() {
            if (!playing || mediaPlayer == null) {
                return;
            }
            long position = mediaPlayer.getCurrentPosition();
            if (currentTrack instanceof SegmentedTrack && position >= getEndMillis()) {
                onTrackEnd();
                return;
            }
            if (isFadeOn() && !fadeTriggered && position >= getEndMillis() - fadeDelta) {
                startFade();
            }
            scheduleEvents();
        }
    };

    private void scheduleEvents() {
        handler.removeCallbacks(eventTimer);
        if (!playing || mediaPlayer == null) {
            return;
        }
        long position = mediaPlayer.getCurrentPosition();
        long next = Long.MAX_VALUE;
        if (currentTrack instanceof SegmentedTrack) {
            next = getEndMillis();
        }
        if (isFadeOn() && !fadeTriggered) {
            next = Math.min(next, getEndMillis() - fadeDelta);
        }
        if (next != Long.MAX_VALUE) {
            handler.postDelayed(eventTimer, Math.max(0, next - position));
        }
    }

    // ---------------------------------------------------------------- fades

    /**
     * Cross fade: the end of a track overlaps the start of the next. Turning it on turns out-in off.
     */
    public void setCrossFade(boolean crossFade) {
        this.crossFade = crossFade;
        if (crossFade) {
            fadeOutIn = false;
        }
    }

    /**
     * Out-in fade: a track fades out at its end and the next one fades in. Turning it on turns
     * cross fade off.
     */
    public void setFadeOutIn(boolean fadeOutIn) {
        this.fadeOutIn = fadeOutIn;
        if (fadeOutIn) {
            crossFade = false;
        }
    }

    /**
     * @param fadeDelta fade duration in milliseconds
     */
    public void setFadeDelta(int fadeDelta) {
        this.fadeDelta = fadeDelta;
    }

    private boolean isFadeOn() {
        return (crossFade || fadeOutIn) && fadeDelta > 0;
    }

    /**
     * The current track is one fade duration from its end: cross fade into the next one, or fade
     * it out
     */
    private void startFade() {
        fadeTriggered = true;
        long now = SystemClock.uptimeMillis();
        Track next = crossFade ? getNextTrack(true) : null;
        if (next != null) {
            fadingPlayer = mediaPlayer;
            fadingStart = now;
            mediaPlayer = null;
            startTrack(next, true);
        } else {
            fadeOutStart = now;
        }
        handler.removeCallbacks(fader);
        handler.post(fader);
    }

    /**
     * Volume of the current track at a time, from its fade in and fade out
     */
    private float getVolume(long now) {
        float volume = 1f;
        if (fadeInStart >= 0) {
            volume *= Math.min(1f, (now - fadeInStart) / (float) fadeDelta);
        }
        if (fadeOutStart >= 0) {
            volume *= Math.max(0f, 1f - (now - fadeOutStart) / (float) fadeDelta);
        }
        return volume;
    }

    /**
     * Steps the volumes while a fade runs
     */
    private final Runnable fader = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            boolean fading = false;
            if (fadingPlayer != null) {
                float volume = 1f - (now - fadingStart) / (float) fadeDelta;
                if (volume <= 0) {
                    fadingPlayer.release();
                    fadingPlayer = null;
                } else {
                    fadingPlayer.setVolume(volume, volume);
                    fading = true;
                }
            }
            if (mediaPlayer != null) {
                float volume = getVolume(now);
                mediaPlayer.setVolume(volume, volume);
                if (fadeInStart >= 0 && now - fadeInStart >= fadeDelta) {
                    fadeInStart = -1;
                }
                fading |= fadeInStart >= 0 || fadeOutStart >= 0;
            }
            if (fading) {
                handler.postDelayed(this, FADE_STEP);
            }
        }
    };

    /**
     * Stop any fade: the fading out track stops, the current one plays at full volume
     */
    private void endFades() {
        handler.removeCallbacks(fader);
        if (fadingPlayer != null) {
            fadingPlayer.release();
            fadingPlayer = null;
        }
        fadeTriggered = false;
        fadeInStart = -1;
        fadeOutStart = -1;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1f, 1f);
        }
    }

    /**
     * A track was deleted from the library: stop it if it is playing
     */
    public void onTrackDeleted(Track track) {
        shuffleHistory.remove(track);
        if (currentTrack != null && (currentTrack == track
                || (currentTrack instanceof SegmentedTrack && ((SegmentedTrack) currentTrack).getTrack() == track))) {
            endFades();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            currentTrack = null;
            playing = false;
            onPlaybackStateChanged();
        }
    }

    // ---------------------------------------------------------------- app lifecycle and notification

    /**
     * The app is no longer visible: stop the position updates (the music goes on)
     */
    public void release() {
        visible = false;
        handler.removeCallbacks(positionTicker);
    }

    /**
     * The app is visible again: take the position updates back
     */
    public void reallocate() {
        visible = true;
        handler.removeCallbacks(positionTicker);
        if (playing) {
            handler.post(positionTicker);
        }
    }

    /**
     * Stop playback, remove the notification and finish the activity
     */
    public void closeApp() {
        endFades();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
        handler.removeCallbacks(positionTicker);
        handler.removeCallbacks(eventTimer);
        if (context != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    private void registerNotificationClickReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (onNotificationClickListener != null) {
                    onNotificationClickListener.onNotificationClick(context);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_NOTIFICATION_CLICK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * Show the current track in the playback notification
     */
    @SuppressWarnings("deprecation")
    private void updateNotification() {
        if (currentTrack == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Playback",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(appContext, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(appContext);
        }
        Intent intent = new Intent(ACTION_NOTIFICATION_CLICK).setPackage(appContext.getPackageName());
        PendingIntent contentIntent = PendingIntent.getBroadcast(appContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        builder.setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(currentTrack.getTitle())
                .setContentText(currentTrack.getArtist() + " - " + currentTrack.getAlbum())
                .setContentIntent(contentIntent)
                .setOngoing(playing);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    // ---------------------------------------------------------------- album art

    /**
     * Art of a track: its downloaded cover, else the file's embedded picture, else null
     *
     * @param isThumb true for a small picture (list rows)
     */
    public Bitmap getAlbumArtForTrack(Track track, boolean isThumb) {
        Bitmap bitmap = decodeFile(isThumb ? track.getThumbImgStoragePath() : track.getFullImgStoragePath());
        if (bitmap == null) {
            bitmap = decodeFile(isThumb ? track.getFullImgStoragePath() : track.getThumbImgStoragePath());
        }
        if (bitmap != null) {
            return bitmap;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(track.getStoragePath());
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = isThumb ? 4 : 1;
                bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
            }
            retriever.release();
        } catch (Exception e) {
            Log.w(TAG, "No embedded picture in " + track.getStoragePath());
        }
        return bitmap;
    }

    /**
     * Art of an album: its downloaded cover, else the art of its first track
     */
    public Bitmap getAlbumArtForAlbum(Album album) {
        Bitmap bitmap = decodeFile(album.getFullImgStoragePath());
        if (bitmap == null) {
            bitmap = decodeFile(album.getThumbImgStoragePath());
        }
        if (bitmap == null && !album.getAllTracks().isEmpty()) {
            bitmap = getAlbumArtForTrack(album.getAllTracks().get(0), true);
        }
        return bitmap;
    }

    /**
     * Art of a track of the play queue
     *
     * @param offset -1 the previous track, 0 the current one, 1 the next one
     */
    public Bitmap getAlbumArtForTrackWithOffset(int offset) {
        if (currentTrack == null) {
            return null;
        }
        if (offset == 0) {
            return getAlbumArtForTrack(currentTrack, false);
        }
        int index = getCurrentIndex();
        if (index < 0) {
            return null;
        }
        int size = playList.size();
        return getAlbumArtForTrack(playList.get(((index + offset) % size + size) % size), false);
    }

    private Bitmap decodeFile(String path) {
        if (path == null || path.isEmpty() || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
