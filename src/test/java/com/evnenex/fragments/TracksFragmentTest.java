package com.evnenex.fragments;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.util.TypedValue;
import android.widget.GridView;
import android.widget.ListView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;

import com.evnenex.interfaces.TracksListInfoProvider;
import com.pelnotra.models.Mood;
import com.pelnotra.models.Track;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Tracks screen, reached from Home's Tracks button.
 */
public class TracksFragmentTest extends ListScreenTestSupport {

    /**
     * Tracks from Home: a tap plays the row; the four sorts; AEIOU jumps to the first title with
     * the letter, and a letter no title starts with leaves the selection.
     */
    @Test
    public void tracksPlaySortAndJump() {
        launch();
        tap(activity.findViewById(R.id.btnTracks));
        ListView list = list();
        assertEquals("TRACKS", text(R.id.txtTitle));
        assertEquals(Arrays.asList("Blue Hour", "Copper Sky", "Engine Room", "field_recording", "Lantern Row",
                "Night Ferry", "Quick Step", "Salt Wind", "Tide Pool"), rowTitles(list));

        tapRow(list, 1);
        assertEquals("Copper Sky", player().getCurrentTrack().getTitle());
        assertTrue(player().isPlaying());

        options("Sort Z-A");
        assertEquals("Tide Pool", rowTitles(list).get(0));
        options("Sort by Date Added");
        assertEquals("field_recording", rowTitles(list).get(0));
        options("Sort by Year");
        assertEquals("Engine Room", rowTitles(list).get(0));
        options("Sort A-Z");
        assertEquals("Blue Hour", rowTitles(list).get(0));

        TracksListInfoProvider screen = (TracksListInfoProvider) top();
        letter("E");
        assertEquals("Engine Room", screen.getSelectedTrackFromList().getTitle());
        letter("O");
        assertEquals("Engine Room", screen.getSelectedTrackFromList().getTitle());
        letter("S");
        assertEquals("Salt Wind", screen.getSelectedTrackFromList().getTitle());

        // A letter's row closed and opened again before its fade-out ends stays open.
        View o = view(R.id.btnFilterO);
        o.performClick();
        idle(500);
        o.performClick();
        o.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, view(R.id.innerContainerOU).getVisibility());
    }

    /**
     * Change mode from a double tap on Home's Tracks: nothing selected is refused; the selection
     * goes to My Q, a mood (not Evnenex), a new and an existing playlist; deleting the playing
     * track takes it out of the library and plays the first one left.
     */
    @Test
    public void changeModeAddsAndDeletes() {
        launch();
        doubleTap(activity.findViewById(R.id.btnTracks));
        ListView list = list();
        assertEquals("0 Selected", text(R.id.txtCount));
        assertEquals(View.VISIBLE, view(R.id.btnActionAdd).getVisibility());
        click(R.id.btnActionOptions);
        assertEquals("Select some Tracks first.", toast());

        tapRow(list, 0);
        tapRow(list, 1);
        assertEquals("2 Selected", text(R.id.txtCount));
        options("Add to My Q");
        assertEquals(Arrays.asList("Blue Hour", "Copper Sky"), titles(player().getMyQ().getTracksList()));
        assertEquals("Tracks added.", toast());
        assertEquals(View.GONE, view(R.id.btnActionAdd).getVisibility());

        click(R.id.btnActionChange);
        tapRow(list, 2);
        click(R.id.btnActionAdd);
        clickText("Add to Mood");
        dialogClick(R.id.btnMoodEvnenex);
        assertEquals("Choose a segment of song.", toast());
        click(R.id.btnActionAdd);
        clickText("Add to Mood");
        dialogClick(R.id.btnMoodLove);
        assertEquals(Arrays.asList("Engine Room"), titles(mood("Love").getTracksList()));

        click(R.id.btnActionChange);
        tapRow(list, 3);
        options("Add to Playlist");
        dialogType(R.id.etCreateField, "Road Trip");
        dialogClick(R.id.btnCreate);
        assertEquals("Playlist created and Track added.", toast());
        click(R.id.btnActionChange);
        tapRow(list, 4);
        options("Add to Playlist");
        pickPlaylist("Road Trip");
        assertEquals(Arrays.asList("field_recording", "Lantern Row"),
                titles(player().getPlaylistsHandler().getPlaylistWithTitle("Road Trip").getTracksList()));

        tapRow(list, 0);
        click(R.id.btnActionChange);
        tapRow(list, 0);
        options("Delete Tracks");
        assertEquals("Tracks deleted.", toast());
        assertEquals(8, list.getAdapter().getCount());
        assertNull(track("Blue Hour"));
        assertEquals(Arrays.asList("Copper Sky"), titles(player().getMyQ().getTracksList()));
        assertEquals("Copper Sky", player().getCurrentTrack().getTitle());
    }

    /**
     * A row's menu: My Q, a mood, a new playlist, its info, a reminder (a past time is refused),
     * then delete.
     */
    @Test
    public void rowMenuActions() throws Exception {
        launch();
        tap(activity.findViewById(R.id.btnTracks));
        ListView list = list();

        rowMenu(list, 1, "Add to My Q");
        rowMenu(list, 1, "Add to Mood");
        dialogClick(R.id.btnMoodParty);
        rowMenu(list, 1, "Add to Playlist");
        dialogType(R.id.etCreateField, "Evening");
        dialogClick(R.id.btnCreate);
        assertEquals(Arrays.asList("Copper Sky"), titles(player().getMyQ().getTracksList()));
        assertEquals(Arrays.asList("Copper Sky"), titles(mood("Party").getTracksList()));
        assertEquals(Arrays.asList("Copper Sky"),
                titles(player().getPlaylistsHandler().getPlaylistWithTitle("Evening").getTracksList()));

        rowMenu(list, 1, "Track Info");
        assertEquals("Copper Sky", text(dialogView(R.id.txtTitle)));
        assertEquals("Mira Vell", text(dialogView(R.id.txtArtist)));
        assertEquals("2012", text(dialogView(R.id.txtYear)));
        dialogClick(R.id.btnCross);

        rowMenu(list, 1, "Add Reminder");
        Dialog reminder = dialog();
        // The wheels show this minute with second 0 and the millis of the tap, so within the
        // minute's first second that time is not yet past.
        while (Calendar.getInstance().get(Calendar.SECOND) == 0) {
            Thread.sleep(50);
        }
        dialogClick(R.id.btnDone);
        assertEquals("Can't set reminder for past", toast());
        assertTrue(reminder.isShowing());
        dragUp(reminder.findViewById(R.id.whYear));
        dialogClick(R.id.btnDone);
        assertEquals("Reminder added.", toast());
        assertEquals(1, player().getAlarmsHandler().getAlarms().size());
        assertEquals("Copper Sky", player().getAlarmsHandler().getAlarms().get(0).getTitle());

        rowMenu(list, 1, "Delete Track");
        assertEquals("Track deleted.", toast());
        assertNull(track("Copper Sky"));
        assertFalse(rowTitles(list).contains("Copper Sky"));
        assertEquals(0, mood("Party").getTracksList().size());
    }

    /**
     * A row's YouTube link, picked through the YouTube stand-in, and its album cover, picked through
     * the Last.fm stand-in, downloaded to the track's thumb and full paths, then deleted.
     */
    @Test
    public void rowMenuLinksVideoAndCover() throws Exception {
        launch();
        tap(activity.findViewById(R.id.btnTracks));
        Track tidePool = track("Tide Pool");

        rowMenu(list(), 8, "Add/edit Youtube link");
        GridView videos = (GridView) dialogView(R.id.gridVideos);
        waitFor(() -> videos.getCount() == 2);
        videos.getAdapter().getView(1, null, videos).findViewById(R.id.cbCheck).performClick();
        dialogClick(R.id.btnSave);
        assertEquals("Video linked to track.", toast());
        assertEquals("https://www.youtube.com/watch?v=cdTidePool2", tidePool.getYoutubeVideoUrl());

        rowMenu(list(), 8, "Add/edit Album Cover");
        GridView images = (GridView) dialogView(R.id.gridImages);
        waitFor(() -> images.getCount() > 0);
        images.performItemClick(null, 0, 0);
        dialogClick(R.id.btnSave);
        assertTrue(ShadowToast.showedToast("Downloading Album Cover."));
        waitFor(() -> "Album Cover Download Complete.".equals(toast()));
        String covers = activity.getFilesDir().getAbsolutePath() + "/tracks/";
        File thumb = new File(tidePool.getThumbImgStoragePath());
        File full = new File(tidePool.getFullImgStoragePath());
        assertTrue(thumb.getPath().startsWith(covers + "thumbs/") && thumb.isFile());
        assertTrue(full.getPath().startsWith(covers + "fulls/") && full.isFile());

        rowMenu(list(), 8, "Delete Album Cover");
        assertEquals("Album cover deleted.", toast());
        assertFalse(thumb.exists() || full.exists());
        assertEquals("", tidePool.getFullImgStoragePath());
    }

    /**
     * One queue: a long press on Home's Albums / Artists opens the playing track's album / artist
     * with it selected; My Q; a playlist, where the selection is cleared from the playlist only.
     */
    @Test
    public void queues() {
        launch();
        tap(activity.findViewById(R.id.btnTracks));
        tapRow(list(), 8);
        assertEquals("Tide Pool", player().getCurrentTrack().getTitle());
        rowMenu(list(), 8, "Add to Playlist");
        dialogType(R.id.etCreateField, "Waves");
        dialogClick(R.id.btnCreate);
        click(R.id.btnHome);

        longPress(activity.findViewById(R.id.btnAlbums));
        assertEquals("HARBOUR LIGHTS", text(R.id.txtTitle));
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("Tide Pool", ((TracksListInfoProvider) top()).getSelectedTrackFromList().getTitle());
        click(R.id.btnHome);
        longPress(activity.findViewById(R.id.btnArtists));
        assertEquals("COASTAL DRIFT", text(R.id.txtTitle));
        assertEquals(4, list().getAdapter().getCount());

        click(R.id.btnMyQ);
        assertEquals(player().getMyQ().getTitle().toUpperCase(), text(R.id.txtTitle));
        assertEquals(View.VISIBLE, view(R.id.txtNoTracks).getVisibility());

        click(R.id.btnHome);
        longPress(activity.findViewById(R.id.btnPlaylists));
        assertEquals("WAVES", text(R.id.txtTitle));
        click(R.id.btnActionChange);
        tapRow(list(), 0);
        options("Clear Tracks");
        assertEquals("Tracks cleared.", toast());
        assertEquals(0, player().getPlaylistsHandler().getPlaylistWithTitle("Waves").getTracksList().size());
        assertEquals(View.VISIBLE, view(R.id.txtNoTracks).getVisibility());
        assertNotNull(track("Tide Pool"));
        click(R.id.btnBtmGenre);
        assertTrue(top() instanceof GenresFragment);
    }
}

