/*
 * Picks Copper Sky in the Tracks list, opens the genres screen from the player's genre button, and
 * checks several things: the library's genres and their song counts, the highlight on the picked
 * track's genre, the row menu's queue, mood, playlist and rename actions, and opening a genre's
 * tracks. The rename is also read back through DatabaseHandler, showing it was stored.
 */
package com.evnenex.fragments;

import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.models.Genre;

import org.junit.Test;

import java.util.Arrays;

import static com.evnenex.fragments.PlaylistsFragmentTest.clickRow;
import static com.evnenex.fragments.PlaylistsFragmentTest.rowWith;
import static com.evnenex.fragments.PlaylistsFragmentTest.rowWithMenu;
import static com.evnenex.fragments.PlaylistsFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Genres, from the player's genre button while a track is picked in the Tracks list.
 */
public class GenresFragmentTest extends AppTestSupport {

    /**
     * The Jazz tracks, in the order every Jazz action is expected to add them.
     */
    private static final java.util.List<String> JAZZ = Arrays.asList("Blue Hour", "Copper Sky", "Quick Step");

    @Test
    public void genresOfTheLibraryWithTheListedTracksGenrePicked() {
        launch();
        tap(activity.findViewById(R.id.btnTracks));
        clickRow((ListView) view(R.id.listTracks), R.id.txtTitle, "Copper Sky");
        click(R.id.btnBtmGenre);
        assertTrue(top() instanceof GenresFragment);
        ListView list = activity.findViewById(R.id.listGenres);
        assertEquals(Arrays.asList("Ambient", "Jazz", "Rock"), rows(list, R.id.txtGenre));
        assertEquals(Arrays.asList("4 songs", "3 songs", "1 song"), rows(list, R.id.txtCount));
        // Jazz is drawn in the theme's selected-row colour because the picked Copper Sky is a Jazz
        // track.
        assertEquals(Settings.getInstance().getThemeColor(Constants.COLOR_KEYS.SELECTED_ROW),
                ((ColorDrawable) rowWith(list, R.id.txtGenre, "Jazz").getBackground()).getColor());

        rowWithMenu(list, R.id.txtGenre, "Jazz", "Add to My Q");
        assertEquals(JAZZ, titles(player().getMyQ().getAllTracks()));

        rowWithMenu(list, R.id.txtGenre, "Jazz", "Add to mood");
        // The evnenex mood only answers with a toast. The party mood then takes the genre's three
        // tracks.
        dialogClick(R.id.btnMoodEvnenex);
        assertEquals("Choose a segment of song.", toast());
        rowWithMenu(list, R.id.txtGenre, "Jazz", "Add to mood");
        dialogClick(R.id.btnMoodParty);
        assertEquals(JAZZ, titles(player().getMoodsHandler().getMoodWithTitle("party").getAllTracks()));

        rowWithMenu(list, R.id.txtGenre, "Jazz", "Add to playlist");
        dialogType(R.id.etCreateField, "Late Set");
        dialogClick(R.id.btnCreate);
        assertEquals("Playlist created and Genre added.", toast());
        // The playlist is picked among all playlists, the three system ones first.
        rowWithMenu(list, R.id.txtGenre, "Rock", "Add to playlist");
        ListView options = (ListView) dialogView(R.id.listOpts);
        clickRow(options, R.id.txtTitle, "Late Set");
        dialogClick(R.id.btnDone);
        // Rock's single track, Engine Room, is appended after the three Jazz tracks already in
        // Late Set.
        assertEquals(Arrays.asList("Blue Hour", "Copper Sky", "Quick Step", "Engine Room"),
                titles(player().getPlaylistsHandler().getPlaylistWithTitle("Late Set").getAllTracks()));

        rowWithMenu(list, R.id.txtGenre, "Jazz", "Rename genre");
        dialogType(R.id.etField, "Smooth Jazz");
        dialogClick(R.id.btnDone);
        assertEquals(Arrays.asList("Ambient", "Smooth Jazz", "Rock"), rows(list, R.id.txtGenre));
        // A Genre built with id 1 and the old title gets its stored title from loadCustomQData,
        // showing the rename was written.
        Genre stored = new Genre(1, "Jazz");
        DatabaseHandler.getSharedInstance(context).loadCustomQData(stored);
        assertEquals("Smooth Jazz", stored.getTitle());

        clickRow(list, R.id.txtGenre, "Smooth Jazz");
        assertTrue(top() instanceof TracksFragment);
        // The Tracks screen shows the genre's title in upper case, and lists the same three Jazz
        // tracks.
        assertEquals("SMOOTH JAZZ", text(R.id.txtTitle));
        assertEquals(JAZZ, rows((ListView) view(R.id.listTracks), R.id.txtTitle));
    }
}
