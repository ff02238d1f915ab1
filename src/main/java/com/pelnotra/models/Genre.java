package com.pelnotra.models;

/**
 * An genre of the library, made from its tracks.
 */
public class Genre extends CustomQ {

    public Genre(long id, String title) {
        super(id, title);
    }
}
