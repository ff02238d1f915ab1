/*
 * Exercises the library side of the engine against the nine-track sample set. It covers loading
 * from the media store and then from the database after a restart, sorting tracks and playlists,
 * deleting albums and playlists by index, hiding short tracks, refreshing after files are added or
 * removed, keeping moods, segments and playlists across a restart, and formatting durations.
 * restart closes the app, clears the singletons and prepares again, so anything asserted after it
 * must come from the database and not from memory.
 */
package com.pelnotra;

import com.pelnotra.handlers.AlbumsHandler;
import com.pelnotra.handlers.MoodsHandler;
import com.pelnotra.handlers.PlaylistsHandler;
import com.pelnotra.handlers.TracksHandler;
import com.pelnotra.models.Album;
import com.pelnotra.models.CustomQ;
import com.pelnotra.models.Mood;
import com.pelnotra.models.Playlist;
import com.pelnotra.models.SegmentedTrack;
import com.pelnotra.models.Track;
import com.pelnotra.utils.Constants;
import com.pelnotra.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends EngineTestSupport {

    /**
     * The three system playlists in their fixed order at the head of the playlist list; user
     * playlists are expected from index 3 on.
     */
    private static final ArrayList<String> SYSTEM_PLAYLISTS = list("Top Played", "Recently Played", "Recently Added");

    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * closeApp runs first, then the singletons are cleared so that prepare builds a new engine
     * over the same database file.
     */
    private void restart() throws Exception {
        player().closeApp();
        dropEngine();
        prepare(false);
    }

    @Test
    public void loadsTheMediaStoreOnFirstRunAndTheDatabaseAfterARestart() throws Exception {
        MusicPlayer musicPlayer = prepare(false);
        assertTrue(musicPlayer.isDataLoaded());
        assertEquals(9, musicPlayer.getTracksHandler().getTracks().size());
        Track ferry = track("Night Ferry");
        assertEquals(47, ferry.getDuration());
        assertEquals(2019, ferry.getYear());
        assertEquals("Coastal Drift", ferry.getArtist());
        // field_recording is expected to carry the UNKNOWN_ALBUM constant as its album.
        assertEquals(com.evnenex.utils.Constants.UNKNOWN_ALBUM, track("field_recording").getAlbum());
        assertEquals(list("Copper Sky", "Engine Room", "Harbour Lights", "Northern Piers", "Unknown Album"),
                titles(musicPlayer.getAlbumsHandler().getAlbums()));
        assertEquals(list("Coastal Drift", "Mira Vell", "Static Orchard", "Unknown Artist"),
                titles(musicPlayer.getArtistsHandler().getArtists()));
        assertEquals(list("Ambient", "Jazz", "Rock"), titles(musicPlayer.getGenresHandler().getGenres()));
        // Genre indices follow the sorted genre list, so 2 is Rock; -1 means no genre holds the
        // track, as with field_recording.
        assertEquals(2, musicPlayer.getGenresHandler().getGenreIndexContainingTrack(track("Engine Room")));
        assertEquals(-1, musicPlayer.getGenresHandler().getGenreIndexContainingTrack(track("field_recording")));

        // The media store loses a folder, but after a restart the library comes from the database.
        long ferryId = ferry.getId();
        // Deleting the drift folder's files would shrink a media store load; the count stays at 9
        // after the restart, which shows the library was read from the database.
        for (File f : new File(musicFolder, "drift").listFiles()) {
            f.delete();
        }
        restart();
        assertEquals(9, player().getTracksHandler().getTracks().size());
        assertEquals(ferryId, track("Night Ferry").getId());
        assertEquals(47, track("Night Ferry").getDuration());
        // Index 2 of the sorted album list is Harbour Lights, whose three tracks still come back.
        assertEquals(3, player().getAlbumsHandler().getAlbums().get(2).getAllTracks().size());
    }

    @Test
    public void sortsTracksByTitleDateAddedAndYearCallingBackOnTheMainThread() {
        TracksHandler tracksHandler = prepare(false).getTracksHandler();
        final int[] callbacks = {0};
        CustomQ.OnSortCompleteCallback callback = new CustomQ.OnSortCompleteCallback() {
            @Override
            public void onSortComplete() {
                callbacks[0]++;
            }
        };
        // sortTracks reports completion through the main looper, so the callback count stays 0
        // until idle(0) runs the posted task.
        tracksHandler.sortTracks(Constants.SORT_ORDER.Z_TO_A, callback);
        assertEquals(0, callbacks[0]);
        idle(0);
        assertEquals(1, callbacks[0]);
        assertEquals(list("Tide Pool", "Salt Wind", "Quick Step", "Night Ferry", "Lantern Row", "field_recording",
                "Engine Room", "Copper Sky", "Blue Hour"), titles(tracksHandler.getTracks()));
        // This and later sorts are asserted without idling, so the list order is already updated
        // when sortTracks returns; only the callback waits for the looper.
        tracksHandler.sortTracks(Constants.SORT_ORDER.CREATED_AT, callback);
        assertEquals(list("field_recording", "Blue Hour", "Quick Step", "Copper Sky", "Engine Room", "Lantern Row",
                "Salt Wind", "Tide Pool", "Night Ferry"), titles(tracksHandler.getTracks()));
        tracksHandler.sortTracks(Constants.SORT_ORDER.A_TO_Z, callback);
        tracksHandler.sortTracks(Constants.SORT_ORDER.YEAR, callback);
        assertEquals(list("Engine Room", "Night Ferry", "Lantern Row", "Salt Wind", "Tide Pool", "Blue Hour",
                "Copper Sky", "Quick Step", "field_recording"), titles(tracksHandler.getTracks()));
    }

    @Test
    public void systemPlaylistsStayFirstAndTitlesMatchIndices() {
        PlaylistsHandler playlistsHandler = prepare(false).getPlaylistsHandler();
        playlistsHandler.addPlaylist("Zed");
        playlistsHandler.addPlaylist("alpha");
        playlistsHandler.addPlaylist("Mid");
        // For every order, the three system playlists stay first and the titles list stays aligned
        // index by index with the Playlist objects.
        for (String order : list(Constants.SORT_ORDER.A_TO_Z, Constants.SORT_ORDER.Z_TO_A, Constants.SORT_ORDER.CREATED_AT)) {
            playlistsHandler.sortPlaylists(order);
            assertEquals(SYSTEM_PLAYLISTS, new ArrayList<>(playlistsHandler.getPlaylistsTitles().subList(0, 3)));
            assertEquals(playlistsHandler.getPlaylistsTitles(), titles(playlistsHandler.getPlaylists()));
        }
        playlistsHandler.sortPlaylists(Constants.SORT_ORDER.A_TO_Z);
        // A_TO_Z ignores case: lower-case alpha sorts before Mid and Zed, which a plain character
        // order would put first.
        assertEquals(list("alpha", "Mid", "Zed"), new ArrayList<>(playlistsHandler.getPlaylistsTitles().subList(3, 6)));
        // After the A_TO_Z sort, index 3 is alpha, 4 is Mid and 5 is Zed, so Mid is chosen.
        Playlist chosen = playlistsHandler.getPlaylistsWithIndices(new ArrayList<>(Arrays.asList(4))).get(0);
        assertEquals(playlistsHandler.getPlaylistsTitles().get(4), chosen.getTitle());
        // Looking up lower-case mid returns the very same object, so lookup by title ignores case
        // too.
        assertSame(chosen, playlistsHandler.getPlaylistWithTitle("mid"));
    }

    @Test
    public void deletingByIndicesRemovesTheChosenItems() {
        MusicPlayer musicPlayer = prepare(false);
        AlbumsHandler albumsHandler = musicPlayer.getAlbumsHandler();
        // Copper Sky (0) and Harbour Lights (2) go, with their tracks.
        albumsHandler.deleteAlbumsWithIndices(new ArrayList<>(Arrays.asList(2, 0)));
        assertEquals(list("Engine Room", "Northern Piers", "Unknown Album"), titles(albumsHandler.getAlbums()));
        // Six of the nine tracks leave with the two albums, leaving three.
        assertEquals(3, musicPlayer.getTracksHandler().getTracks().size());
        assertNull(track("Tide Pool"));
        // Mira Vell drops out of the artists along with the deleted albums' tracks.
        assertEquals(list("Coastal Drift", "Static Orchard", "Unknown Artist"), titles(musicPlayer.getArtistsHandler().getArtists()));

        PlaylistsHandler playlistsHandler = musicPlayer.getPlaylistsHandler();
        playlistsHandler.addPlaylist("A");
        playlistsHandler.addPlaylist("B");
        playlistsHandler.addPlaylist("C");
        // Playlist indices count the three system playlists, so 3 is A and 5 is C, leaving B.
        playlistsHandler.deletePlaylistsWithIndices(new ArrayList<>(Arrays.asList(5, 3)));
        assertEquals(list("Top Played", "Recently Played", "Recently Added", "B"), playlistsHandler.getPlaylistsTitles());
    }

    @Test
    public void ignoringShortTracksHidesThemAndBringsThemBack() {
        // prepare(true) hides short tracks; Quick Step, at 15 s, is the one of the nine that drops
        // out.
        MusicPlayer musicPlayer = prepare(true);
        Track quickStep = track("Quick Step");
        // The same list object is checked after each refresh, so refreshFilteredTracks changes it
        // in place instead of replacing it.
        ArrayList<Track> tracks = musicPlayer.getTracksHandler().getTracks();
        Album copperSky = musicPlayer.getAlbumsHandler().getAlbumContainingTrack(quickStep);
        musicPlayer.getMyQ().addTracks(new ArrayList<>(Arrays.asList(quickStep, track("Blue Hour"))));
        assertEquals(8, tracks.size());
        assertFalse(tracks.contains(quickStep));
        assertEquals(list("Blue Hour", "Copper Sky"), titles(copperSky.getTracksList()));
        // getAllTracks keeps the hidden track while getTracksList shows only the visible ones: 3
        // against 2.
        assertEquals(3, copperSky.getAllTracks().size());
        // Quick Step was added to MyQ together with Blue Hour, but MyQ's visible list filters it
        // out as well.
        assertEquals(list("Blue Hour"), titles(musicPlayer.getMyQ().getTracksList()));

        // Turning the filter off brings Quick Step back into the library, its album and MyQ.
        musicPlayer.refreshFilteredTracks(false);
        assertEquals(9, tracks.size());
        assertTrue(copperSky.getTracksList().contains(quickStep));
        assertEquals(2, musicPlayer.getMyQ().getTracksList().size());

        musicPlayer.refreshFilteredTracks(true);
        assertFalse(tracks.contains(quickStep));
    }

    @Test
    public void refreshFindsAnAddedAndARemovedTrack() throws Exception {
        MusicPlayer musicPlayer = prepare(false);
        // Right after a load the media store and the library agree, so neither flag is set.
        HashMap<String, Boolean> required = musicPlayer.checkTracksRefreshRequired();
        assertFalse(required.get("additionRequired"));
        assertFalse(required.get("deletionRequired"));

        // Copying a wav adds a track the library lacks and deleting night_ferry.wav removes one it
        // has, so both flags turn true.
        Files.copy(new File(musicFolder, "mixed/blue_hour.wav").toPath(), new File(musicFolder, "mixed/new_song.wav").toPath());
        assertTrue(new File(musicFolder, "drift/night_ferry.wav").delete());
        required = musicPlayer.checkTracksRefreshRequired();
        assertTrue(required.get("additionRequired"));
        assertTrue(required.get("deletionRequired"));

        musicPlayer.refreshTracks(required);
        assertNull(track("Night Ferry"));
        // new_song is a copy of blue_hour.wav, hence its 36 s, and it is found under the title
        // new_song.
        assertEquals(36, track("new_song").getDuration());
        // Northern Piers disappears once Night Ferry is removed.
        assertFalse(titles(musicPlayer.getAlbumsHandler().getAlbums()).contains("Northern Piers"));
        restart();
        assertNull(track("Night Ferry"));
        // Still 9 after one removal and one addition; with no addition pending after the restart,
        // the refresh was written to the database.
        assertEquals(9, player().getTracksHandler().getTracks().size());
        assertFalse(player().checkTracksRefreshRequired().get("additionRequired"));
    }

    @Test
    public void segmentsMoodTracksAndPlaylistsSurviveARestart() throws Exception {
        MusicPlayer musicPlayer = prepare(false);
        musicPlayer.getMoodsHandler().getMoodWithTitle("Party").addTracks(new ArrayList<>(Arrays.asList(track("Night Ferry"))));
        // Stores a segment of Salt Wind from 5 s to 12 s in the Evnenex mood; after the restart
        // its duration reads 12 - 5 = 7.
        musicPlayer.getMoodsHandler().saveSegmentedTrackToEvnenex(track("Salt Wind"), 5, 12);
        musicPlayer.getPlaylistsHandler().addPlaylist("Road")
                .addTracks(new ArrayList<>(Arrays.asList(track("Copper Sky"), track("Engine Room"))));

        restart();
        MoodsHandler moodsHandler = player().getMoodsHandler();
        assertEquals(8, moodsHandler.getMoods().size());
        Mood party = moodsHandler.getMoodWithTitle("Party");
        assertEquals(1, party.getTracksList().size());
        // assertSame shows that the restored mood refers to the library's own Track object, not to
        // a separate one.
        assertSame(track("Night Ferry"), party.getTracksList().get(0));
        SegmentedTrack segment = (SegmentedTrack) moodsHandler.getEvnenex().getTracksList().get(0);
        assertSame(track("Salt Wind"), segment.getTrack());
        assertEquals(5, segment.getStartTime());
        assertEquals(12, segment.getEndTime());
        assertEquals(7, segment.getDuration());
        // Index 3 is the first user playlist, after the three system ones.
        Playlist road = player().getPlaylistsHandler().getPlaylists().get(3);
        assertEquals(list("Copper Sky", "Engine Room"), titles(road.getTracksList()));

        party.deleteTrack(party.getTracksList().get(0));
        moodsHandler.getEvnenex().deleteTrack(segment);
        restart();
        // The mood track and the segment added in this test are deleted before the restart, and
        // afterwards no mood holds a track.
        assertFalse(player().getMoodsHandler().areTracksAddedInMoods());
    }

    @Test
    public void formatsDurationsAsMinutesAndSecondsBelowAnHour() {
        // Below an hour the result is MM:SS with two digits each, as in 245 s = 04:05; from an
        // hour it is H:MM:SS, so 3661 s = 1:01:01.
        assertEquals("00:00", Utilities.secondsToHMSString(0));
        assertEquals("04:05", Utilities.secondsToHMSString(245));
        assertEquals("1:01:01", Utilities.secondsToHMSString(3661));
    }
}
