package com.pelnotra.handlers;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.models.CustomQ;
import com.pelnotra.models.Track;
import com.pelnotra.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The library's tracks. getTracks() is the shown list, which leaves out short tracks while they
 * are ignored; it is changed in place.
 */
public class TracksHandler extends BaseHandler {

    private final ArrayList<Track> allTracks = new ArrayList<>();
    private final ArrayList<Track> tracks = new ArrayList<>();
    private boolean shouldFilter = false;

    /**
     * @return the shown tracks of the library
     */
    public ArrayList<Track> getTracks() {
        return tracks;
    }

    /**
     * @return every track of the library
     */
    public ArrayList<Track> getAllTracks() {
        return allTracks;
    }

    /**
     * Add a track in memory (saveNewTracksToDatabase stores it)
     */
    public void addTrack(Track track) {
        allTracks.add(track);
        if (!(shouldFilter && CustomQ.isShortTrack(track))) {
            tracks.add(track);
        }
    }

    /**
     * Remove a track from the library, from every queue holding it and from the database. The
     * player stops it if it is the current track.
     */
    public void deleteTrack(Track track) {
        MusicPlayer musicPlayer = MusicPlayer.getSharedInstance();
        allTracks.remove(track);
        tracks.remove(track);
        DatabaseHandler.getSharedInstance(musicPlayer.getContext()).deleteTrack(track);
        ArrayList<CustomQ> qs = new ArrayList<>();
        qs.add(musicPlayer.getMyQ());
        qs.addAll(musicPlayer.getMoodsHandler().getMoods());
        qs.addAll(musicPlayer.getPlaylistsHandler().getPlaylists());
        removeTrackFromQs(qs, track, false);
        removeTrackFromQs(musicPlayer.getAlbumsHandler().getAlbums(), track, true);
        removeTrackFromQs(musicPlayer.getArtistsHandler().getArtists(), track, true);
        removeTrackFromQs(musicPlayer.getGenresHandler().getGenres(), track, true);
        musicPlayer.onTrackDeleted(track);
    }

    /**
     * Sort in place, then call back on the main thread
     */
    public void sortTracks(String sortOrder, final CustomQ.OnSortCompleteCallback callback) {
        CustomQ.sortTracks(allTracks, sortOrder);
        CustomQ.sortTracks(tracks, sortOrder);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSortComplete();
            }
        });
    }

    /**
     * @return the library track with this title, null if none
     */
    public Track getTrackWithTitle(String title) {
        for (Track t : allTracks) {
            if (TextUtils.equals(t.getTitle(), title)) {
                return t;
            }
        }
        return null;
    }

    /**
     * @return the library track of this file, null if none
     */
    public Track getTrackWithStoragePath(String path) {
        for (Track t : allTracks) {
            if (TextUtils.equals(t.getStoragePath(), path)) {
                return t;
            }
        }
        return null;
    }

    /**
     * @return the most played shown tracks, most first
     */
    public ArrayList<Track> getTopPlayed() {
        return getTopTracks(new Comparator<Track>() {
            @Override
            public int compare(Track a, Track b) {
                return Long.compare(b.getPlayCount(), a.getPlayCount());
            }
        }, true);
    }

    /**
     * @return the last played shown tracks, latest first
     */
    public ArrayList<Track> getRecentPlayed() {
        return getTopTracks(new Comparator<Track>() {
            @Override
            public int compare(Track a, Track b) {
                return Long.compare(b.getLastPlayed(), a.getLastPlayed());
            }
        }, true);
    }

    /**
     * @return the last added shown tracks, latest first
     */
    public ArrayList<Track> getRecentAdded() {
        return getTopTracks(new Comparator<Track>() {
            @Override
            public int compare(Track a, Track b) {
                return Long.compare(b.getCreatedAt(), a.getCreatedAt());
            }
        }, false);
    }

    private ArrayList<Track> getTopTracks(Comparator<Track> comparator, boolean playedOnly) {
        ArrayList<Track> sorted = new ArrayList<>();
        for (Track t : tracks) {
            if (!playedOnly || t.getPlayCount() > 0) {
                sorted.add(t);
            }
        }
        Collections.sort(sorted, comparator);
        return new ArrayList<>(sorted.subList(0, Math.min(sorted.size(), Constants.SYSTEM_PLAYLIST_SIZE)));
    }

    /**
     * Rebuild the shown list
     *
     * @param shouldFilter true to leave out short tracks
     */
    public void refreshFilteredTracks(Boolean shouldFilter) {
        this.shouldFilter = shouldFilter;
        tracks.clear();
        for (Track t : allTracks) {
            if (!(shouldFilter && CustomQ.isShortTrack(t))) {
                tracks.add(t);
            }
        }
    }
}
