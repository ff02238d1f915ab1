package com.pelnotra.models;

/**
 * An artist of the library, made from its tracks.
 */
public class Artist extends CustomQ {

    public Artist(long id, String title) {
        super(id, title);
    }
}
