package com.evnenex.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.evnenex.utils.Settings;
import com.pelnotra.models.Artist;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.evnenex.fragments.AlbumsFragmentTest.choose;
import static com.evnenex.fragments.AlbumsFragmentTest.doubleTap;
import static com.evnenex.fragments.AlbumsFragmentTest.findText;
import static com.evnenex.fragments.AlbumsFragmentTest.keyboardTheme;
import static com.evnenex.fragments.AlbumsFragmentTest.pinch;
import static com.evnenex.fragments.AlbumsFragmentTest.row;
import static com.evnenex.fragments.AlbumsFragmentTest.rowMenu;
import static com.evnenex.fragments.AlbumsFragmentTest.select;
import static com.evnenex.fragments.AlbumsFragmentTest.setText;
import static com.evnenex.fragments.AlbumsFragmentTest.shown;
import static com.evnenex.fragments.AlbumsFragmentTest.tap;
import static com.evnenex.fragments.AlbumsFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J21: the Artists screen, reached from Home's Artists button; its filter and filtered selection.
 */
public class ArtistsFragmentTest extends AppTestSupport {

    @Before
    public void listMode() {
        Settings.getInstance().setShowAlbumsAsGrid(false);
        Settings.getInstance().setShowArtistsAsGrid(false);
    }

    @Test
    public void artistsScreen() {
        launch();
        tap(activity.findViewById(R.id.btnArtists));
        assertTrue(top() instanceof ArtistsFragment);
        ListView list = (ListView) view(R.id.listArtists);
        GridView grid = (GridView) view(R.id.gridArtists);
        assertEquals(Arrays.asList("Coastal Drift", "Mira Vell", "Static Orchard", "Unknown Artist"), shown(list));
        activity.findViewById(R.id.btnFilterU).performClick();
        idle(500);
        assertEquals(3, list.getSelectedItemPosition());
        click(R.id.btnActionOptions);
        choose("Sort Z-A");
        assertEquals(Arrays.asList("Unknown Artist", "Static Orchard", "Mira Vell", "Coastal Drift"), shown(list));

        click(R.id.btnActionOptions);
        choose("Display as Grid");
        assertEquals(View.VISIBLE, grid.getVisibility());
        pinch(grid, 500, 150);
        assertEquals(6, grid.getNumColumns());
        click(R.id.btnActionOptions);
        choose("Display as List");

        click(R.id.btnActionChange);
        select(list, 2);
        click(R.id.btnActionOptions);
        choose("Add to My Q");
        assertEquals("Artist added.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Blue Hour", "Copper Sky", "Quick Step"), titles(player().getMyQ().getAllTracks()));
        click(R.id.btnActionChange);
        select(list, 1);
        click(R.id.btnActionOptions);
        choose("Delete Artists");
        assertEquals(Arrays.asList("Unknown Artist", "Mira Vell", "Coastal Drift"), shown(list));

        Artist artist = (Artist) list.getAdapter().getItem(2);
        rowMenu(list, 2, "Add/Edit Artist Cover");
        GridView images = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridImages);
        waitFor(() -> images.getAdapter().getCount() > 0);
        images.performItemClick(images.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        waitFor(() -> !"".equals(artist.getFullImgStoragePath()) && artist.getFullImgStoragePath() != null);
        rowMenu(list, 2, "Delete Artist Cover");
        assertEquals("Artist cover deleted.", ShadowToast.getTextOfLatestToast());

        rowMenu(list, 2, "Rename Artist");
        setText(R.id.etField, "Coastal Shift");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        idle(500);
        assertEquals("Coastal Shift", ((TextView) row(list, 2).findViewById(R.id.txtTitle)).getText().toString());

        rowMenu(list, 2, "Add Reminder");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((com.wangjie.wheelview.WheelView) dialog.findViewById(R.id.whYear)).setSeletion(1);
        dialog.findViewById(R.id.btnDone).performClick();
        idle(500);
        assertEquals("Coastal Shift", player().getAlarmsHandler().getAlarms().get(0).getTitle());

        list.performItemClick(row(list, 1), 1, 1);
        idle(500);
        assertEquals("Mira Vell", ((TracksFragment) top()).tracksQ.getTitle());
    }

    @Test
    public void sortKeepsTheKeyboardFilter() {
        keyboardTheme();
        launch();
        tap(activity.findViewById(R.id.btnArtists));
        ListView list = (ListView) view(R.id.listArtists);
        type("c");
        assertEquals(Arrays.asList("Coastal Drift", "Static Orchard"), shown(list));
        click(R.id.btnActionOptions);
        choose("Sort Z-A");
        assertEquals(Arrays.asList("Static Orchard", "Coastal Drift"), shown(list));
    }

    @Test
    public void filteredSelectionActsOnTheArtistsShown() {
        keyboardTheme();
        launch();
        doubleTap(activity.findViewById(R.id.btnArtists));
        ListView list = (ListView) view(R.id.listArtists);
        type("c");
        select(list, 1);
        click(R.id.btnActionAdd);
        choose("Add to My Q");
        assertEquals(Arrays.asList("Engine Room"), titles(player().getMyQ().getAllTracks()));
    }

    private View view(int id) {
        return top().getView().findViewById(id);
    }

    private void type(String letter) {
        findText(bottom().getView(), letter).performClick();
        idle(500);
    }
}
