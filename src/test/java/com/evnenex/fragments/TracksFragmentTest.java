package com.evnenex.fragments;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;

import com.evnenex.interfaces.TracksListInfoProvider;
import com.pelnotra.models.Mood;
import com.pelnotra.models.Track;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J18: the Tracks screen, reached from Home's Tracks button.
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
        press(R.id.btnActionOptions);
        assertEquals("Select some Tracks first.", toast());

        tapRow(list, 0);
        tapRow(list, 1);
        assertEquals("2 Selected", text(R.id.txtCount));
        options("Add to My Q");
        assertEquals(Arrays.asList("Blue Hour", "Copper Sky"), titles(player().getMyQ().getTracksList()));
        assertEquals("Tracks added.", toast());
        assertEquals(View.GONE, view(R.id.btnActionAdd).getVisibility());

        press(R.id.btnActionChange);
        tapRow(list, 2);
        press(R.id.btnActionAdd);
        clickText("Add to Mood");
        click(dialog(), R.id.btnMoodEvnenex);
        assertEquals("Choose a segment of song.", toast());
        press(R.id.btnActionAdd);
        clickText("Add to Mood");
        click(dialog(), R.id.btnMoodLove);
        assertEquals(Arrays.asList("Engine Room"), titles(mood("Love").getTracksList()));

        press(R.id.btnActionChange);
        tapRow(list, 3);
        options("Add to Playlist");
        ((EditText) dialog().findViewById(R.id.etCreateField)).setText("Road Trip");
        click(dialog(), R.id.btnCreate);
        assertEquals("Playlist created and Track added.", toast());
        press(R.id.btnActionChange);
        tapRow(list, 4);
        options("Add to Playlist");
        pickPlaylist("Road Trip");
        assertEquals(Arrays.asList("field_recording", "Lantern Row"),
                titles(player().getPlaylistsHandler().getPlaylistWithTitle("Road Trip").getTracksList()));

        tapRow(list, 0);
        press(R.id.btnActionChange);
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
    public void rowMenuActions() {
        launch();
        tap(activity.findViewById(R.id.btnTracks));
        ListView list = list();

        rowMenu(list, 1, "Add to My Q");
        rowMenu(list, 1, "Add to Mood");
        click(dialog(), R.id.btnMoodParty);
        rowMenu(list, 1, "Add to Playlist");
        ((EditText) dialog().findViewById(R.id.etCreateField)).setText("Evening");
        click(dialog(), R.id.btnCreate);
        assertEquals(Arrays.asList("Copper Sky"), titles(player().getMyQ().getTracksList()));
        assertEquals(Arrays.asList("Copper Sky"), titles(mood("Party").getTracksList()));
        assertEquals(Arrays.asList("Copper Sky"),
                titles(player().getPlaylistsHandler().getPlaylistWithTitle("Evening").getTracksList()));

        rowMenu(list, 1, "Track Info");
        assertEquals("Copper Sky", ((TextView) dialog().findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Mira Vell", ((TextView) dialog().findViewById(R.id.txtArtist)).getText().toString());
        assertEquals("2012", ((TextView) dialog().findViewById(R.id.txtYear)).getText().toString());
        click(dialog(), R.id.btnCross);

        rowMenu(list, 1, "Add Reminder");
        Dialog reminder = dialog();
        click(reminder, R.id.btnDone);
        assertEquals("Can't set reminder for past", toast());
        assertTrue(reminder.isShowing());
        dragUp(reminder.findViewById(R.id.whYear));
        click(reminder, R.id.btnDone);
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
        ((EditText) dialog().findViewById(R.id.etCreateField)).setText("Waves");
        click(dialog(), R.id.btnCreate);
        press(R.id.btnHome);

        longPress(activity.findViewById(R.id.btnAlbums));
        assertEquals("HARBOUR LIGHTS", text(R.id.txtTitle));
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("Tide Pool", ((TracksListInfoProvider) top()).getSelectedTrackFromList().getTitle());
        press(R.id.btnHome);
        longPress(activity.findViewById(R.id.btnArtists));
        assertEquals("COASTAL DRIFT", text(R.id.txtTitle));
        assertEquals(4, list().getAdapter().getCount());

        press(R.id.btnMyQ);
        assertEquals(player().getMyQ().getTitle().toUpperCase(), text(R.id.txtTitle));
        assertEquals(View.VISIBLE, view(R.id.txtNoTracks).getVisibility());

        press(R.id.btnHome);
        longPress(activity.findViewById(R.id.btnPlaylists));
        assertEquals("WAVES", text(R.id.txtTitle));
        press(R.id.btnActionChange);
        tapRow(list(), 0);
        options("Clear Tracks");
        assertEquals("Tracks cleared.", toast());
        assertEquals(0, player().getPlaylistsHandler().getPlaylistWithTitle("Waves").getTracksList().size());
        assertEquals(View.VISIBLE, view(R.id.txtNoTracks).getVisibility());
        assertNotNull(track("Tide Pool"));
    }
}

/**
 * The user's gestures and the list and dialog look-ups of the tracks and mood tracks tests.
 */
abstract class ListScreenTestSupport extends AppTestSupport {

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * A tap on a view of the top screen.
     */
    void press(int id) {
        view(id).performClick();
        idle(500);
    }

    Mood mood(String title) {
        return player().getMoodsHandler().getMoodWithTitle(title);
    }

    /**
     * The screen's options button, then the action of that title.
     */
    void options(String action) {
        press(R.id.btnActionOptions);
        clickText(action);
        idle(300);
    }

    void letter(String letter) {
        findText(view(R.id.alphabetFilterContainer), letter).performClick();
        idle(600);
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(300);
    }

    /**
     * In the showing playlist dialog, the playlist of that title, then Done.
     */
    static void pickPlaylist(String title) {
        ListView options = (ListView) dialog().findViewById(R.id.listOpts);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (title.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, i);
            }
        }
        click(dialog(), R.id.btnDone);
    }

    /**
     * Drags a wheel up by one and a half items, slowly, so it settles one item on.
     */
    static void dragUp(View wheel) {
        float item = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics());
        long down = SystemClock.uptimeMillis();
        touchAt(wheel, MotionEvent.ACTION_DOWN, down, 2 * item);
        idle(300);
        touchAt(wheel, MotionEvent.ACTION_MOVE, down, 1.2f * item);
        idle(300);
        touchAt(wheel, MotionEvent.ACTION_MOVE, down, 0.8f * item);
        idle(300);
        touchAt(wheel, MotionEvent.ACTION_UP, down, 0.8f * item);
        idle(1000);
    }

    private static void touchAt(View v, int action, long downTime, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, v.getWidth() / 2f, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }


    ListView list() {
        return (ListView) top().getView().findViewById(R.id.listTracks);
    }

    View view(int id) {
        return top().getView().findViewById(id);
    }

    static ArrayList<String> rowTitles(ListView list) {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Track) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /**
     * The row view of a position, scrolled into sight.
     */
    static View row(ListView list, int position) {
        list.setSelection(position);
        idle(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        idle(300);
    }

    static void rowMenu(ListView list, int position, String action) {
        row(list, position).findViewById(R.id.btnListDots).performClick();
        idle(100);
        clickText(action);
    }

    private static void touch(View v, int action, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View v) {
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, down);
        idle(50);
        touch(v, MotionEvent.ACTION_UP, down);
        idle(1000);
    }

    static void doubleTap(View v) {
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, down);
        touch(v, MotionEvent.ACTION_UP, down);
        idle(100);
        down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, down);
        touch(v, MotionEvent.ACTION_UP, down);
        idle(1000);
    }

    static void longPress(View v) {
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, down);
        idle(1500);
        touch(v, MotionEvent.ACTION_UP, down);
        idle(1000);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the view of the showing dialog that shows this text.
     */
    static void clickText(String text) {
        View found = findText(dialog().getWindow().getDecorView(), text);
        found.performClick();
        idle(300);
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
