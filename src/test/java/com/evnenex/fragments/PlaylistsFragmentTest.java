/*
 * UI tests of the playlists screen, driven through the activity and player that AppTestSupport
 * provides. The first test builds a play history, then creates, sorts, renames, queues, adds to a
 * mood, sets a reminder on and deletes playlists. It ends by reading the stored playlists back
 * through a new engine. The second test checks that the three history rows stay on top and can't
 * be selected. The static row helpers read a list by asking its adapter for each row view, and
 * SearchFragmentTest imports rows and clickRow from here.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.ListView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.pelnotra.models.Playlist;
import com.wangjie.wheelview.WheelView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Playlists, from Home's Playlists button. The static helpers (rows, dialogs, gestures) serve
 * the tests of the Genres, Files and Search screens too.
 */
public class PlaylistsFragmentTest extends AppTestSupport {

    /**
     * The history-based rows the tests expect ahead of any user playlist, in this order, under
     * each sort they try.
     */
    private static final List<String> SYSTEM_ROWS = Arrays.asList("Top Played", "Recently Played", "Recently Added");

    @Test
    public void systemRowsFollowThePlayHistoryAndCustomPlaylistsAreManaged() throws Exception {
        launch();
        player().setTracksForPlay();
        // Tide Pool is played twice and Blue Hour once, so Top Played lists Tide Pool first; the 5
        // ms sleep keeps the play times apart, so Recently Played, newest first, gives Blue Hour
        // then Tide Pool.
        for (String title : new String[]{"Tide Pool", "Tide Pool", "Blue Hour"}) {
            player().playTrack(track(title));
            Thread.sleep(5);
        }
        tap(activity.findViewById(R.id.btnPlaylists));
        assertTrue(top() instanceof PlaylistsFragment);
        assertEquals(SYSTEM_ROWS, rows(list(), R.id.txtTitle));

        clickRow(list(), R.id.txtTitle, "Top Played");
        assertEquals(Arrays.asList("Tide Pool", "Blue Hour"), trackRows());
        back();
        clickRow(list(), R.id.txtTitle, "Recently Played");
        assertEquals(Arrays.asList("Blue Hour", "Tide Pool"), trackRows());
        back();
        clickRow(list(), R.id.txtTitle, "Recently Added");
        // Recently Added holds every track of the library, which has nine.
        assertEquals(9, trackRows().size());
        back();

        for (String name : new String[]{"Road", "Evening"}) {
            click(R.id.btnActionOptions);
            clickText("Create Playlist");
            dialogType(R.id.etField, name);
            dialogClick(R.id.btnDone);
        }
        // The toast read here is the last one shown, from creating Evening.
        assertEquals("Playlist created.", toast());
        dialogOptions(R.id.btnActionOptions, "Sort A-Z");
        // Indexes 3 and 4 skip the three history rows, which stay on top while A-Z orders the user
        // playlists.
        assertEquals(Arrays.asList("Evening", "Road"), rows(list(), R.id.txtTitle).subList(3, 5));
        rowWithMenu(list(), R.id.txtTitle, "Evening", "Rename Playlist");
        dialogType(R.id.etField, "Tunes");
        dialogClick(R.id.btnDone);
        dialogOptions(R.id.btnActionOptions, "Sort Z-A");
        assertEquals(Arrays.asList("Tunes", "Road"), rows(list(), R.id.txtTitle).subList(3, 5));

        Playlist road = player().getPlaylistsHandler().getPlaylistWithTitle("Road");
        // Tracks go into Road through the model, so Add to My Q, the mood and the reopened
        // playlist all have these two tracks to show.
        road.addTracks(new ArrayList<>(Arrays.asList(track("Night Ferry"), track("Salt Wind"))));
        rowWithMenu(list(), R.id.txtTitle, "Road", "Add to My Q");
        assertEquals(Arrays.asList("Night Ferry", "Salt Wind"), titles(player().getMyQ().getAllTracks()));

        click(R.id.btnActionChange);
        clickRow(list(), R.id.txtTitle, "Road");
        // In change mode a row tap selects the playlist instead of opening it.
        assertEquals("1 Selected", text(R.id.txtCount));
        click(R.id.btnActionAdd);
        clickText("Add to Mood");
        dialogClick(R.id.btnMoodRelax);
        assertEquals(Arrays.asList("Night Ferry", "Salt Wind"),
                titles(player().getMoodsHandler().getMoodWithTitle("relax").getAllTracks()));
        // Adding the selection to a mood ends change mode, which hides the add button.
        assertEquals(View.GONE, activity.findViewById(R.id.btnActionAdd).getVisibility());

        rowWithMenu(list(), R.id.txtTitle, "Road", "Add Reminder");
        ((WheelView) dialogView(R.id.whYear)).setSeletion(1);
        dialogClick(R.id.btnDone);
        assertEquals("Reminder added.", toast());
        // The new alarm takes its title from the playlist it was set on.
        assertEquals("Road", player().getAlarmsHandler().getAlarms().get(0).getTitle());

        rowWithMenu(list(), R.id.txtTitle, "Tunes", "Delete Playlist");
        assertEquals(Arrays.asList("Top Played", "Recently Played", "Recently Added", "Road"), rows(list(), R.id.txtTitle));

        clickRow(list(), R.id.txtTitle, "Road");
        assertEquals("ROAD", text(R.id.txtTitle));
        assertEquals(Arrays.asList("Night Ferry", "Salt Wind"), trackRows());

        // Stored: a new engine (as after a restart) reads the renamed and deleted playlists back.
        dropEngine();
        // The titles and Road's two tracks checked below have to come from what was stored, since
        // the previous engine is gone.
        prepare(false);
        assertEquals(Arrays.asList("Top Played", "Recently Played", "Recently Added", "Road"),
                player().getPlaylistsHandler().getPlaylistsTitles());
        assertEquals(2, player().getPlaylistsHandler().getPlaylistWithTitle("Road").getAllTracks().size());
    }

