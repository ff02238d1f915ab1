package com.pelnotra.models;

import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;

import java.util.ArrayList;

/**
 * A playlist. Custom playlists (id above 0) store their tracks; the system playlists (Top Played,
 * Recently Played, Recently Added, ids 0 and below) are computed from the play history.
 */
public class Playlist extends CustomQ {

    public Playlist(long id, String title, long createdAt) {
        super(id, title);
        setCreatedAt(createdAt);
    }

    public boolean isSystemPlaylist() {
        return getId() <= 0;
    }

    @Override
    protected void saveTracks(ArrayList<Track> tracks) {
        if (!isSystemPlaylist()) {
            DatabaseHandler.getSharedInstance(MusicPlayer.getSharedInstance().getContext()).addPlaylistTracks(this, tracks);
        }
    }

    @Override
    protected void removeSavedTrack(Track track) {
        if (!isSystemPlaylist()) {
            DatabaseHandler.getSharedInstance(MusicPlayer.getSharedInstance().getContext()).deletePlaylistTrack(this, track);
        }
    }
}
