package com.evnenex.standins;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Stand-in for the audio device's part of android.media.audiofx.Visualizer that Robolectric's
 * shadow leaves out: the capture size range and the maximum capture rate the device reports.
 * Registered for every run in robolectric.properties.
 */
@Implements(Visualizer.class)
public class VisualizerStandIn extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
