/*
 * Groups the string constants the app stores and compares. Every option value and default is a
 * String, with booleans as "true" or "false" and durations as millisecond counts, which suits
 * Utilities.saveValueForKey, whose values are strings. SETTINGS.KEYS names each stored setting and
 * SETTINGS.DEFAULTS gives its default under the same field name. Option defaults point at the
 * option classes, so they stay among the allowed values. The top-level service fields are read
 * from system properties once, when the class is first loaded.
 */
package com.evnenex.utils;

import android.graphics.Color;

/**
 * App-wide constants: option values stored by Settings, storage keys, request codes and the
 * settings (system properties) that name the outside services and their keys.
 */
public final class Constants {
    /** Last.fm API key; the product's own key is not part of the source, so it comes from a setting. */
    public static final String LAST_FM_KEY = System.getProperty("evnenex.lastfm.key", "");
    /** Google (YouTube Data API) key, from a setting like LAST_FM_KEY. */
    public static final String GOOGLE_KEY = System.getProperty("evnenex.google.key", "");
    /** AdMob application id, from a setting like LAST_FM_KEY. */
    public static final String ADMOB_APP_ID = System.getProperty("evnenex.admob.app.id", "");
    /** Base URL of the Last.fm web service; a run may point it at a stand-in on this machine. */
    public static final String LAST_FM_BASE_URL = System.getProperty("evnenex.lastfm.url", "https://ws.audioscrobbler.com");
    /** Base URL of the YouTube Data API; a run may point it at a stand-in on this machine. */
    public static final String YOUTUBE_BASE_URL = System.getProperty("evnenex.youtube.url", "https://www.googleapis.com/");

    public static final String DEVELOPER_EMAIL = "support@evnenex.com";
    public static final String HOW_TO_VIDEOS_URL = "https://www.youtube.com/results?search_query=evnenex+music+player";
    public static final String UNKNOWN_ARTIST = "Unknown Artist";
    public static final String UNKNOWN_ALBUM = "Unknown Album";
    /** Joins the folder scan paths: five characters, none of which occurs in a path. */
    public static final String FOLDER_SCAN_PATHS_DELIMITER = "|*?*|";

    /**
     * The two codes must stay distinct so a returning result can be matched to the camera request
     * or the gallery request.
     */
    public static final int CAMERA_REQUEST_CODE = 501;
    public static final int GALLERY_REQUEST_CODE = 502;

    /**
     * Six opaque colors, since Color.rgb sets full alpha; they are packed ARGB ints, not resource
     * ids.
     */
    public static final int[] KEYBOARD_COLOR_OPTIONS = {
            Color.rgb(229, 57, 53), Color.rgb(251, 140, 0), Color.rgb(253, 216, 53),
            Color.rgb(67, 160, 71), Color.rgb(30, 136, 229), Color.rgb(142, 36, 170)};

    /**
     * Keys for values kept outside the settings. Utilities keeps all keys in one preferences file,
     * so each string here must differ from every other key stored through it.
     */
    public static class KEYS {
        public static final String SETTINGS_CHANGED = "settingsChanged";
        public static final String HOME_HELP_VIEW_SHOWN = "homeHelpViewShown";
        public static final String AEIOU_HELP_VIEW_SHOWN = "aeiouHelpViewShown";
        public static final String KEYBOARD_HELP_VIEW_SHOWN = "keyboardHelpViewShown";
        public static final String NOW_PLAYING_HELP_VIEW_SHOWN = "nowPlayingHelpViewShown";
        public static final String USER_IMG_PATH = "userImgPath";
        public static final String USER_IMG_FROM_GALLERY = "userImgFromGallery";
        public static final String SLEEPER_TIME = "sleeperTime";
    }

    /**
     * Option values are saved as they are. Changing a string makes a choice stored earlier equal
     * to no option, so add new values instead of renaming.
     */
    public static class THEME_OPTIONS {
        public static final String RED = "red";
        public static final String BLACK = "black";
        public static final String KEYBOARD = "keyboard";
    }

    public static class SIDE_CONTROL_OPTIONS {
        public static final String NORMAL = "normal";
        public static final String RIGHT = "right";
        public static final String LEFT = "left";
    }

    /** Font file names under assets/fonts, read by Utilities.getTypeface. */
    public static class FONTS_OPTIONS {
        /**
         * Each value must match a file under assets/fonts exactly, case included.
         * Typeface.createFromAsset throws for a missing file, and Utilities.getTypeface caches the
         * result under this string.
         */
        public static final String HELVETICA_NEUE = "HelveticaNeue.ttf";
        public static final String LINOTTE_SEMI_BOLD = "LinotteSemiBold.ttf";
        public static final String ROBOTO_REGULAR = "RobotoRegular.ttf";
        public static final String ROBOTO_CONDENSED = "RobotoCondensed.ttf";
        public static final String OPEN_SANS = "OpenSans.ttf";
        public static final String SOURCE_SANS = "SourceSans.ttf";
    }

    public static class PLAYER_CONTROL_OPTIONS {
        public static final String EXPANDED = "expanded";
        public static final String MINIMIZED = "minimized";
        public static final String FLIPPABLE = "flippable";
    }

    /** Mood circle spin durations in milliseconds. */
    public static class MOOD_CIRCLE_ROTATE_DURATION_OPTIONS {
        /**
         * Values must stay numeric strings; SEC_10, "10000", is ten seconds.
         */
        public static final String SEC_5 = "5000";
        public static final String SEC_10 = "10000";
    }

