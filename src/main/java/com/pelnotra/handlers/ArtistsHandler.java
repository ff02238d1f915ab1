package com.pelnotra.handlers;

import com.pelnotra.models.Artist;
import com.pelnotra.models.Track;

import java.util.ArrayList;

/**
 * The library's artists, made from its tracks. The list is changed in place.
 */
public class ArtistsHandler extends BaseHandler {

    private final ArrayList<Artist> artists = new ArrayList<>();

    /**
     * Make the artists of the library's tracks, with their stored titles and covers, A to Z
     */
    public void loadArtists(ArrayList<Track> tracks) {
        loadCustomQs(artists, tracks, 1, new QueueMaker<Artist>() {
            @Override
            public Artist make(Track first, String title) {
                return new Artist(title.hashCode() & 0x7fffffffL, title);
            }
        });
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
        deleteWithTracks(artists, artist);
    }

    /**
     * @return the artist holding the track, null if none
     */
    public Artist getArtistContainingTrack(Track track) {
        return getContainingTrack(artists, track);
    }

    public void changeArtistTitle(Artist artist, String newTitle) {
        changeTitle(artist, newTitle);
    }
}
