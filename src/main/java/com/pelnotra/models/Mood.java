/*
 * A mood's tracks, held as a CustomQ whose changes are also written through DatabaseHandler.
 * CustomQ.addTracks appends the tracks in memory and then passes them here, and
 * CustomQ.deleteTrack drops the track from both lists before removeSavedTrack runs.
 */
package com.pelnotra.models;

import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;

import java.util.ArrayList;

/**
 * A mood and its tracks; its added tracks are stored, its segments are stored by
 * MoodsHandler.saveSegmentedTrackToEvnenex.
 */
public class Mood extends CustomQ {

    public Mood(long id, String title) {
        super(id, title);
    }

    @Override
    protected void saveTracks(ArrayList<Track> tracks) {
        DatabaseHandler.getSharedInstance(MusicPlayer.getSharedInstance().getContext()).addMoodTracks(this, tracks);
    }

    @Override
    protected void removeSavedTrack(Track track) {
        DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(MusicPlayer.getSharedInstance().getContext());
        // A cut part is deleted as a segment, while any other track is unlinked through
        // deleteMoodTrack with this mood.
        if (track instanceof SegmentedTrack) {
            databaseHandler.deleteSegmentedTrack((SegmentedTrack) track);
        } else {
            databaseHandler.deleteMoodTrack(this, track);
        }
    }
}
