package com.pelnotra.listeners;

import com.pelnotra.models.Track;

/**
 * Track Change Callback
 */
public interface OnTrackChangeListener {

    /**
     * Callback for when currently playing track is changed
     *
     * @param track new track
     */
    void onTrackChange(Track track);

    /**
     * Callback for when track's current position is updated
     *
     * @param seconds current position, in seconds
     */
    void onTrackCurrentPositionChange(long seconds);

    /**
     * Callback for when player is either paused or played
     */
    void onPlayPauseStateChange();
}