    /**
     * Stored under SETTINGS.KEYS.TRACK_FADE, with DISABLE as its default.
     */
    public static class TRACK_FADE_OPTIONS {
        public static final String DISABLE = "disable";
        public static final String CROSS = "cross";
        public static final String OUT_IN = "outIn";
    }

    /** Track fade durations in milliseconds. */
    public static class TRACK_FADE_DURATION_OPTIONS {
        /**
         * Kept as a class separate from the mood circle durations, though the values are equal, so
         * one can change without the other.
         */
        public static final String SEC_5 = "5000";
        public static final String SEC_10 = "10000";
    }

    public static class COLOR_KEYS {
        public static final String SELECTED_ROW = "selectedRow";
        public static final String SELECTED_TAB = "selectedTab";
        public static final String SELECTED_ROW_TEXT = "selectedRowText";
        public static final String ALARM_WHEEL_SELECTED = "alarmWheelSelected";
        public static final String ALARM_WHEEL_OTHER = "alarmWheelOther";
    }

    /**
     * Field names in KEYS and DEFAULTS pair up: DEFAULTS.THEME is the default for KEYS.THEME.
     */
    public static class SETTINGS {
        public static class KEYS {
            /**
             * This key and FOLDER_SCAN_PATHS are the only keys here without a DEFAULTS entry.
             */
            public static final String SETTINGS_INITIALIZED = "settingsInitialized";
            public static final String SIDE_CONTROLS = "sideControls";
            public static final String THEME = "theme";
            public static final String FONT_NAME = "fontName";
            public static final String SHOW_IMG_QUOTE_ON_MOOD = "showImgQuoteOnMood";
            public static final String QUOTE_ON_MOOD = "quoteOnMood";
            public static final String PLAYER_CONTROL = "playerControl";
            public static final String HI5_MSG = "hi5Msg";
            public static final String KEEP_SCREEN_ON = "keepScreenOn";
            public static final String MOOD_CIRCLE_ROTATE_DURATION = "moodCircleRotateDuration";
            public static final String MOOD_CIRCLE_CONTINUOUS_PLAY = "moodCircleContinuousPlay";
            public static final String IGNORE_SHORT_TRACKS = "ignoreShortTracks";
            public static final String HIDE_UNKNOWN_ARTIST = "hideUnknownArtist";
            public static final String HIDE_UNKNOWN_ALBUM = "hideUnknownAlbum";
            public static final String AUTO_PLAY_HEADSET = "autoPlayHeadset";
            public static final String AUTO_PLAY_BLUETOOTH = "autoPlayBluetooth";
            public static final String RESUME_AFTER_CALL = "resumeAfterCall";
            public static final String DOWNLOAD_ON_WIFI = "downloadOnWifi";
            public static final String TRACK_FADE = "trackFade";
            public static final String TRACK_FADE_DURATION = "trackFadeDuration";
            public static final String ADS_ACTIVATED = "adsActivated";
            public static final String ADS_APP_COUNT = "adsAppCount";
            public static final String ADS_TRACKS_COUNT = "adsTracksCount";
            /**
             * Its paths are joined with FOLDER_SCAN_PATHS_DELIMITER, so "/a" and "/b" become
             * "/a|*?*|/b". Splitting with String.split needs Pattern.quote, since |, * and ? are
             * regex metacharacters.
             */
            public static final String FOLDER_SCAN_PATHS = "folderScanPaths";
        }

        public static class DEFAULTS {
            /**
             * Option defaults refer to the option constants, so renaming an option value moves its
             * default with it.
             */
            public static final String SIDE_CONTROLS = SIDE_CONTROL_OPTIONS.NORMAL;
            public static final String THEME = THEME_OPTIONS.RED;
            public static final String FONT_NAME = FONTS_OPTIONS.HELVETICA_NEUE;
            public static final String SHOW_IMG_QUOTE_ON_MOOD = "true";
            public static final String QUOTE_ON_MOOD = "Music is the shorthand of emotion.";
            public static final String PLAYER_CONTROL = PLAYER_CONTROL_OPTIONS.EXPANDED;
            public static final String HI5_MSG = "Hi-5!";
            public static final String KEEP_SCREEN_ON = "false";
            public static final String MOOD_CIRCLE_ROTATE_DURATION = MOOD_CIRCLE_ROTATE_DURATION_OPTIONS.SEC_5;
            public static final String MOOD_CIRCLE_CONTINUOUS_PLAY = "false";
            public static final String IGNORE_SHORT_TRACKS = "false";
            public static final String HIDE_UNKNOWN_ARTIST = "false";
            public static final String HIDE_UNKNOWN_ALBUM = "false";
            public static final String AUTO_PLAY_HEADSET = "false";
            public static final String AUTO_PLAY_BLUETOOTH = "false";
            public static final String RESUME_AFTER_CALL = "false";
            public static final String DOWNLOAD_ON_WIFI = "false";
            public static final String TRACK_FADE = TRACK_FADE_OPTIONS.DISABLE;
            public static final String TRACK_FADE_DURATION = TRACK_FADE_DURATION_OPTIONS.SEC_5;
            /**
             * Ads default to on, and both counters start at "0". The counters are numbers kept as
             * strings, like every other setting.
             */
            public static final String ADS_ACTIVATED = "true";
            public static final String ADS_APP_COUNT = "0";
            public static final String ADS_TRACKS_COUNT = "0";
        }
    }
}