/**
 * The list and dialog look-ups of the tracks and mood tracks tests.
 */
abstract class ListScreenTestSupport extends AppTestSupport {

    Mood mood(String title) {
        return player().getMoodsHandler().getMoodWithTitle(title);
    }

    /**
     * The screen's options button, then the action of that title.
     */
    void options(String action) {
        click(R.id.btnActionOptions);
        clickText(action);
    }

    void letter(String letter) {
        click(findText(view(R.id.alphabetFilterContainer), letter));
    }

    /**
     * In the showing playlist dialog, the playlist of that title, then Done.
     */
    static void pickPlaylist(String title) {
        ListView options = (ListView) dialogView(R.id.listOpts);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (title.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, i);
            }
        }
        dialogClick(R.id.btnDone);
    }

    /**
     * Drags a wheel up by one and a half items, slowly, so it settles one item on.
     */
    static void dragUp(View wheel) {
        float item = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics());
        float x = wheel.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(wheel, down, MotionEvent.ACTION_DOWN, x, 2 * item);
        idle(300);
        touch(wheel, down, MotionEvent.ACTION_MOVE, x, 1.2f * item);
        idle(300);
        touch(wheel, down, MotionEvent.ACTION_MOVE, x, 0.8f * item);
        idle(300);
        touch(wheel, down, MotionEvent.ACTION_UP, x, 0.8f * item);
        idle(1000);
    }

    ListView list() {
        return (ListView) view(R.id.listTracks);
    }

    static void rowMenu(ListView list, int position, String action) {
        rowMenu(list, position, R.id.btnListDots, action);
    }
}
