package com.pelnotra.handlers;

import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.models.Playlist;
import com.pelnotra.models.Track;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Playlists: the system playlists Top Played, Recently Played and Recently Added always at
 * positions 0-2, then the custom ones. The list is changed in place.
 */
public class PlaylistsHandler extends BaseHandler {

    private static final int SYSTEM_PLAYLISTS_COUNT = 3;

    private final ArrayList<Playlist> playlists = new ArrayList<>();

    private DatabaseHandler getDatabaseHandler() {
        return DatabaseHandler.getSharedInstance(MusicPlayer.getSharedInstance().getContext());
    }

    /**
     * Make the system playlists and load the custom ones
     *
     * @param tracks the library by track id
     */
    public void loadPlaylists(HashMap<Long, Track> tracks) {
        playlists.clear();
        playlists.add(new Playlist(0, "Top Played", 0));
        playlists.add(new Playlist(-1, "Recently Played", 0));
        playlists.add(new Playlist(-2, "Recently Added", 0));
        playlists.addAll(getDatabaseHandler().getPlaylists(tracks));
        refreshSystemPlaylists();
    }

    /**
     * Fill the system playlists from the play history
     */
    public void refreshSystemPlaylists() {
        TracksHandler tracksHandler = MusicPlayer.getSharedInstance().getTracksHandler();
        playlists.get(0).setTracksList(tracksHandler.getTopPlayed());
        playlists.get(1).setTracksList(tracksHandler.getRecentPlayed());
        playlists.get(2).setTracksList(tracksHandler.getRecentAdded());
    }

    public ArrayList<Playlist> getPlaylists() {
        return playlists;
    }

    /**
     * @return titles of getPlaylists(), in the same order
     */
    public ArrayList<String> getPlaylistsTitles() {
        ArrayList<String> titles = new ArrayList<>();
        for (Playlist p : playlists) {
            titles.add(p.getTitle());
        }
        return titles;
    }

    /**
     * @param indices positions in getPlaylists()
     */
    public ArrayList<Playlist> getPlaylistsWithIndices(ArrayList<Integer> indices) {
        return getWithIndices(playlists, indices);
    }

    /**
     * Create and store a custom playlist, appended to the list
     */
    public Playlist addPlaylist(String title) {
        Playlist playlist = new Playlist(0, title, System.currentTimeMillis() / 1000);
        playlist.setId(getDatabaseHandler().insertPlaylist(playlist));
        playlists.add(playlist);
        return playlist;
    }

    /**
     * @return the first playlist with this title (case ignored), null if none
     */
    public Playlist getPlaylistWithTitle(String title) {
        for (Playlist p : playlists) {
            if (p.getTitle().equalsIgnoreCase(title)) {
                return p;
            }
        }
        return null;
    }

    /**
     * @return the first custom playlist holding the track, null if none
     */
    public Playlist getPlaylistContainingTrack(Track track) {
        return getContainingTrack(new ArrayList<>(playlists.subList(SYSTEM_PLAYLISTS_COUNT, playlists.size())), track);
    }

    public void changePlaylistTitle(Playlist playlist, String newTitle) {
        if (!playlist.isSystemPlaylist()) {
            playlist.setTitle(newTitle);
            getDatabaseHandler().updatePlaylistTitle(playlist);
        }
    }

    /**
     * Delete a custom playlist; the system playlists stay
     */
    public void deletePlaylist(Playlist playlist) {
        if (!playlist.isSystemPlaylist()) {
            playlists.remove(playlist);
            getDatabaseHandler().deletePlaylist(playlist);
        }
    }

    /**
     * @param indices positions in getPlaylists()
     */
    public void deletePlaylistsWithIndices(ArrayList<Integer> indices) {
        for (Playlist p : getWithIndices(playlists, indices)) {
            deletePlaylist(p);
        }
    }

    /**
     * Sort the custom playlists in place; the system playlists stay first
     */
    public void sortPlaylists(String sortOrder) {
        ArrayList<Playlist> custom = new ArrayList<>(playlists.subList(SYSTEM_PLAYLISTS_COUNT, playlists.size()));
        sortCustomQs(custom, sortOrder);
        for (int i = 0; i < custom.size(); i++) {
            playlists.set(SYSTEM_PLAYLISTS_COUNT + i, custom.get(i));
        }
    }
}
