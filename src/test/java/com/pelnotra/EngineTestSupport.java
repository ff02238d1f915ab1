package com.pelnotra;

import android.content.Context;

import com.evnenex.standins.MediaStoreStandIn;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.listeners.OnTrackChangeListener;
import com.pelnotra.models.CustomQ;
import com.pelnotra.models.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Set-up shared by the engine tests: a copy of the sample music in the media store stand-in, a
 * fresh engine (the singletons are dropped), and a listener that records the player's callbacks.
 */
public abstract class EngineTestSupport {

    /**
     * TemporaryFolder deletes the copied music after each test, so files one test deletes or adds
     * never reach another.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    protected Context context;
    protected File musicFolder;
    protected final ArrayList<String> trackChanges = new ArrayList<>();
    protected final ArrayList<Long> positions = new ArrayList<>();
    /**
     * Counts onPlayPauseStateChange calls; tests compare it before and after an action instead of
     * reading an absolute value.
     */
    protected int playPauseChanges;

    @Before
    public void setUpEngine() throws Exception {
        context = RuntimeEnvironment.getApplication();
        musicFolder = MediaStoreStandIn.copySamples(temporaryFolder.newFolder("music"));
        MediaStoreStandIn.install(musicFolder);
        // Clearing the singletons before each test, and not only after it, keeps an engine left by
        // an earlier test in the same JVM out of this one.
        dropEngine();
    }

    @After
    public void tearDownEngine() throws Exception {
        player().closeApp();
        dropEngine();
    }

    /**
     * A new engine as after an app restart: the database file stays.
     */
    protected void dropEngine() throws Exception {
        setStatic(MusicPlayer.class, "sharedInstance", null);
        Field db = DatabaseHandler.class.getDeclaredField("sharedInstance");
        db.setAccessible(true);
        // The old DatabaseHandler is closed before the field is cleared, so the next engine opens
        // the same database file afresh, as after a restart.
        if (db.get(null) != null) {
            ((DatabaseHandler) db.get(null)).close();
        }
        db.set(null, null);
        // Resets the static short-track flag so that a prepare(true) in one test does not carry
        // over into the next.
        CustomQ.setIgnoreShortTracks(false);
    }

    protected MusicPlayer player() {
        return MusicPlayer.getSharedInstance();
    }

    /**
     * Prepare the engine as MainActivity does, recording the callbacks
     */
    protected MusicPlayer prepare(boolean ignoreShortTracks) {
        MusicPlayer musicPlayer = player();
        musicPlayer.setOnTrackChangeListener(new OnTrackChangeListener() {
            @Override
            public void onTrackChange(Track track) {
                trackChanges.add(track.getTitle());
            }

            @Override
            public void onTrackCurrentPositionChange(long seconds) {
                positions.add(seconds);
            }

            @Override
            public void onPlayPauseStateChange() {
                playPauseChanges++;
            }
        });
        musicPlayer.prepareMusicPlayer(context, ignoreShortTracks);
        return musicPlayer;
    }

    protected Track track(String title) {
        return player().getTracksHandler().getTrackWithTitle(title);
    }

    protected static ArrayList<String> titles(ArrayList<? extends Object> items) {
        ArrayList<String> titles = new ArrayList<>();
        for (Object o : items) {
            titles.add(o instanceof Track ? ((Track) o).getTitle() : ((CustomQ) o).getTitle());
        }
        return titles;
    }

    protected static void idle(long millis) {
        // Runs the main looper's queued tasks while advancing the Robolectric clock by millis;
        // idle(0) runs only what is already due.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected static Object getField(Object target, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass is not found.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