    @Test
    public void systemRowsStayFirstAndAreNeverChosenForChange() {
        launch();
        // Added out of order through the handler, so Sort A-Z has to swap them.
        player().getPlaylistsHandler().addPlaylist("Beta");
        player().getPlaylistsHandler().addPlaylist("Alpha");
        tap(activity.findViewById(R.id.btnPlaylists));
        dialogOptions(R.id.btnActionOptions, "Sort A-Z");
        assertEquals(Arrays.asList("Top Played", "Recently Played", "Recently Added", "Alpha", "Beta"),
                rows(list(), R.id.txtTitle));
        // History rows are built without the dots button, so they offer no row menu.
        assertNull(rowWith(list(), R.id.txtTitle, "Top Played").findViewById(R.id.btnListDots));

        click(R.id.btnActionChange);
        clickRow(list(), R.id.txtTitle, "Recently Played");
        // Tapping a history row in change mode selects nothing, so the count stays at zero.
        assertEquals("0 Selected", text(R.id.txtCount));
        click(R.id.btnActionOptions);
        // With nothing selected, the options button shows this toast instead of a menu.
        assertEquals("Select some Playlists first.", toast());
        clickRow(list(), R.id.txtTitle, "Beta");
        dialogOptions(R.id.btnActionOptions, "Delete Playlists");
        // Delete Playlists removed only the selected Beta.
        assertEquals(Arrays.asList("Top Played", "Recently Played", "Recently Added", "Alpha"), rows(list(), R.id.txtTitle));
    }

    private ListView list() {
        return (ListView) view(R.id.listPlaylists);
    }

    private List<String> trackRows() {
        return rows((ListView) view(R.id.listTracks), R.id.txtTitle);
    }

    // ------------------------------------------------------------------ helpers of the four tests

    /** The text each row of a list shows in its view textId, as the list's adapter draws the rows. */
    static List<String> rows(ListView list, int textId) {
        // Each row view is built fresh by getView with no view to reuse, so every position is
        // read, including ones the list has not laid out, in adapter order; after Sort A-Z with
        // Alpha and Beta it gives the three history titles, then Alpha, Beta.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list).findViewById(textId)));
        }
        return rows;
    }

    static View rowWith(ListView list, int textId, String text) {
        int position = rows(list, textId).indexOf(text);
        // indexOf takes the first row with that text; on a miss the message lists all rows found.
        assertTrue("No row " + text + " in " + rows(list, textId), position >= 0);
        // The returned view is a new one from the adapter, not the row shown in the list.
        return list.getAdapter().getView(position, null, list);
    }

    static void clickRow(ListView list, int textId, String text) {
        int position = rows(list, textId).indexOf(text);
        // The position doubles as the item id; idle(500) lets the screen the click opens settle
        // before the caller checks it.
        list.performItemClick(rowWith(list, textId, text), position, position);
        idle(500);
    }

    /** The row's dots button, then an action of the menu it opens. */
    static void rowWithMenu(ListView list, int textId, String text, String action) {
        // The dots button is looked up in the row view that rowWith builds.
        click(rowWith(list, textId, text).findViewById(R.id.btnListDots));
        clickText(action);
    }

    /** A button of the screen, then an action of the menu it opens. */
    void dialogOptions(int buttonId, String action) {
        click(buttonId);
        clickText(action);
    }
}
