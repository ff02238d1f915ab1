package com.pelnotra.handlers;

import com.pelnotra.models.Album;
import com.pelnotra.models.Track;

import java.util.ArrayList;

/**
 * The library's albums, made from its tracks. The list is changed in place.
 */
public class AlbumsHandler extends BaseHandler {

    private final ArrayList<Album> albums = new ArrayList<>();

    /**
     * Make the albums of the library's tracks, with their stored titles and covers, A to Z
     */
    public void loadAlbums(ArrayList<Track> tracks) {
        loadCustomQs(albums, tracks, 0, new QueueMaker<Album>() {
            @Override
            public Album make(Track first, String title) {
                return new Album(first.getAlbumId(), title);
            }
        });
    }

    public ArrayList<Album> getAlbums() {
        return albums;
    }

    public void sortAlbums(String sortOrder) {
        sortCustomQs(albums, sortOrder);
    }

    /**
     * @param indices positions in getAlbums()
     */
    public ArrayList<Album> getAlbumsWithIndices(ArrayList<Integer> indices) {
        return getWithIndices(albums, indices);
    }

    /**
     * Delete the albums at the positions, with their tracks
     *
     * @param indices positions in getAlbums()
     */
    public void deleteAlbumsWithIndices(ArrayList<Integer> indices) {
        for (Album a : getWithIndices(albums, indices)) {
            deleteAlbum(a);
        }
    }

    /**
     * Delete an album with its tracks from the library
     */
    public void deleteAlbum(Album album) {
        deleteWithTracks(albums, album);
    }

    /**
     * @return the album holding the track, null if none
     */
    public Album getAlbumContainingTrack(Track track) {
        return getContainingTrack(albums, track);
    }

    public void changeAlbumTitle(Album album, String newTitle) {
        changeTitle(album, newTitle);
    }
}
