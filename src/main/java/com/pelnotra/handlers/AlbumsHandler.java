package com.pelnotra.handlers;

import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.models.Album;
import com.pelnotra.models.Track;
import com.pelnotra.utils.Constants;

import java.util.ArrayList;
import java.util.Map;

/**
 * The library's albums, made from its tracks. The list is changed in place.
 */
public class AlbumsHandler extends BaseHandler {

    private final ArrayList<Album> albums = new ArrayList<>();

    /**
     * Make the albums of the library's tracks, with their stored titles and covers, A to Z
     */
    public void loadAlbums(ArrayList<Track> tracks) {
        DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(MusicPlayer.getSharedInstance().getContext());
        albums.clear();
        for (Map.Entry<String, ArrayList<Track>> group : groupTracks(tracks, 0).entrySet()) {
            Album album = new Album(group.getValue().get(0).getAlbumId(), group.getKey());
            for (Track t : group.getValue()) {
                album.addTrack(t);
            }
            databaseHandler.loadCustomQData(album);
            albums.add(album);
        }
        sortCustomQs(albums, Constants.SORT_ORDER.A_TO_Z);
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
        for (Track t : new ArrayList<>(album.getAllTracks())) {
            MusicPlayer.getSharedInstance().getTracksHandler().deleteTrack(t);
        }
        albums.remove(album);
    }

    /**
     * @return the album holding the track, null if none
     */
    public Album getAlbumContainingTrack(Track track) {
        return getContainingTrack(albums, track);
    }

    public void changeAlbumTitle(Album album, String newTitle) {
        album.setTitle(newTitle);
        DatabaseHandler.getSharedInstance(MusicPlayer.getSharedInstance().getContext()).updateCustomQTitle(album);
    }
}
