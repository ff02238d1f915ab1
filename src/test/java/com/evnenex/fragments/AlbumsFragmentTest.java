/*
 * Drives the Albums screen through a launched activity, using the AppTestSupport helpers to tap,
 * click menu text and read rows, and checks the resulting lists and the player's handlers. Each
 * test launches afresh after listMode forces list display, so the rows read by tapRow and
 * rowTitles are the ones on screen. The static helpers keyboardTheme and pinch are also imported
 * by ArtistsFragmentTest. Every test that uses keyboardTheme calls it before launch.
 */
package com.evnenex.fragments;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.pelnotra.models.Album;
import com.pelnotra.models.Alarm;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Albums screen, reached from Home's Albums button; its change mode and filtered selection.
 */
public class AlbumsFragmentTest extends AppTestSupport {

    /**
     * Runs before each test. Without it, a grid flag left true by an earlier test would show the
     * grid and hide the list, as the later visibility asserts show.
     */
    @Before
    public void listMode() {
        // The grid flags live only in the Settings singleton, which outlives a test.
        Settings.getInstance().setShowAlbumsAsGrid(false);
        // The artists flag is cleared here as well, so either test class can run first.
        Settings.getInstance().setShowArtistsAsGrid(false);
    }

    @Test
    public void albumsListGridSortJumpAndOpen() {
        launch();
        // A single tap opens the screen for browsing. The change-mode test below uses doubleTap,
        // which shows btnActionAdd instead.
        tap(activity.findViewById(R.id.btnAlbums));
        assertTrue(top() instanceof AlbumsFragment);
        ListView list = (ListView) view(R.id.listAlbums);
        GridView grid = (GridView) view(R.id.gridAlbums);
        assertEquals(Arrays.asList("Copper Sky", "Engine Room", "Harbour Lights", "Northern Piers", "Unknown Album"), rowTitles(list));

        click(R.id.btnActionOptions);
        clickText("Sort Z-A");
        assertEquals(Arrays.asList("Unknown Album", "Northern Piers", "Harbour Lights", "Engine Room", "Copper Sky"), rowTitles(list));

        // The E button jumps to the first title starting with E. After the Z-A sort, Engine Room
        // sits at index 3, not 1. idle(500) gives the jump time to settle before the position is
        // read.
        activity.findViewById(R.id.btnFilterE).performClick();
        idle(500);
        assertEquals(3, list.getSelectedItemPosition());

        click(R.id.btnActionOptions);
        clickText("Display as Grid");
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // Pinching in from 500 to 150 pixels apart raises the column count to 6. Spreading back
        // from 150 to 500 returns it to 3.
        pinch(grid, 500, 150);
        assertEquals(6, grid.getNumColumns());
        pinch(grid, 150, 500);
        assertEquals(3, grid.getNumColumns());
        click(R.id.btnActionOptions);
        clickText("Display as List");
        assertEquals(View.VISIBLE, list.getVisibility());

        // Harbour Lights is the middle of five titles, so it is row 2 in either sort order. With
        // change mode off, tapping it opens its tracks.
        tapRow(list, 2);
        assertTrue(top() instanceof TracksFragment);
        assertEquals("Harbour Lights", ((TracksFragment) top()).tracksQ.getTitle());
    }

