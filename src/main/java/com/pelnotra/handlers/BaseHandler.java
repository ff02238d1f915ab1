package com.pelnotra.handlers;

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
     * Group the library's tracks by a text of theirs (album, artist or genre), in library order
     *
     * @param kind 0 album, 1 artist, 2 genre
     */
    protected LinkedHashMap<String, ArrayList<Track>> groupTracks(ArrayList<Track> tracks, int kind) {
        LinkedHashMap<String, ArrayList<Track>> groups = new LinkedHashMap<>();
        for (Track t : tracks) {
            String key = kind == 0 ? t.getAlbum() : kind == 1 ? t.getArtist() : t.getGenre();
            if (key == null || key.isEmpty()) {
                continue;
            }
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<Track>());
            }
            groups.get(key).add(t);
        }
        return groups;
    }
}
