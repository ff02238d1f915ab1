package com.pelnotra.handlers;

import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.models.Genre;
import com.pelnotra.models.Track;
import com.pelnotra.utils.Constants;

import java.util.ArrayList;
import java.util.Map;

/**
 * The library's genres, made from its tracks. The list is changed in place.
 */
public class GenresHandler extends BaseHandler {

    private final ArrayList<Genre> genres = new ArrayList<>();

    /**
     * Make the genres of the library's tracks, with their stored titles, A to Z
     */
    public void loadGenres(ArrayList<Track> tracks) {
        DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(MusicPlayer.getSharedInstance().getContext());
        genres.clear();
        for (Map.Entry<String, ArrayList<Track>> group : groupTracks(tracks, 2).entrySet()) {
            Genre genre = new Genre(group.getKey().hashCode() & 0x7fffffffL, group.getKey());
            for (Track t : group.getValue()) {
                genre.addTrack(t);
            }
            databaseHandler.loadCustomQData(genre);
            genres.add(genre);
        }
        sortCustomQs(genres, Constants.SORT_ORDER.A_TO_Z);
    }

    public ArrayList<Genre> getGenres() {
        return genres;
    }

    /**
     * @return position in getGenres() of the genre holding the track, -1 if none
     */
    public int getGenreIndexContainingTrack(Track track) {
        return genres.indexOf(getContainingTrack(genres, track));
    }

    public void changeGenreTitle(Genre genre, String newTitle) {
        genre.setTitle(newTitle);
        DatabaseHandler.getSharedInstance(MusicPlayer.getSharedInstance().getContext()).updateCustomQTitle(genre);
    }
}
