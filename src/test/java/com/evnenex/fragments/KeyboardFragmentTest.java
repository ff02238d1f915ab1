/*
 * Switches the app to the keyboard theme through the theme dialog, then checks the tracks screen.
 * On that screen the bottom keyboard types into a search field that filters the tracks list, a
 * colour key plays a listed row, and its home button and bottom container navigate. The helpers
 * read keyboard views from the bottom fragment and titles from the list adapter, so each check
 * looks at what the screen holds after a click.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.ListView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.evnenex.dataAdapters.TracksListAdapter;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static com.evnenex.fragments.PlayerControlFragmentTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Keyboard theme: chosen in the theme dialog, list screens get the on-screen keyboard.
 */
public class KeyboardFragmentTest extends AppTestSupport {

    /**
     * Looks only inside the bottom fragment's view, so keyboard ids resolve only after openTracks
     * has put the keyboard fragment there.
     */
    private View kb(int id) {
        return bottom().getView().findViewById(id);
    }

    /**
     * The letter key showing the label, in any of the three rows.
     */
    private View key(String label) {
        // The rows are searched top, centre, bottom, and the first match wins; keys are matched by
        // their shown text, so after the caps toggle the capital label must be asked for.
        for (int row : new int[]{R.id.topBtnsContainer, R.id.centerBtnsContainer, R.id.bottomBtnsContainer}) {
            View key = findText(kb(row), label);
            if (key != null) {
                return key;
            }
        }
        throw new AssertionError("no key " + label);
    }

    private String typed() {
        return text(kb(R.id.txtSearch));
    }

    private ArrayList<String> listed() {
        // Titles come from the adapter rather than from laid-out rows, so rows scrolled out of
        // view still count.
        TracksListAdapter adapter = (TracksListAdapter) ((ListView) view(R.id.listTracks)).getAdapter();
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getItem(i).getTitle());
        }
        return titles;
    }

    private void openTracks() {
        tap(view(R.id.btnTracks));
        assertTrue(top() instanceof TracksFragment);
        assertTrue(bottom() instanceof KeyboardFragment);
    }

    @Test
    public void keyboardFiltersPlaysColoursAndNavigates() {
        launch();
        click(bottom().getView().findViewById(R.id.btnBtmTheme));
        // Row 2 of the theme list is Keyboard; the bottom stays the player controls until a list
        // screen opens.
        choose(2);
        assertEquals(Constants.THEME_OPTIONS.KEYBOARD, Settings.getInstance().getTheme());
        assertTrue(bottom() instanceof PlayerControlFragment);
        openTracks();

        click(key("e"));
        click(key("r"));
        assertEquals("er", typed());
        // "er" occurs in Copper, Lantern and Ferry, so all three tracks stay.
        assertEquals(3, listed().size());
        assertTrue(listed().containsAll(Arrays.asList("Copper Sky", "Lantern Row", "Night Ferry")));
        click(kb(R.id.btnSpace));
        // With the space the query is "er ", which only "Copper Sky" contains.
        assertEquals(Arrays.asList("Copper Sky"), listed());
        click(kb(R.id.btnClearTxt));
        // Clear removes only the last character, taking "er " back to "er".
        assertEquals("er", typed());
        click(kb(R.id.btnToggleCap));
        click(key("R"));
        assertEquals("erR", typed());
        // "erR" keeps only "Night Ferry" through its "err", so the filter ignores case.
        assertEquals(Arrays.asList("Night Ferry"), listed());
        // Back to "er", so the three rows return and index 1 exists.
        click(kb(R.id.btnClearTxt));

        // The second colour key plays the second row.
        String second = listed().get(1);
        click(kb(R.id.btnC2));
        assertEquals(second, player().getCurrentTrack().getTitle());
        assertTrue(player().isPlaying());
        assertEquals(second, text(kb(R.id.txtTitle)));
        assertTrue(kb(R.id.btnPlayPause).isSelected());
        click(kb(R.id.btnPlayPause));
        assertFalse(player().isPlaying());
        assertFalse(kb(R.id.btnPlayPause).isSelected());

        click(kb(R.id.btnKeyboardHome));
        assertTrue(top() instanceof HomeFragment);
        assertTrue(bottom() instanceof PlayerControlFragment);

        openTracks();
        click(kb(R.id.btmContainer));
        assertTrue(top() instanceof NowPlayingFragment);
    }
}
