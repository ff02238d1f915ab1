/*
 * Holds the app's user settings in one shared instance that mirrors key/value pairs stored through
 * Utilities. initSettings must run first: it stores the context, then either writes the defaults
 * from Constants and marks the store as initialized, or reads every value back. Getters and
 * setters then work only on the in-memory fields until saveSettings writes them all back. The ad
 * counters and the ad flag are the exception and are written on every change. Theme colors are
 * looked up from the current theme string, and folder scan paths are read straight from the store
 * on each request.
 */
package com.evnenex.utils;

import android.content.Context;
import android.graphics.Color;

import com.evnenex.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class Settings {
    /**
     * Created eagerly when the class loads, before any context exists, so every member that
     * touches context or the stored values depends on initSettings having run.
     */
    private static Settings ourInstance = new Settings();
    /**
     * Set only by initSettings and used for every preference read and write and for color
     * resources.
     */
    private Context context;
    private String sideControls;
    private String theme;
    private String fontName;
    private Boolean showImgQuoteOnMood;
    private String quoteOnMood;
    private String playerControl;
    private String hi5Msg;
    private Boolean keepScreenOn;
    private int moodCircleRotateDuration;
    private Boolean moodCircleContinuousPlay;
    private Boolean ignoreShortTracks;
    private Boolean hideUnknownArtist;
    private Boolean hideUnknownAlbum;
    /**
     * These initial true values hold only until initSettings, which overwrites both from the
     * defaults or from the stored values.
     */
    private Boolean autoPlayHeadset = true;
    private Boolean autoPlayBluetooth = true;
    private Boolean resumeAfterCall;
    private Boolean downloadOnWifi;
    private boolean adsActivated;
    private String trackFade;
    private int trackFadeDuration;
    private int adsAppCount;
    private int adsTracksCount;
    /**
     * Neither grid flag is written by saveToPreferences or read by loadFromPreferences, so each
     * starts as false in a new process and changes only through its setter.
     */
    private Boolean showAlbumsAsGrid = false;
    private Boolean showArtistsAsGrid = false;
    /**
     * Never reassigned, so isPaidApp always returns true.
     */
    private boolean isPaidApp = true;

    public static Settings getInstance() {
        return ourInstance;
    }

    private Settings() {
    }

    /**
     * Chooses between the first-run path and the later-run path by whether the initialization
     * marker exists, not by checking each key.
     */
    public void initSettings(Context context) {
        this.context = context;

        String initialized = Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.SETTINGS_INITIALIZED);
        // A missing marker means no settings were saved yet, so the defaults are loaded and
        // persisted before anything reads them back.
        if (initialized == null) {
            loadDefaults();
            saveToPreferences();
            // The marker is written only after the values are saved, so a later start that finds
            // it takes the loadFromPreferences path over keys that were already written.
            Utilities.saveValueForKey(context, "true", Constants.SETTINGS.KEYS.SETTINGS_INITIALIZED);
        } else {
            loadFromPreferences();
        }
    }

    /**
     * Defaults in Constants are strings, so boolean and numeric fields are parsed here.
     * Boolean.parseBoolean yields true only for "true" in any letter case and false for anything
     * else. Integer.parseInt throws NumberFormatException on text that is not a decimal int.
     */
    private void loadDefaults() {
        sideControls = Constants.SETTINGS.DEFAULTS.SIDE_CONTROLS;
        theme = Constants.SETTINGS.DEFAULTS.THEME;
        fontName = Constants.SETTINGS.DEFAULTS.FONT_NAME;
        showImgQuoteOnMood = Boolean.parseBoolean(Constants.SETTINGS.DEFAULTS.SHOW_IMG_QUOTE_ON_MOOD);
        quoteOnMood = Constants.SETTINGS.DEFAULTS.QUOTE_ON_MOOD;
        playerControl = Constants.SETTINGS.DEFAULTS.PLAYER_CONTROL;
        hi5Msg = Constants.SETTINGS.DEFAULTS.HI5_MSG;
        keepScreenOn = Boolean.parseBoolean(Constants.SETTINGS.DEFAULTS.KEEP_SCREEN_ON);
        moodCircleRotateDuration = Integer.parseInt(Constants.SETTINGS.DEFAULTS.MOOD_CIRCLE_ROTATE_DURATION);
        moodCircleContinuousPlay = Boolean.parseBoolean(Constants.SETTINGS.DEFAULTS.MOOD_CIRCLE_CONTINUOUS_PLAY);
        ignoreShortTracks = Boolean.parseBoolean(Constants.SETTINGS.DEFAULTS.IGNORE_SHORT_TRACKS);
        hideUnknownArtist = Boolean.parseBoolean(Constants.SETTINGS.DEFAULTS.HIDE_UNKNOWN_ARTIST);
        hideUnknownAlbum = Boolean.parseBoolean(Constants.SETTINGS.DEFAULTS.HIDE_UNKNOWN_ALBUM);
        autoPlayHeadset = Boolean.parseBoolean(Constants.SETTINGS.DEFAULTS.AUTO_PLAY_HEADSET);
        autoPlayBluetooth = Boolean.parseBoolean(Constants.SETTINGS.DEFAULTS.AUTO_PLAY_BLUETOOTH);
        resumeAfterCall = Boolean.parseBoolean(Constants.SETTINGS.DEFAULTS.RESUME_AFTER_CALL);
        downloadOnWifi = Boolean.parseBoolean(Constants.SETTINGS.DEFAULTS.DOWNLOAD_ON_WIFI);
        trackFade = Constants.SETTINGS.DEFAULTS.TRACK_FADE;
        trackFadeDuration = Integer.parseInt(Constants.SETTINGS.DEFAULTS.TRACK_FADE_DURATION);
        adsActivated = Boolean.parseBoolean(Constants.SETTINGS.DEFAULTS.ADS_ACTIVATED);
        adsAppCount = Integer.parseInt(Constants.SETTINGS.DEFAULTS.ADS_APP_COUNT);
        adsTracksCount = Integer.parseInt(Constants.SETTINGS.DEFAULTS.ADS_TRACKS_COUNT);
    }

    /**
     * Writes every persisted field as a string under its key. Boolean fields concatenate to "true"
     * or "false", or "null" if unset, and ints become decimal text, so loadFromPreferences can
     * parse them back with the same methods.
     */
    private void saveToPreferences() {
        Utilities.saveValueForKey(context, sideControls, Constants.SETTINGS.KEYS.SIDE_CONTROLS);
        Utilities.saveValueForKey(context, theme, Constants.SETTINGS.KEYS.THEME);
        Utilities.saveValueForKey(context, fontName, Constants.SETTINGS.KEYS.FONT_NAME);
        Utilities.saveValueForKey(context, showImgQuoteOnMood + "", Constants.SETTINGS.KEYS.SHOW_IMG_QUOTE_ON_MOOD);
        Utilities.saveValueForKey(context, quoteOnMood, Constants.SETTINGS.KEYS.QUOTE_ON_MOOD);
        Utilities.saveValueForKey(context, playerControl, Constants.SETTINGS.KEYS.PLAYER_CONTROL);
        Utilities.saveValueForKey(context, hi5Msg, Constants.SETTINGS.KEYS.HI5_MSG);
        Utilities.saveValueForKey(context, keepScreenOn + "", Constants.SETTINGS.KEYS.KEEP_SCREEN_ON);
        Utilities.saveValueForKey(context, moodCircleRotateDuration + "", Constants.SETTINGS.KEYS.MOOD_CIRCLE_ROTATE_DURATION);
        Utilities.saveValueForKey(context, moodCircleContinuousPlay + "", Constants.SETTINGS.KEYS.MOOD_CIRCLE_CONTINUOUS_PLAY);
        Utilities.saveValueForKey(context, ignoreShortTracks + "", Constants.SETTINGS.KEYS.IGNORE_SHORT_TRACKS);
        Utilities.saveValueForKey(context, hideUnknownArtist + "", Constants.SETTINGS.KEYS.HIDE_UNKNOWN_ARTIST);
        Utilities.saveValueForKey(context, hideUnknownAlbum + "", Constants.SETTINGS.KEYS.HIDE_UNKNOWN_ALBUM);
        Utilities.saveValueForKey(context, autoPlayHeadset + "", Constants.SETTINGS.KEYS.AUTO_PLAY_HEADSET);
        Utilities.saveValueForKey(context, autoPlayBluetooth + "", Constants.SETTINGS.KEYS.AUTO_PLAY_BLUETOOTH);
        Utilities.saveValueForKey(context, resumeAfterCall + "", Constants.SETTINGS.KEYS.RESUME_AFTER_CALL);
        Utilities.saveValueForKey(context, downloadOnWifi + "", Constants.SETTINGS.KEYS.DOWNLOAD_ON_WIFI);
        Utilities.saveValueForKey(context, trackFade, Constants.SETTINGS.KEYS.TRACK_FADE);
        Utilities.saveValueForKey(context, trackFadeDuration + "", Constants.SETTINGS.KEYS.TRACK_FADE_DURATION);
        Utilities.saveValueForKey(context, adsActivated + "", Constants.SETTINGS.KEYS.ADS_ACTIVATED);
        Utilities.saveValueForKey(context, adsAppCount + "", Constants.SETTINGS.KEYS.ADS_APP_COUNT);
        Utilities.saveValueForKey(context, adsTracksCount + "", Constants.SETTINGS.KEYS.ADS_TRACKS_COUNT);
    }

    /**
     * Mirrors saveToPreferences key for key. A field added to one must be added to the other, or
     * it will not survive a restart.
     */
    private void loadFromPreferences() {
        // String fields are taken as stored, so a missing key leaves the field null; a null theme
        // would then make getThemeColor fail.
        sideControls = Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.SIDE_CONTROLS);
        theme = Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.THEME);
        fontName = Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.FONT_NAME);
        // If the key is absent, Boolean.parseBoolean(null) gives false rather than throwing; the
        // same holds for the other boolean fields here.
        showImgQuoteOnMood = Boolean.parseBoolean(Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.SHOW_IMG_QUOTE_ON_MOOD));
        quoteOnMood = Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.QUOTE_ON_MOOD);
        playerControl = Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.PLAYER_CONTROL);
        hi5Msg = Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.HI5_MSG);
        keepScreenOn = Boolean.parseBoolean(Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.KEEP_SCREEN_ON));
        // Integer.parseInt throws NumberFormatException if this key is missing (null) or holds
        // non-numeric text, which aborts initSettings; the same holds for the other int fields
        // below.
        moodCircleRotateDuration = Integer.parseInt(Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.MOOD_CIRCLE_ROTATE_DURATION));
        moodCircleContinuousPlay = Boolean.parseBoolean(Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.MOOD_CIRCLE_CONTINUOUS_PLAY));
        ignoreShortTracks = Boolean.parseBoolean(Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.IGNORE_SHORT_TRACKS));
        hideUnknownArtist = Boolean.parseBoolean(Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.HIDE_UNKNOWN_ARTIST));
        hideUnknownAlbum = Boolean.parseBoolean(Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.HIDE_UNKNOWN_ALBUM));
        autoPlayHeadset = Boolean.parseBoolean(Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.AUTO_PLAY_HEADSET));
        autoPlayBluetooth = Boolean.parseBoolean(Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.AUTO_PLAY_BLUETOOTH));
        resumeAfterCall = Boolean.parseBoolean(Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.RESUME_AFTER_CALL));
        downloadOnWifi = Boolean.parseBoolean(Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.DOWNLOAD_ON_WIFI));
        trackFade = Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.TRACK_FADE);
        trackFadeDuration = Integer.parseInt(Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.TRACK_FADE_DURATION));
        adsActivated = Boolean.parseBoolean(Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.ADS_ACTIVATED));
        adsAppCount = Integer.parseInt(Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.ADS_APP_COUNT));
        adsTracksCount = Integer.parseInt(Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.ADS_TRACKS_COUNT));
    }

    /**
     * Setters change only memory, so callers must call this afterwards for their changes to
     * persist. It rewrites every persisted key, not just the changed ones.
     */
    public void saveSettings() {
        saveToPreferences();
    }

    public String getSideControls() {
        return sideControls;
    }

    public void setSideControls(String sideControls) {
        this.sideControls = sideControls;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public Boolean getShowImgQuoteOnMood() {
        return showImgQuoteOnMood;
    }

    public void setShowImgQuoteOnMood(Boolean showImgQuoteOnMood) {
        this.showImgQuoteOnMood = showImgQuoteOnMood;
    }

    public String getQuoteOnMood() {
        return quoteOnMood;
    }

    public void setQuoteOnMood(String quoteOnMood) {
        this.quoteOnMood = quoteOnMood;
    }

    public String getPlayerControl() {
        return playerControl;
    }

    public void setPlayerControl(String playerControl) {
        this.playerControl = playerControl;
    }

    public String getHi5Msg() {
        return hi5Msg;
    }

    public void setHi5Msg(String hi5Msg) {
        this.hi5Msg = hi5Msg;
    }

    public Boolean getKeepScreenOn() {
        return keepScreenOn;
    }

    public void setKeepScreenOn(Boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public int getMoodCircleRotateDuration() {
        return moodCircleRotateDuration;
    }

    public void setMoodCircleRotateDuration(int moodCircleRotateDuration) {
        this.moodCircleRotateDuration = moodCircleRotateDuration;
    }

    public Boolean getMoodCircleContinuousPlay() {
        return moodCircleContinuousPlay;
    }

    public void setMoodCircleContinuousPlay(Boolean moodCircleContinuousPlay) {
        this.moodCircleContinuousPlay = moodCircleContinuousPlay;
    }

    public Boolean getIgnoreShortTracks() {
        return ignoreShortTracks;
    }

    public void setIgnoreShortTracks(Boolean ignoreShortTracks) {
        this.ignoreShortTracks = ignoreShortTracks;
    }

    /**
     * Builds a new list on each call from the stored delimited string, and a missing key gives an
     * empty list. Nothing is cached, so a change to that key is seen on the next call.
     */
    public ArrayList<String> getFolderScanPaths() {
        ArrayList<String> folderScanPaths = new ArrayList<>();
        String paths = Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.FOLDER_SCAN_PATHS);
        if (paths != null) {
            // StringTokenizer treats each character of the delimiter string as a separator and
            // skips empty tokens. Two adjacent delimiters therefore add no empty entry, and
            // leading or trailing delimiters are dropped.
            StringTokenizer tokenizer = new StringTokenizer(paths, Constants.FOLDER_SCAN_PATHS_DELIMITER);
            while (tokenizer.hasMoreTokens()) {
                folderScanPaths.add(tokenizer.nextToken());
            }
        }
        return folderScanPaths;
    }

    public Boolean getHideUnknownArtist() {
        return hideUnknownArtist;
    }

    public void setHideUnknownArtist(Boolean hideUnknownArtist) {
        this.hideUnknownArtist = hideUnknownArtist;
    }

    public Boolean getHideUnknownAlbum() {
        return hideUnknownAlbum;
    }

    public void setHideUnknownAlbum(Boolean hideUnknownAlbum) {
        this.hideUnknownAlbum = hideUnknownAlbum;
    }

    public Boolean getShowAlbumsAsGrid() {
        return showAlbumsAsGrid;
    }

    public void setShowAlbumsAsGrid(Boolean showAlbumsAsGrid) {
        this.showAlbumsAsGrid = showAlbumsAsGrid;
    }

    public Boolean getShowArtistsAsGrid() {
        return showArtistsAsGrid;
    }

    public void setShowArtistsAsGrid(Boolean showArtistsAsGrid) {
        this.showArtistsAsGrid = showArtistsAsGrid;
    }

    public Boolean getAutoPlayHeadset() {
        return autoPlayHeadset;
    }

    public void setAutoPlayHeadset(Boolean autoPlayHeadset) {
        this.autoPlayHeadset = autoPlayHeadset;
    }

    public Boolean getAutoPlayBluetooth() {
        return autoPlayBluetooth;
    }

    public void setAutoPlayBluetooth(Boolean autoPlayBluetooth) {
        this.autoPlayBluetooth = autoPlayBluetooth;
    }

    public Boolean getResumeAfterCall() {
        return resumeAfterCall;
    }

    public void setResumeAfterCall(Boolean resumeAfterCall) {
        this.resumeAfterCall = resumeAfterCall;
    }

    public Boolean getDownloadOnWifi() {
        return downloadOnWifi;
    }

    public void setDownloadOnWifi(Boolean downloadOnWifi) {
        this.downloadOnWifi = downloadOnWifi;
    }

    public String getTrackFade() {
        return trackFade;
    }

    public void setTrackFade(String trackFade) {
        this.trackFade = trackFade;
    }

    public int getTrackFadeDuration() {
        return trackFadeDuration;
    }

    public void setTrackFadeDuration(int trackFadeDuration) {
        this.trackFadeDuration = trackFadeDuration;
    }

    /**
     * Maps the current theme to a per-theme color helper. Both BLACK and KEYBOARD use the black
     * set, and any other theme value falls through to the red set. theme must be non-null, so
     * initSettings must have loaded it.
     */
    public int getThemeColor(String colorFor) {
        int color;

        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            color = getBlackThemeColors(colorFor);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            color = getBlackThemeColors(colorFor);
        } else {
            color = getRedThemeColors(colorFor);
        }

        return color;
    }

    /**
     * Resolves one color key against the black resource set. colorFor must be non-null. A key
     * matching none of the five branches returns 0, which as an ARGB int is fully transparent.
     */
    private int getBlackThemeColors(String colorFor) {
        int color = 0;

        if (colorFor.equals(Constants.COLOR_KEYS.SELECTED_ROW)) {
            // Resource colors are read from R.color through the stored context, so this needs
            // initSettings to have set context. The two wheel colors are literal strings parsed by
            // Color.parseColor, where an eight-digit form carries alpha in its first two hex
            // digits.
            color = context.getResources().getColor(R.color.selectedRowBlack);
        } else if (colorFor.equals(Constants.COLOR_KEYS.SELECTED_TAB)) {
            color = context.getResources().getColor(R.color.titleBlack);
        } else if (colorFor.equals(Constants.COLOR_KEYS.SELECTED_ROW_TEXT)) {
            color = context.getResources().getColor(R.color.selectedRowTxtBlack);
        } else if (colorFor.equals(Constants.COLOR_KEYS.ALARM_WHEEL_SELECTED)) {
            color = Color.parseColor("#676965");//gray
        } else if (colorFor.equals(Constants.COLOR_KEYS.ALARM_WHEEL_OTHER)) {
            color = Color.parseColor("#66676965");//gray light
        }

        return color;
    }

    /**
     * Performs the same five-key lookup as the black helper, using the blue resources and its own
     * literal pair. Unmatched keys also give 0.
     */
    private int getBlueThemeColors(String colorFor) {
        int color = 0;

        if (colorFor.equals(Constants.COLOR_KEYS.SELECTED_ROW)) {
            color = context.getResources().getColor(R.color.selectedRowBlue);
        } else if (colorFor.equals(Constants.COLOR_KEYS.SELECTED_TAB)) {
            color = context.getResources().getColor(R.color.titleBlue);
        } else if (colorFor.equals(Constants.COLOR_KEYS.SELECTED_ROW_TEXT)) {
            color = context.getResources().getColor(R.color.selectedRowTxtBlue);
        } else if (colorFor.equals(Constants.COLOR_KEYS.ALARM_WHEEL_SELECTED)) {
            color = Color.parseColor("#5CA2B5");//blue
        } else if (colorFor.equals(Constants.COLOR_KEYS.ALARM_WHEEL_OTHER)) {
            color = Color.parseColor("#665CA2B5");//blue light
        }

        return color;
    }

    /**
     * Performs the same five-key lookup with the gray resource names and its own literal pair.
     * Unmatched keys give 0.
     */
    private int getGrayThemeColors(String colorFor) {
        int color = 0;

        if (colorFor.equals(Constants.COLOR_KEYS.SELECTED_ROW)) {
            color = context.getResources().getColor(R.color.selectedRowGray);
        } else if (colorFor.equals(Constants.COLOR_KEYS.SELECTED_TAB)) {
            color = context.getResources().getColor(R.color.titleGray);
        } else if (colorFor.equals(Constants.COLOR_KEYS.SELECTED_ROW_TEXT)) {
            color = context.getResources().getColor(R.color.selectedRowTxtGray);
        } else if (colorFor.equals(Constants.COLOR_KEYS.ALARM_WHEEL_SELECTED)) {
            color = Color.parseColor("#A4A9C6");//purple
        } else if (colorFor.equals(Constants.COLOR_KEYS.ALARM_WHEEL_OTHER)) {
            color = Color.parseColor("#66A4A9C6");//purple light
        }

        return color;
    }

    /**
     * Serves as the fallback for every theme other than BLACK and KEYBOARD. It checks the same
     * five keys, and unmatched ones give 0.
     */
    private int getRedThemeColors(String colorFor) {
        int color = 0;

        if (colorFor.equals(Constants.COLOR_KEYS.SELECTED_ROW)) {
            color = context.getResources().getColor(R.color.selectedRowRed);
        } else if (colorFor.equals(Constants.COLOR_KEYS.SELECTED_TAB)) {
            color = context.getResources().getColor(R.color.titleRed);
        } else if (colorFor.equals(Constants.COLOR_KEYS.SELECTED_ROW_TEXT)) {
            color = context.getResources().getColor(R.color.selectedRowTxtRed);
        } else if (colorFor.equals(Constants.COLOR_KEYS.ALARM_WHEEL_SELECTED)) {
            color = Color.parseColor("#BC131D");//red
        } else if (colorFor.equals(Constants.COLOR_KEYS.ALARM_WHEEL_OTHER)) {
            color = Color.parseColor("#66BC131D");//red light
        }

        return color;
    }

    public boolean isAdsActivated() {
        return adsActivated;
    }

    /**
     * Unlike the other setters, this one persists at once. Both counter updates therefore leave
     * the stored flag in step with memory without needing saveSettings.
     */
    public void setAdsActivated(boolean adsActivated) {
        this.adsActivated = adsActivated;
        Utilities.saveValueForKey(context, this.adsActivated + "", Constants.SETTINGS.KEYS.ADS_ACTIVATED);
    }

    public int getAdsAppCount() {
        return adsAppCount;
    }

    /**
     * Each call increments the app counter, persists it, then recomputes the flag from both
     * counters. Starting from 0, the ninth call makes the count 9, and 9 > 8 turns ads on. Calls
     * before that store false unless the track count is already past 20.
     */
    public void updateAdsAppCount() {
        this.adsAppCount++;
        Utilities.saveValueForKey(context, this.adsAppCount + "", Constants.SETTINGS.KEYS.ADS_APP_COUNT);

        // Either counter past its threshold turns the flag on, so neither update undoes the
        // other's.
        setAdsActivated(adsAppCount > 8 || adsTracksCount > 20);
    }

    public int getAdsTracksCount() {
        return adsTracksCount;
    }

    /**
     * Each call increments and persists the track counter, then recomputes and saves the shared
     * flag. With a track count of 20 and an app count of 3, one call makes the track count 21, so
     * the flag becomes true even though the app threshold is not reached.
     */
    public void updateAdsTracksCount() {
        this.adsTracksCount++;
        Utilities.saveValueForKey(context, this.adsTracksCount + "", Constants.SETTINGS.KEYS.ADS_TRACKS_COUNT);

        // Track threshold: ads turn on once the count exceeds 20. Starting from 0, that is the
        // 21st call. The app count's threshold counts too, as in updateAdsAppCount.
        setAdsActivated(adsAppCount > 8 || adsTracksCount > 20);
    }

    public boolean isPaidApp() {
        return isPaidApp;
    }
}
