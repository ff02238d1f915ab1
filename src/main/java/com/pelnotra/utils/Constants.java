package com.pelnotra.utils;

/**
 * Constants of the player engine.
 */
public final class Constants {

    /**
     * Tracks shorter than this many seconds are left out of the shown lists while "ignore short
     * tracks" is on.
     */
    public static final long SHORT_TRACK_DURATION = 30;

    /**
     * How many tracks the Top Played, Recently Played and Recently Added playlists hold.
     */
    public static final int SYSTEM_PLAYLIST_SIZE = 25;

    /**
     * Sort orders of tracks and of track queues (moods, playlists, albums, artists).
     */
    public static class SORT_ORDER {
        public static final String A_TO_Z = "aToZ";
        public static final String Z_TO_A = "zToA";
        /** Newest first. */
        public static final String CREATED_AT = "createdAt";
        /** Newest first. */
        public static final String YEAR = "year";
    }

    public static class AUDIO_SETTINGS {
        public static class EQUALIZER_BANDS {
            /**
             * Centre frequencies of the ten equalizer bands, in Hz.
             */
            public static class FREQUENCIES {
                public static final int HZ_60 = 60;
                public static final int HZ_100 = 100;
                public static final int HZ_240 = 240;
                public static final int HZ_500 = 500;
                public static final int HZ_1000 = 1000;
                public static final int HZ_1800 = 1800;
                public static final int HZ_3400 = 3400;
                public static final int HZ_5700 = 5700;
                public static final int HZ_9000 = 9000;
                public static final int HZ_13000 = 13000;
            }
        }
    }
}
