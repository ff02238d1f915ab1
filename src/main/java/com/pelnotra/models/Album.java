package com.pelnotra.models;

/**
 * An album of the library, made from its tracks.
 */
public class Album extends CustomQ {

    public Album(long id, String title) {
        super(id, title);
    }
}
