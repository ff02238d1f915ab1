package com.pelnotra.handlers;

import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.models.Mood;
import com.pelnotra.models.SegmentedTrack;
import com.pelnotra.models.Track;

import java.util.ArrayList;

public class MoodsHandler extends BaseHandler {

    private ArrayList<Mood> moods = new ArrayList<>();

    /**
     * Add the built-in moods
     */
    public void loadDefaults() {
        // Each call appends another set of moods, so calling this twice leaves duplicates, and
        // lookups return the first one.
        moods.add(new Mood(2L, "Party"));
        moods.add(new Mood(3L, "Inspire"));
        moods.add(new Mood(4L, "Love"));
        moods.add(new Mood(5L, "Sad"));
        moods.add(new Mood(6L, "Relax"));
        moods.add(new Mood(7L, "Gaming"));
        moods.add(new Mood(8L, "Workout"));
        moods.add(new Mood(9L, "Evnenex"));

    }

    /**
     * List of mood titles
     *
     * @return list of mood titles
     */
    public ArrayList<String> getMoodsTitles() {
        ArrayList<String> moodsTitles = new ArrayList<>();
        for (Mood m : moods) {
            moodsTitles.add(m.getTitle());
        }
        return moodsTitles;
    }

    /**
     * Main list of moods
     *
     * @return list of moods
     */
    public ArrayList<Mood> getMoods() {
        // Returns the handler's own list, so changes made by callers change this handler's moods.
        return moods;
    }

    /**
     * Sort moods
     *
     * @param sortMethod sort order
     */
    public void sortMoods(String sortMethod) {
        // Sorting reorders the shared list in place, so positions used by getMoodWithIndex and
        // getMoodsWithIndices change afterwards.
        sortCustomQs(moods, sortMethod);
    }

    /**
     * Get moods at given indices
     *
     * @param index list of indices
     * @return list of moods at given indices
     */
    public ArrayList<Mood> getMoodsWithIndices(ArrayList<Integer> index) {
        ArrayList<Mood> selectedMoods = new ArrayList<>();
        for (Integer i : index) {
            // Indices at or past the end are skipped silently; the result keeps the order of index
            // and repeats a mood for duplicate indices.
            if (i < moods.size()) {
                selectedMoods.add(moods.get(i));
            }
        }
        return selectedMoods;
    }

    /**
     * Evnenex
     *
     * @return Evnenex mood
     */
    public Mood getEvnenex() {
        for (Mood m : moods) {
            // The title is compared case-insensitively, so "EvneNex" also matches.
            if (m.getTitle().toLowerCase().equals("evnenex")) {
                return m;
            }
        }
        return null;
    }

    /**
     * Add segmented track in evnenex
     */
    public void saveSegmentedTrackToEvnenex(Track track, long startTime, long endTime) {
        Mood evnenex = getEvnenex();
        if (evnenex != null) {
            // The track is written to the database before it is added to the in-memory mood, and
            // only when a Evnenex mood exists; without one, nothing is saved anywhere.
            DatabaseHandler.getSharedInstance(MusicPlayer.getSharedInstance().getContext()).saveSegmentedTrack(track, startTime, endTime);
            evnenex.addTrack(new SegmentedTrack(track, startTime, endTime));
        }
    }

    /**
     * Mood with index
     *
     * @param index index of mood
     * @return mood if exists, otherwise null
     */
    public Mood getMoodWithIndex(int index) {
        if (index >= 0 && index < moods.size()) {
            return moods.get(index);
        }
        return null;
    }

    /**
     * Get mood with given title
     *
     * @param title title of mood
     * @return mood with given title, null otherwise
     */
    public Mood getMoodWithTitle(String title) {
        for (Mood m : moods) {
            if (m.getTitle().equalsIgnoreCase(title)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Refresh lists with their original state from backup
     */
    public void refreshFilteredTracks(Boolean shouldFilter) {
        for (Mood m : moods) {
            m.refreshFilteredTracks(shouldFilter);
        }
    }

    /**
     * Get mood with given id
     *
     * @param id id of mood
     * @return mood with given id, null otherwise
     */
    public Mood getMoodWithId(long id) {
        for (Mood m : moods) {
            if (m.getId() == id) {
                return m;
            }
        }
        return null;
    }

    /**
     * Returns the mood to which track belongs if any
     *
     * @param trackToSearch track to look up, matched by title
     * @return mood, null if none
     */
    public Mood getMoodForTrack(Track trackToSearch) {
        for (Mood mood: moods) {
            for (Track track: mood.getTracksList()) {
                // Tracks are matched by title ignoring case, so a title found in several moods
                // resolves to the first mood in list order.
                if (track.getTitle().equalsIgnoreCase(trackToSearch.getTitle())) {
                    return mood;
                }
            }
        }
        return null;
    }

    /**
     * Returns whether at least one mood contains at least one track
     *
     * @return true if atleast one mood contains atleast one track
     */
    public boolean areTracksAddedInMoods() {
        for (Mood mood: moods) {
            if (mood.getTracksList().size() > 0) {
                return true;
            }
        }
        return false;
    }
}
