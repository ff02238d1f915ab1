/*
 * Opens mood track lists from Home's mood circle and checks sorting, switching moods and the
 * change-mode row actions: move, add to My Q, add to a new playlist and clear. A second test
 * checks that the Evnenex mood lists segments and refuses a whole track. Tracks are put into moods
 * directly before the screen opens, and the helpers tap the circle at the point for a mood index.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.ListView;

import com.evnenex.R;
import com.pelnotra.models.Track;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A mood's tracks, reached from Home's mood circle.
 */
public class MoodTracksFragmentTest extends ListScreenTestSupport {

    /**
     * Mood indexes on the circle as passed to moodPoint.
     */
    private static final int PARTY = 0, LOVE = 2, EVNENEX = 7;

    /**
     * Love from the circle: sort, switch to Sad and back, then in change mode move a track to
     * Party, add one to My Q and a new playlist, and clear one from the mood.
     */
    @Test
    public void moodTracks() {
        launch();
        // Filled before the tap, so the list built on opening already shows the three tracks.
        mood("Love").addTracks(tracks("Tide Pool", "Salt Wind", "Copper Sky"));
        tapMood(LOVE);
        ListView list = list();
        assertEquals("LOVE", text(R.id.txtTitle));
        options("Sort A-Z");
        assertEquals(Arrays.asList("Copper Sky", "Salt Wind", "Tide Pool"), rowTitles(list));
        options("Sort Z-A");
        // Both sorts reorder the same list view, so the reference taken before them stays valid.
        assertEquals(Arrays.asList("Tide Pool", "Salt Wind", "Copper Sky"), rowTitles(list));

        click(R.id.btnMoodToggle);
        dialogClick(R.id.btnMoodSad);
        assertEquals("SAD", text(R.id.txtTitle));
        // Sad holds no tracks here, so the empty label shows instead of rows.
        assertEquals(View.VISIBLE, view(R.id.txtNoTracks).getVisibility());
        click(R.id.btnMoodToggle);
        dialogClick(R.id.btnMoodLove);
        assertEquals(3, list.getAdapter().getCount());

        click(R.id.btnActionChange);
        // Change mode hides the mood toggle.
        assertEquals(View.GONE, view(R.id.btnMoodToggle).getVisibility());
        // After the Z-A sort row 0 is "Tide Pool", the track that lands in Party.
        tapRow(list, 0);
        options("Move to Mood");
        dialogClick(R.id.btnMoodParty);
        assertEquals("Track moved.", toast());
        assertEquals(Arrays.asList("Tide Pool"), titles(mood("Party").getTracksList()));
        assertEquals(Arrays.asList("Salt Wind", "Copper Sky"), rowTitles(list));
        // Moved to the mood shown: nothing moves.
        click(R.id.btnActionChange);
        tapRow(list, 0);
        options("Move to Mood");
        dialogClick(R.id.btnMoodLove);
        // The mood already shown is chosen, so the list keeps both tracks.
        assertEquals(Arrays.asList("Salt Wind", "Copper Sky"), rowTitles(list));
        click(R.id.btnActionChange);

        click(R.id.btnActionChange);
        tapRow(list, 0);
        options("Add to My Q");
        // Row 0 is now "Salt Wind", which is all My Q holds.
        assertEquals(Arrays.asList("Salt Wind"), titles(player().getMyQ().getTracksList()));
        click(R.id.btnActionChange);
        tapRow(list, 1);
        options("Add to Playlist");
        // No "Calm" playlist exists, so the name is typed into the create dialog and the playlist
        // is made with row 1, "Copper Sky".
        dialogType(R.id.etCreateField, "Calm");
        dialogClick(R.id.btnCreate);
        assertEquals(Arrays.asList("Copper Sky"),
                titles(player().getPlaylistsHandler().getPlaylistWithTitle("Calm").getTracksList()));

        options("Clear Tracks");
        assertEquals("Tracks cleared.", toast());
        // "Copper Sky" leaves the mood, yet track() still finds it, so clearing does not delete
        // the track.
        assertEquals(Arrays.asList("Salt Wind"), rowTitles(list));
        assertNotNull(track("Copper Sky"));
    }

    /**
     * Evnenex opened in change mode (double tap) lists its segments with their own length, and
     * takes no whole track moved in from another mood.
     */
    @Test
    public void evnenexListsSegments() {
        launch();
        // A segment from 5 to 15 s, which the row shows as 00:10 rather than the whole track's
        // length.
        player().getMoodsHandler().saveSegmentedTrackToEvnenex(track("Night Ferry"), 5, 15);
        mood("Party").addTracks(tracks("Salt Wind"));
        doubleTap(moodCircle(), moodPoint(moodCircle(), EVNENEX));
        ListView list = list();
        assertEquals("EVNENEX", text(R.id.txtTitle));
        // "0 Selected" shows that the double tap opened the list in change mode.
        assertEquals("0 Selected", text(R.id.txtCount));
        assertEquals(Arrays.asList("Night Ferry"), rowTitles(list));
        assertEquals("00:10", text(row(list, 0).findViewById(R.id.txtDuration)));

        click(R.id.btnHome);
        tapMood(PARTY);
        click(R.id.btnActionChange);
        tapRow(list(), 0);
        options("Move to Mood");
        dialogClick(R.id.btnMoodEvnenex);
        // A whole track moved into Evnenex is refused with this toast, and Party keeps its one
        // track.
        assertEquals("Choose a segment of song.", toast());
        assertEquals(1, mood("Party").getTracksList().size());
    }

    /**
     * Looks up each title with track(), keeping the argument order and any repeats.
     */
    ArrayList<Track> tracks(String... titles) {
        ArrayList<Track> tracks = new ArrayList<>();
        for (String title : titles) {
            tracks.add(track(title));
        }
        return tracks;
    }

    View moodCircle() {
        return activity.findViewById(R.id.moodCircle);
    }

    void tapMood(int index) {
        tap(moodCircle(), moodPoint(moodCircle(), index));
    }
}
