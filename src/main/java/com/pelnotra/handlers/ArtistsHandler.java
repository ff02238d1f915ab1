package com.pelnotra.handlers;

import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.models.Artist;
import com.pelnotra.models.Track;
import com.pelnotra.utils.Constants;

import java.util.ArrayList;
import java.util.Map;

/**
 * The library's artists, made from its tracks. The list is changed in place.
 */
public class ArtistsHandler extends BaseHandler {

    private final ArrayList<Artist> artists = new ArrayList<>();

    /**
     * Make the artists of the library's tracks, with their stored titles and covers, A to Z
     */
    public void loadArtists(ArrayList<Track> tracks) {
        DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(MusicPlayer.getSharedInstance().getContext());
        artists.clear();
        for (Map.Entry<String, ArrayList<Track>> group : groupTracks(tracks, 1).entrySet()) {
            Artist artist = new Artist(group.getKey().hashCode() & 0x7fffffffL, group.getKey());
            for (Track t : group.getValue()) {
                artist.addTrack(t);
            }
            databaseHandler.loadCustomQData(artist);
            artists.add(artist);
        }
        sortCustomQs(artists, Constants.SORT_ORDER.A_TO_Z);
    }

    public ArrayList<Artist> getArtists() {
        return artists;
    }

    public void sortArtists(String sortOrder) {
        sortCustomQs(artists, sortOrder);
    }

    /**
     * @param indices positions in getArtists()
     */
    public ArrayList<Artist> getArtistsWithIndices(ArrayList<Integer> indices) {
        return getWithIndices(artists, indices);
    }

    /**
     * Delete the artists at the positions, with their tracks
     *
     * @param indices positions in getArtists()
     */
    public void deleteArtistsWithIndices(ArrayList<Integer> indices) {
        for (Artist a : getWithIndices(artists, indices)) {
            deleteArtist(a);
        }
    }

    /**
     * Delete an artist with its tracks from the library
     */
    public void deleteArtist(Artist artist) {
        for (Track t : new ArrayList<>(artist.getAllTracks())) {
            MusicPlayer.getSharedInstance().getTracksHandler().deleteTrack(t);
        }
        artists.remove(artist);
    }

    /**
     * @return the artist holding the track, null if none
     */
    public Artist getArtistContainingTrack(Track track) {
        return getContainingTrack(artists, track);
    }

    public void changeArtistTitle(Artist artist, String newTitle) {
        artist.setTitle(newTitle);
        DatabaseHandler.getSharedInstance(MusicPlayer.getSharedInstance().getContext()).updateCustomQTitle(artist);
    }
}
