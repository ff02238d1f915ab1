/*
 * Lets a caller ask a list holder for its selected Track.
 */
package com.evnenex.interfaces;

import com.pelnotra.models.Track;

public interface TracksListInfoProvider {
    Track getSelectedTrackFromList();
}
