/*
 * Drives the Artists screen the way AlbumsFragmentTest drives Albums, borrowing its keyboardTheme
 * and pinch helpers. It covers list and grid display, the letter jump, sorting, change-mode
 * actions, the row menu's cover, rename and reminder entries, and the keyboard filter. listMode
 * clears both grid flags in the shared Settings singleton before each test, so the list is the
 * view shown.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.evnenex.utils.Settings;
import com.pelnotra.models.Artist;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import static com.evnenex.fragments.AlbumsFragmentTest.keyboardTheme;
import static com.evnenex.fragments.AlbumsFragmentTest.pinch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Artists screen, reached from Home's Artists button; its filter and filtered selection.
 */
public class ArtistsFragmentTest extends AppTestSupport {

    @Before
    public void listMode() {
        Settings.getInstance().setShowAlbumsAsGrid(false);
        Settings.getInstance().setShowArtistsAsGrid(false);
    }

    @Test
    public void artistsScreen() throws Exception {
        launch();
        tap(activity.findViewById(R.id.btnArtists));
        assertTrue(top() instanceof ArtistsFragment);
        ListView list = (ListView) view(R.id.listArtists);
        GridView grid = (GridView) view(R.id.gridArtists);
        assertEquals(Arrays.asList("Coastal Drift", "Mira Vell", "Static Orchard", "Unknown Artist"), rowTitles(list));
        // U jumps to Unknown Artist, the last of the four ascending rows, at position 3.
        activity.findViewById(R.id.btnFilterU).performClick();
        idle(500);
        assertEquals(3, list.getSelectedItemPosition());
        click(R.id.btnActionOptions);
        clickText("Sort Z-A");
        assertEquals(Arrays.asList("Unknown Artist", "Static Orchard", "Mira Vell", "Coastal Drift"), rowTitles(list));

        click(R.id.btnActionOptions);
        clickText("Display as Grid");
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Only the narrowing pinch is checked here: bringing the fingers from 500 to 150 apart
        // gives six columns.
        pinch(grid, 500, 150);
        assertEquals(6, grid.getNumColumns());
        click(R.id.btnActionOptions);
        clickText("Display as List");

        // With change mode on, row 2 after the Z-A sort is Mira Vell. Its three tracks are the
        // ones added to My Q.
        click(R.id.btnActionChange);
        tapRow(list, 2);
        click(R.id.btnActionOptions);
        clickText("Add to My Q");
        assertEquals("Artist added.", toast());
        assertEquals(Arrays.asList("Blue Hour", "Copper Sky", "Quick Step"), titles(player().getMyQ().getAllTracks()));
        click(R.id.btnActionChange);
        // Row 1 is Static Orchard. Deleting it leaves three rows, still in Z-A order.
        tapRow(list, 1);
        click(R.id.btnActionOptions);
        clickText("Delete Artists");
        assertEquals(Arrays.asList("Unknown Artist", "Mira Vell", "Coastal Drift"), rowTitles(list));

        // Row 2 is now Coastal Drift. The Artist object is held so its cover path can be watched
        // as it fills.
        Artist artist = (Artist) list.getAdapter().getItem(2);
        rowMenu(list, 2, R.id.rightContainer, "Add/Edit Artist Cover");
        GridView images = (GridView) dialogView(R.id.gridImages);
        waitFor(() -> images.getAdapter().getCount() > 0);
        images.performItemClick(images.getChildAt(0), 0, 0);
        dialogClick(R.id.btnSave);
        // Completion is awaited by the artist's full image path becoming non-empty, not by a
        // toast.
        waitFor(() -> !"".equals(artist.getFullImgStoragePath()) && artist.getFullImgStoragePath() != null);
        rowMenu(list, 2, R.id.rightContainer, "Delete Artist Cover");
        assertEquals("Artist cover deleted.", toast());

        rowMenu(list, 2, R.id.rightContainer, "Rename Artist");
        dialogType(R.id.etField, "Coastal Shift");
        dialogClick(R.id.btnDone);
        assertEquals("Coastal Shift", text(row(list, 2).findViewById(R.id.txtTitle)));

        rowMenu(list, 2, R.id.rightContainer, "Add Reminder");
        ((com.wangjie.wheelview.WheelView) dialogView(R.id.whYear)).setSeletion(1);
        dialogClick(R.id.btnDone);
        assertEquals("Coastal Shift", player().getAlarmsHandler().getAlarms().get(0).getTitle());

        // By this point a row tap opens the artist instead of ticking it. Row 1 is Mira Vell,
        // whose tracks open.
        tapRow(list, 1);
        assertEquals("Mira Vell", ((TracksFragment) top()).tracksQ.getTitle());
    }

    @Test
    public void sortKeepsTheKeyboardFilter() {
        keyboardTheme();
        launch();
        tap(activity.findViewById(R.id.btnArtists));
        ListView list = (ListView) view(R.id.listArtists);
        // Typing c leaves the two artists asserted. The Z-A sort must keep that filter rather than
        // bring back all four rows.
        type("c");
        assertEquals(Arrays.asList("Coastal Drift", "Static Orchard"), rowTitles(list));
        click(R.id.btnActionOptions);
        clickText("Sort Z-A");
        assertEquals(Arrays.asList("Static Orchard", "Coastal Drift"), rowTitles(list));
    }

    @Test
    public void filteredSelectionActsOnTheArtistsShown() {
        keyboardTheme();
        launch();
        // doubleTap opens the screen in change mode. Filtered row 1 is Static Orchard, so My Q
        // gets Engine Room, not the tracks of Mira Vell, the whole list's row 1.
        doubleTap(activity.findViewById(R.id.btnArtists));
        ListView list = (ListView) view(R.id.listArtists);
        type("c");
        tapRow(list, 1);
        click(R.id.btnActionAdd);
        clickText("Add to My Q");
        assertEquals(Arrays.asList("Engine Room"), titles(player().getMyQ().getAllTracks()));
    }

    /**
     * This repeats AlbumsFragmentTest.type, which is an instance method and so cannot be imported
     * statically.
     */
    private void type(String letter) {
        click(findText(bottom().getView(), letter));
    }
}