    @Test
    public void changeModeAddsToMyQMoodPlaylistAndDeletes() {
        launch();
        // doubleTap opens the screen already in change mode. Clicking Add with nothing ticked only
        // shows a toast.
        doubleTap(activity.findViewById(R.id.btnAlbums));
        ListView list = (ListView) view(R.id.listAlbums);
        assertEquals(View.VISIBLE, view(R.id.btnActionAdd).getVisibility());
        click(R.id.btnActionAdd);
        assertEquals("Select some albums first.", toast());

        // In ascending order, rows 0 and 3 are Copper Sky and Northern Piers. The four titles
        // asserted below are the tracks added from those two albums.
        tapRow(list, 0);
        tapRow(list, 3);
        assertEquals("2 Selected", text(R.id.txtCount));
        click(R.id.btnActionAdd);
        clickText("Add to My Q");
        assertEquals("Albums added.", toast());
        assertEquals(Arrays.asList("Blue Hour", "Copper Sky", "Quick Step", "Night Ferry"),
                titles(player().getMyQ().getAllTracks()));

        // toggleChange comes before each new selection, so the row tap that follows ticks the
        // album instead of opening its tracks.
        toggleChange();
        tapRow(list, 2);
        click(R.id.btnActionOptions);
        clickText("Add to Mood");
        dialogClick(R.id.btnMoodRelax);
        // Row 2 is Harbour Lights, whose tracks give the relax mood three entries.
        assertEquals(3, player().getMoodsHandler().getMoodWithTitle("relax").getAllTracks().size());

        toggleChange();
        tapRow(list, 1);
        click(R.id.btnActionOptions);
        clickText("Add to Playlist");
        // The playlist dialog creates a playlist from the typed name. Road then holds the single
        // track of row 1, Engine Room.
        dialogType(R.id.etCreateField, "Road");
        dialogClick(R.id.btnCreate);
        assertEquals(Arrays.asList("Engine Room"),
                titles(player().getPlaylistsHandler().getPlaylistWithTitle("Road").getAllTracks()));

        toggleChange();
        tapRow(list, 1);
        click(R.id.btnActionOptions);
        // Deleting an album removes both its row and its track from the library, so track("Engine
        // Room") returns null.
        clickText("Delete Albums");
        assertEquals(Arrays.asList("Copper Sky", "Harbour Lights", "Northern Piers", "Unknown Album"), rowTitles(list));
        assertEquals(null, track("Engine Room"));
    }

    @Test
    public void rowMenuRenamesCoversAndReminds() throws Exception {
        launch();
        tap(activity.findViewById(R.id.btnAlbums));
        ListView list = (ListView) view(R.id.listAlbums);
        // The Album is taken before the dialogs change it, so its image paths can be read after
        // each menu action.
        Album album = (Album) list.getAdapter().getItem(2);

        rowMenu(list, 2, R.id.rightContainer, "Add/Edit Album Cover");
        GridView images = (GridView) dialogView(R.id.gridImages);
        // The image grid fills asynchronously, so waitFor polls until at least one result is
        // listed before the first one is picked.
        waitFor(() -> images.getAdapter().getCount() > 0);
        images.performItemClick(images.getChildAt(0), 0, 0);
        dialogClick(R.id.btnSave);
        waitFor(() -> "Album Cover Download Complete.".equals(toast()));
        assertTrue(album.getFullImgStoragePath() != null && !album.getFullImgStoragePath().isEmpty());
        // The thumbnail File is kept so the delete below can be checked on disk as well as in the
        // stored path.
        File thumb = new File(album.getThumbImgStoragePath());
        assertTrue(thumb.exists());

        rowMenu(list, 2, R.id.rightContainer, "Delete Album Cover");
        // Deleting the cover empties the thumbnail path and removes the file saved earlier.
        assertEquals("", album.getThumbImgStoragePath());
        assertFalse(thumb.exists());

        rowMenu(list, 2, R.id.rightContainer, "Rename Album");
        dialogType(R.id.etField, "Harbour Nights");
        dialogClick(R.id.btnDone);
        // The rename shows at once in row 2's title. The reminder below is titled with the new
        // name.
        assertEquals("Harbour Nights", text(row(list, 2).findViewById(R.id.txtTitle)));

        rowMenu(list, 2, R.id.rightContainer, "Add Reminder");
        // The wheels open at the present minute, which is already past: a year on is not.
        ((com.wangjie.wheelview.WheelView) dialogView(R.id.whYear)).setSeletion(1);
        dialogClick(R.id.btnDone);
        // get(0) relies on this reminder being the first alarm the handler holds.
        Alarm alarm = player().getAlarmsHandler().getAlarms().get(0);
        assertEquals("Harbour Nights", alarm.getTitle());
    }

