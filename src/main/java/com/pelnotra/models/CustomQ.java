package com.pelnotra.models;

import android.os.Handler;
import android.os.Looper;

import com.pelnotra.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A queue of tracks: My Q, and the base of moods, playlists, albums, artists and genres.
 * It keeps the full list of its tracks and the shown list, which leaves out short tracks while
 * "ignore short tracks" is on. Both lists are changed in place, because adapters keep them.
 */
public class CustomQ {

    /**
     * Called on the main thread when a sort is done.
     */
    public interface OnSortCompleteCallback {
        void onSortComplete();
    }

    /**
     * Whether queues made from now on leave out short tracks.
     */
    private static boolean ignoreShortTracks = false;

    private long id;
    private String title;
    private final String key;
    private long createdAt;
    private boolean shouldFilter = ignoreShortTracks;
    private final ArrayList<Track> allTracks = new ArrayList<>();
    private final ArrayList<Track> tracksList = new ArrayList<>();

    private String thumbImgUrl;
    private String thumbImgStoragePath;
    private String fullImgUrl;
    private String fullImgStoragePath;

    public CustomQ(long id, String title) {
        this.id = id;
        this.title = title;
        this.key = title;
    }

    public static void setIgnoreShortTracks(boolean ignore) {
        ignoreShortTracks = ignore;
    }

    public static boolean isIgnoringShortTracks() {
        return ignoreShortTracks;
    }

    /**
     * Whether a track is left out of shown lists while short tracks are ignored.
     */
    public static boolean isShortTrack(Track track) {
        return track.getDuration() < Constants.SHORT_TRACK_DURATION;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Key under which a renamed title and covers are stored: the title the queue was made with,
     * as its tracks name it.
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the set creation time, else the newest date added of its tracks (epoch seconds)
     */
    public long getCreatedAt() {
        long newest = createdAt;
        for (Track t : allTracks) {
            newest = Math.max(newest, t.getCreatedAt());
        }
        return createdAt > 0 ? createdAt : newest;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return the newest year of its tracks
     */
    public long getYear() {
        long year = 0;
        for (Track t : allTracks) {
            year = Math.max(year, t.getYear());
        }
        return year;
    }

    /**
     * @return every track of the queue
     */
    public ArrayList<Track> getAllTracks() {
        return allTracks;
    }

    /**
     * @return the shown tracks: all of them, less the short ones while those are ignored
     */
    public ArrayList<Track> getTracksList() {
        return tracksList;
    }

    /**
     * Replace the tracks (in memory only)
     */
    public void setTracksList(ArrayList<Track> tracks) {
        ArrayList<Track> copy = new ArrayList<>(tracks);
        allTracks.clear();
        allTracks.addAll(copy);
        refreshFilteredTracks(shouldFilter);
    }

    /**
     * Append tracks and store them
     */
    public void addTracks(ArrayList<Track> tracks) {
        ArrayList<Track> copy = new ArrayList<>(tracks);
        for (Track t : copy) {
            addTrack(t);
        }
        saveTracks(copy);
    }

    /**
     * Append a track in memory only
     */
    public void addTrack(Track track) {
        allTracks.add(track);
        if (!(shouldFilter && isShortTrack(track))) {
            tracksList.add(track);
        }
    }

    /**
     * Remove a track and store the change
     */
    public void deleteTrack(Track track) {
        allTracks.remove(track);
        tracksList.remove(track);
        removeSavedTrack(track);
    }

    /**
     * Sort both lists in place
     */
    public void sortTracks(String sortOrder, final OnSortCompleteCallback callback) {
        sortTracks(allTracks, sortOrder);
        sortTracks(tracksList, sortOrder);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSortComplete();
            }
        });
    }

    /**
     * Rebuild the shown list from the full list
     *
     * @param shouldFilter true to leave out short tracks
     */
    public void refreshFilteredTracks(Boolean shouldFilter) {
        this.shouldFilter = shouldFilter;
        tracksList.clear();
        for (Track t : allTracks) {
            if (!(shouldFilter && isShortTrack(t))) {
                tracksList.add(t);
            }
        }
    }

    /**
     * Sort a list of tracks in place by a {@link Constants.SORT_ORDER}
     */
    public static void sortTracks(ArrayList<Track> tracks, String sortOrder) {
        Comparator<Track> comparator;
        if (sortOrder.equals(Constants.SORT_ORDER.Z_TO_A)) {
            comparator = new Comparator<Track>() {
                @Override
                public int compare(Track a, Track b) {
                    return b.getTitle().compareToIgnoreCase(a.getTitle());
                }
            };
        } else if (sortOrder.equals(Constants.SORT_ORDER.CREATED_AT)) {
            comparator = new Comparator<Track>() {
                @Override
                public int compare(Track a, Track b) {
                    return Long.compare(b.getCreatedAt(), a.getCreatedAt());
                }
            };
        } else if (sortOrder.equals(Constants.SORT_ORDER.YEAR)) {
            comparator = new Comparator<Track>() {
                @Override
                public int compare(Track a, Track b) {
                    return Long.compare(b.getYear(), a.getYear());
                }
            };
        } else {
            comparator = new Comparator<Track>() {
                @Override
                public int compare(Track a, Track b) {
                    return a.getTitle().compareToIgnoreCase(b.getTitle());
                }
            };
        }
        Collections.sort(tracks, comparator);
    }

    /**
     * Store added tracks; a queue kept in memory only stores nothing.
     */
    protected void saveTracks(ArrayList<Track> tracks) {
    }

    /**
     * Store the removal of a track; a queue kept in memory only stores nothing.
     */
    protected void removeSavedTrack(Track track) {
    }

    public String getThumbImgUrl() {
        return thumbImgUrl;
    }

    public void setThumbImgUrl(String thumbImgUrl) {
        this.thumbImgUrl = thumbImgUrl;
    }

    public String getThumbImgStoragePath() {
        return thumbImgStoragePath;
    }

    public void setThumbImgStoragePath(String thumbImgStoragePath) {
        this.thumbImgStoragePath = thumbImgStoragePath;
    }

    public String getFullImgUrl() {
        return fullImgUrl;
    }

    public void setFullImgUrl(String fullImgUrl) {
        this.fullImgUrl = fullImgUrl;
    }

    public String getFullImgStoragePath() {
        return fullImgStoragePath;
    }

    public void setFullImgStoragePath(String fullImgStoragePath) {
        this.fullImgStoragePath = fullImgStoragePath;
    }
}
