package com.pelnotra.handlers;

import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.models.CustomQ;
import com.pelnotra.models.SegmentedTrack;
import com.pelnotra.models.Track;
import com.pelnotra.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Common work of the handlers of track queues.
 */
public class BaseHandler {

    /**
     * Sort queues in place by a {@link Constants.SORT_ORDER}
     */
    protected <T extends CustomQ> void sortCustomQs(ArrayList<T> list, String sortMethod) {
        Comparator<CustomQ> comparator;
        if (sortMethod.equals(Constants.SORT_ORDER.Z_TO_A)) {
            comparator = new Comparator<CustomQ>() {
                @Override
                public int compare(CustomQ a, CustomQ b) {
                    return b.getTitle().compareToIgnoreCase(a.getTitle());
                }
            };
        } else if (sortMethod.equals(Constants.SORT_ORDER.CREATED_AT)) {
            comparator = new Comparator<CustomQ>() {
                @Override
                public int compare(CustomQ a, CustomQ b) {
                    return Long.compare(b.getCreatedAt(), a.getCreatedAt());
                }
            };
        } else if (sortMethod.equals(Constants.SORT_ORDER.YEAR)) {
            comparator = new Comparator<CustomQ>() {
                @Override
                public int compare(CustomQ a, CustomQ b) {
                    return Long.compare(b.getYear(), a.getYear());
                }
            };
        } else {
            comparator = new Comparator<CustomQ>() {
                @Override
                public int compare(CustomQ a, CustomQ b) {
                    return a.getTitle().compareToIgnoreCase(b.getTitle());
                }
            };
        }
        Collections.sort(list, comparator);
    }

    /**
     * Items at the given positions, in the order of the positions; positions outside the list are skipped.
     */
    protected <T> ArrayList<T> getWithIndices(ArrayList<T> list, ArrayList<Integer> indices) {
        ArrayList<T> selected = new ArrayList<>();
        for (Integer i : indices) {
            if (i >= 0 && i < list.size()) {
                selected.add(list.get(i));
            }
        }
        return selected;
    }

    /**
     * First queue holding the track (a segment counts as its library track), null if none or no track.
     */
    protected <T extends CustomQ> T getContainingTrack(ArrayList<T> qs, Track track) {
        if (track instanceof SegmentedTrack) {
            track = ((SegmentedTrack) track).getTrack();
        }
        for (T q : qs) {
            if (track != null && q.getAllTracks().contains(track)) {
                return q;
            }
        }
        return null;
    }

    /**
     * Take a deleted library track, and the segments cut from it, out of queues in memory
     *
     * @param dropEmpty true to remove the queues left without tracks
     */
    protected <T extends CustomQ> void removeTrackFromQs(ArrayList<T> qs, Track track, boolean dropEmpty) {
        for (T q : new ArrayList<>(qs)) {
            for (Track t : new ArrayList<>(q.getAllTracks())) {
                if (t == track || (t instanceof SegmentedTrack && ((SegmentedTrack) t).getTrack() == track)) {
                    q.getAllTracks().remove(t);
                    q.getTracksList().remove(t);
                }
            }
            if (dropEmpty && q.getAllTracks().isEmpty()) {
                qs.remove(q);
            }
        }
    }

    /**
     * Makes a queue of the tracks that share an album, artist or genre.
     */
    protected interface QueueMaker<T extends CustomQ> {
        T make(Track first, String title);
    }

    /**
     * Fill the list with one queue per album, artist or genre of the library's tracks, in library
     * order, with their stored titles and covers, then sort it A to Z
     *
     * @param kind 0 album, 1 artist, 2 genre
     */
    protected <T extends CustomQ> void loadCustomQs(ArrayList<T> list, ArrayList<Track> tracks, int kind, QueueMaker<T> maker) {
        LinkedHashMap<String, T> groups = new LinkedHashMap<>();
        for (Track t : tracks) {
            String key = kind == 0 ? t.getAlbum() : kind == 1 ? t.getArtist() : t.getGenre();
            if (key == null || key.isEmpty()) {
                continue;
            }
            if (!groups.containsKey(key)) {
                groups.put(key, maker.make(t, key));
            }
            groups.get(key).addTrack(t);
        }
        DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(MusicPlayer.getSharedInstance().getContext());
        list.clear();
        for (T q : groups.values()) {
            databaseHandler.loadCustomQData(q);
            list.add(q);
        }
        sortCustomQs(list, Constants.SORT_ORDER.A_TO_Z);
    }

    /**
     * Take the queue out of the list, and its tracks out of the library
     */
    protected <T extends CustomQ> void deleteWithTracks(ArrayList<T> list, T q) {
        for (Track t : new ArrayList<>(q.getAllTracks())) {
            MusicPlayer.getSharedInstance().getTracksHandler().deleteTrack(t);
        }
        list.remove(q);
    }

    /**
     * Rename a queue, stored
     */
    protected void changeTitle(CustomQ q, String newTitle) {
        q.setTitle(newTitle);
        DatabaseHandler.getSharedInstance(MusicPlayer.getSharedInstance().getContext()).updateCustomQTitle(q);
    }
}
