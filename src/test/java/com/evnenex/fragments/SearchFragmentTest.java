/*
 * One test of the search screen waits for the full track list, then types letters and waits for
 * each filtered result, since results arrive in the background. It checks the empty state and the
 * clear button, then plays a tapped track. It uses the row helpers of PlaylistsFragmentTest.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;

import org.junit.Test;

import java.util.Arrays;

import static com.evnenex.fragments.PlaylistsFragmentTest.clickRow;
import static com.evnenex.fragments.PlaylistsFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Search, from Home's Search button.
 */
public class SearchFragmentTest extends AppTestSupport {

    @Test
    public void typingFiltersTheTracksAndATapPlaysOne() throws Exception {
        launch();
        click(R.id.btnSearch);
        assertTrue(top() instanceof SearchFragment);
        ListView list = activity.findViewById(R.id.listTracks);
        EditText etSearch = activity.findViewById(R.id.etSearch);
        View txtNoTracks = activity.findViewById(R.id.txtNoTracks);
        // The list fills in the background, so its nine tracks are awaited rather than read at
        // once.
        waitFor(() -> list.getAdapter().getCount() == 9);
        assertEquals("Blue Hour", rows(list, R.id.txtTitle).get(0));

        // Letter by letter; the answer of each letter comes back in the background.
        etSearch.append("R");
        etSearch.append("o");
        waitFor(() -> list.getAdapter().getCount() == 2);
        // "Ro" keeps only the two titles containing it.
        assertEquals(Arrays.asList("Engine Room", "Lantern Row"), rows(list, R.id.txtTitle));

        etSearch.append("x");
        waitFor(() -> list.getAdapter().getCount() == 0);
        // No match swaps the list for the no-tracks text.
        assertEquals(View.VISIBLE, txtNoTracks.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        click(R.id.btnClearTxt);
        // Clearing empties the field and brings back all nine tracks.
        assertEquals("", etSearch.getText().toString());
        waitFor(() -> list.getAdapter().getCount() == 9);
        assertEquals(View.VISIBLE, list.getVisibility());

        clickRow(list, R.id.txtTitle, "Salt Wind");
        // Tapping a result opens Now Playing and starts that track.
        assertTrue(top() instanceof NowPlayingFragment);
        assertEquals("Salt Wind", player().getCurrentTrack().getTitle());
        assertTrue(player().isPlaying());
    }
}