    /**
     * With the keyboard filter on, the selected rows are the filtered list's; the albums acted on
     * must be those shown, not those at the same places of the whole list.
     */
    @Test
    public void filteredSelectionActsOnTheAlbumsShown() {
        keyboardTheme();
        launch();
        tap(activity.findViewById(R.id.btnAlbums));
        ListView list = (ListView) view(R.id.listAlbums);
        // Typing r and then n leaves only Northern Piers. Filtered row 0 is therefore Northern
        // Piers, while row 0 of the whole list is Copper Sky.
        type("r");
        type("n");
        assertEquals(Arrays.asList("Northern Piers"), rowTitles(list));

        toggleChange();
        tapRow(list, 0);
        click(R.id.btnActionOptions);
        clickText("Delete Albums");
        assertEquals(Arrays.asList(), rowTitles(list));
        ArrayList<String> left = new ArrayList<>();
        // The handler's albums are read directly. This shows that Northern Piers was removed and
        // Copper Sky, the whole list's row 0, stayed.
        for (Album a : player().getAlbumsHandler().getAlbums()) {
            left.add(a.getTitle());
        }
        assertEquals(Arrays.asList("Copper Sky", "Engine Room", "Harbour Lights", "Unknown Album"), left);
    }

    // ---- helpers, also used by ArtistsFragmentTest

    void toggleChange() {
        // Each call flips change mode, so tests call it once before each selection.
        click(R.id.btnActionChange);
    }

    static void keyboardTheme() {
        // initSettings loads the settings with the Robolectric application before the theme is
        // set, and saveSettings stores them, so the launch that follows starts in the keyboard
        // theme.
        Settings.getInstance().initSettings(context());
        Settings.getInstance().setTheme(Constants.THEME_OPTIONS.KEYBOARD);
        Settings.getInstance().saveSettings();
    }

    private static android.content.Context context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * A tap on the on-screen keyboard's key of this letter.
     */
    void type(String letter) {
        // Searches for the letter only inside bottom()'s view, so a title elsewhere containing the
        // same text is not clicked.
        click(findText(bottom().getView(), letter));
    }

    /**
     * Two fingers on a diagonal, moved from one distance apart to another.
     */
    static void pinch(View v, float from, float to) {
        // Every event of one gesture shares this single down time.
        long down = SystemClock.uptimeMillis();
        fingers(v, down, MotionEvent.ACTION_DOWN, 1, from);
        // The second finger goes down with its index, 1, shifted into the action's pointer-index
        // bits, as MotionEvent expects for ACTION_POINTER_DOWN.
        fingers(v, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, from);
        // Five moves step the gap evenly. For 500 to 150 the distances are 430, 360, 290, 220 and
        // 150.
        for (int step = 1; step <= 5; step++) {
            idle(20);
            fingers(v, down, MotionEvent.ACTION_MOVE, 2, from + (to - from) * step / 5);
        }
        // The second finger lifts first, then the first finger with ACTION_UP, the reverse of the
        // order they went down.
        fingers(v, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, to);
        fingers(v, down, MotionEvent.ACTION_UP, 1, to);
        // The wait lets the grid apply its new column count before the caller asserts it.
        idle(500);
    }

    private static void fingers(View v, long down, int action, int count, float distance) {
        // Pointer i is placed at (20 + i·distance, 20 + i·distance). For distance 500, two fingers
        // sit at (20, 20) and (520, 520).
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 20 + i * distance;
            coords[i].y = 20 + i * distance;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0x1002, 0);
        v.dispatchTouchEvent(event);
        // The event came from MotionEvent.obtain, so it is recycled once dispatched.
        event.recycle();
    }
}
