package com.pelnotra.handlers;

import com.pelnotra.models.Genre;
import com.pelnotra.models.Track;

import java.util.ArrayList;

/**
 * The library's genres, made from its tracks. The list is changed in place.
 */
public class GenresHandler extends BaseHandler {

    private final ArrayList<Genre> genres = new ArrayList<>();

    /**
     * Make the genres of the library's tracks, with their stored titles and covers, A to Z
     */
    public void loadGenres(ArrayList<Track> tracks) {
        loadCustomQs(genres, tracks, 2, new QueueMaker<Genre>() {
            @Override
            public Genre make(Track first, String title) {
                return new Genre(title.hashCode() & 0x7fffffffL, title);
            }
        });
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
        changeTitle(genre, newTitle);
    }
}
