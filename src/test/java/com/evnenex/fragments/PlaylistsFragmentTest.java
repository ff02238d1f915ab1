package com.evnenex.fragments;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.evnenex.activites.MainActivity;
import com.pelnotra.models.Playlist;
import com.wangjie.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J22 Playlists, from Home's Playlists button. The static helpers (rows, dialogs, gestures) serve
 * the tests of the Genres, Files and Search screens too.
 */
public class PlaylistsFragmentTest extends AppTestSupport {

    private static final List<String> SYSTEM_ROWS = Arrays.asList("Top Played", "Recently Played", "Recently Added");

    @Test
    public void systemRowsFollowThePlayHistoryAndCustomPlaylistsAreManaged() throws Exception {
        launch();
        player().setTracksForPlay();
        for (String title : new String[]{"Tide Pool", "Tide Pool", "Blue Hour"}) {
            player().playTrack(track(title));
            Thread.sleep(5);
        }
        tap(activity.findViewById(R.id.btnPlaylists));
        assertTrue(top() instanceof PlaylistsFragment);
        assertEquals(SYSTEM_ROWS, rows(list(), R.id.txtTitle));

        clickRow(list(), R.id.txtTitle, "Top Played");
        assertEquals(Arrays.asList("Tide Pool", "Blue Hour"), trackRows());
        back(activity);
        clickRow(list(), R.id.txtTitle, "Recently Played");
        assertEquals(Arrays.asList("Blue Hour", "Tide Pool"), trackRows());
        back(activity);
        clickRow(list(), R.id.txtTitle, "Recently Added");
        assertEquals(9, trackRows().size());
        back(activity);

        for (String name : new String[]{"Road", "Evening"}) {
            click(R.id.btnActionOptions);
            dialogClick("Create Playlist");
            dialogType(R.id.etField, name);
            dialogClick(R.id.btnDone);
        }
        assertEquals("Playlist created.", ShadowToast.getTextOfLatestToast());
        dialogOptions(R.id.btnActionOptions, "Sort A-Z");
        assertEquals(Arrays.asList("Evening", "Road"), rows(list(), R.id.txtTitle).subList(3, 5));
        rowMenu(list(), R.id.txtTitle, "Evening", "Rename Playlist");
        dialogType(R.id.etField, "Tunes");
        dialogClick(R.id.btnDone);
        dialogOptions(R.id.btnActionOptions, "Sort Z-A");
        assertEquals(Arrays.asList("Tunes", "Road"), rows(list(), R.id.txtTitle).subList(3, 5));

        Playlist road = player().getPlaylistsHandler().getPlaylistWithTitle("Road");
        road.addTracks(new ArrayList<>(Arrays.asList(track("Night Ferry"), track("Salt Wind"))));
        rowMenu(list(), R.id.txtTitle, "Road", "Add to My Q");
        assertEquals(Arrays.asList("Night Ferry", "Salt Wind"), titles(player().getMyQ().getAllTracks()));

        click(R.id.btnActionChange);
        clickRow(list(), R.id.txtTitle, "Road");
        assertEquals("1 Selected", text(R.id.txtCount));
        click(R.id.btnActionAdd);
        dialogClick("Add to Mood");
        dialogClick(R.id.btnMoodRelax);
        assertEquals(Arrays.asList("Night Ferry", "Salt Wind"),
                titles(player().getMoodsHandler().getMoodWithTitle("relax").getAllTracks()));
        assertEquals(View.GONE, activity.findViewById(R.id.btnActionAdd).getVisibility());

        rowMenu(list(), R.id.txtTitle, "Road", "Add Reminder");
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.whYear)).setSeletion(1);
        dialogClick(R.id.btnDone);
        assertEquals("Reminder added.", ShadowToast.getTextOfLatestToast());
        assertEquals("Road", player().getAlarmsHandler().getAlarms().get(0).getTitle());

        rowMenu(list(), R.id.txtTitle, "Tunes", "Delete Playlist");
        assertEquals(Arrays.asList("Top Played", "Recently Played", "Recently Added", "Road"), rows(list(), R.id.txtTitle));

        clickRow(list(), R.id.txtTitle, "Road");
        assertEquals("ROAD", text(R.id.txtTitle));
        assertEquals(Arrays.asList("Night Ferry", "Salt Wind"), trackRows());

        // Stored: a new engine (as after a restart) reads the renamed and deleted playlists back.
        dropEngine();
        prepare(false);
        assertEquals(Arrays.asList("Top Played", "Recently Played", "Recently Added", "Road"),
                player().getPlaylistsHandler().getPlaylistsTitles());
        assertEquals(2, player().getPlaylistsHandler().getPlaylistWithTitle("Road").getAllTracks().size());
    }

    @Test
    public void systemRowsStayFirstAndAreNeverChosenForChange() {
        launch();
        player().getPlaylistsHandler().addPlaylist("Beta");
        player().getPlaylistsHandler().addPlaylist("Alpha");
        tap(activity.findViewById(R.id.btnPlaylists));
        dialogOptions(R.id.btnActionOptions, "Sort A-Z");
        assertEquals(Arrays.asList("Top Played", "Recently Played", "Recently Added", "Alpha", "Beta"),
                rows(list(), R.id.txtTitle));
        assertNull(row(list(), R.id.txtTitle, "Top Played").findViewById(R.id.btnListDots));

        click(R.id.btnActionChange);
        clickRow(list(), R.id.txtTitle, "Recently Played");
        assertEquals("0 Selected", text(R.id.txtCount));
        click(R.id.btnActionOptions);
        assertEquals("Select some Playlists first.", ShadowToast.getTextOfLatestToast());
        clickRow(list(), R.id.txtTitle, "Beta");
        dialogOptions(R.id.btnActionOptions, "Delete Playlists");
        assertEquals(Arrays.asList("Top Played", "Recently Played", "Recently Added", "Alpha"), rows(list(), R.id.txtTitle));
    }

    private ListView list() {
        return top().getView().findViewById(R.id.listPlaylists);
    }

    private List<String> trackRows() {
        return rows((ListView) top().getView().findViewById(R.id.listTracks), R.id.txtTitle);
    }

    private String text(int id) {
        return ((TextView) top().getView().findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ helpers of the four tests

    /** The text each row of a list shows in its view textId, as the list's adapter draws the rows. */
    static List<String> rows(ListView list, int textId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    static View row(ListView list, int textId, String text) {
        int position = rows(list, textId).indexOf(text);
        assertTrue("No row " + text + " in " + rows(list, textId), position >= 0);
        return list.getAdapter().getView(position, null, list);
    }

    static void clickRow(ListView list, int textId, String text) {
        int position = rows(list, textId).indexOf(text);
        list.performItemClick(row(list, textId, text), position, position);
        idle(500);
    }

    /** The row's dots button, then an action of the menu it opens. */
    static void rowMenu(ListView list, int textId, String text, String action) {
        row(list, textId, text).findViewById(R.id.btnListDots).performClick();
        idle(300);
        dialogClick(action);
    }

    /** A button of the screen, then an action of the menu it opens. */
    void dialogOptions(int buttonId, String action) {
        click(buttonId);
        dialogClick(action);
    }

    /** The view of the showing dialog with this text, null if none. */
    static View dialogView(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static void dialogClick(String text) {
        View view = dialogView(text);
        assertTrue("No " + text + " in the dialog", view != null);
        view.performClick();
        idle(300);
    }

    static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(300);
    }

    static void dialogType(int id, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap, told from a double tap once the double-tap time has passed. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(1000);
    }

    static void back(MainActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
    }
}
