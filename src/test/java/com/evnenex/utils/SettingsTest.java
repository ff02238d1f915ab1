/*
 * Tests the Settings singleton and the Utilities key/value store it persists through. The first
 * initSettings writes defaults and an initialized marker. Values passed to saveSettings are
 * restored by a later initSettings, while unsaved in-memory changes are overwritten. Folder scan
 * paths stored as one delimited string come back split into entries. Ads activation stays on once
 * reached, and saving null removes a key.
 */
package com.evnenex.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void firstStartSavesDefaultsAndChangesSurviveANewInit() {
        Context context = RuntimeEnvironment.getApplication();
        Settings settings = Settings.getInstance();
        settings.initSettings(context);
        // The first initSettings stores the initialized marker as the string "true".
        assertEquals("true", Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.SETTINGS_INITIALIZED));
        assertEquals(Constants.SETTINGS.DEFAULTS.THEME, settings.getTheme());
        // The font default is also written to storage, not only held in memory.
        assertEquals(Constants.SETTINGS.DEFAULTS.FONT_NAME, Utilities.getValueForKey(context, Constants.SETTINGS.KEYS.FONT_NAME));

        settings.setTheme(Constants.THEME_OPTIONS.BLACK);
        settings.setFontName(Constants.FONTS_OPTIONS.OPEN_SANS);
        settings.setKeepScreenOn(true);
        settings.setMoodCircleRotateDuration(Integer.parseInt(Constants.MOOD_CIRCLE_ROTATE_DURATION_OPTIONS.SEC_10));
        settings.setTrackFade(Constants.TRACK_FADE_OPTIONS.CROSS);
        settings.saveSettings();
        settings.setTheme(Constants.THEME_OPTIONS.RED); // changed in memory only, never saved
        // Writes the scan paths straight to storage, with a trailing delimiter after the last
        // path, so the next initSettings has to parse them.
        Utilities.saveValueForKey(context, "/music/a/" + Constants.FOLDER_SCAN_PATHS_DELIMITER + "/music/b/"
                + Constants.FOLDER_SCAN_PATHS_DELIMITER, Constants.SETTINGS.KEYS.FOLDER_SCAN_PATHS);

        // Reloading from storage replaces in-memory values, which drops the unsaved RED theme.
        settings.initSettings(context);
        assertEquals(Constants.THEME_OPTIONS.BLACK, settings.getTheme());
        assertEquals(Constants.FONTS_OPTIONS.OPEN_SANS, settings.getFontName());
        assertTrue(settings.getKeepScreenOn());
        // Never set in this test, it reads false after reloading.
        assertFalse(settings.getAutoPlayHeadset());
        // The value set from the SEC_10 option reads back as 10000 after reloading.
        assertEquals(10000, settings.getMoodCircleRotateDuration());
        assertEquals(Constants.TRACK_FADE_OPTIONS.CROSS, settings.getTrackFade());
        ArrayList<String> paths = settings.getFolderScanPaths();
        // Two paths, in stored order: the trailing delimiter adds no empty entry.
        assertEquals(2, paths.size());
        assertEquals("/music/b/", paths.get(1));
    }

    @Test
    public void adsStayOnOnceEitherCountPassesItsThreshold() {
        Settings settings = Settings.getInstance();
        settings.initSettings(RuntimeEnvironment.getApplication());
        // Nine app-count updates are enough for isAdsActivated to report true.
        for (int i = 0; i < 9; i++) {
            settings.updateAdsAppCount();
        }
        assertTrue(settings.isAdsActivated());
        // A further track-count update does not turn ads off again.
        settings.updateAdsTracksCount();
        assertTrue(settings.isAdsActivated());
    }

    @Test
    public void savingNullClearsTheKey() {
        Context context = RuntimeEnvironment.getApplication();
        Utilities.saveValueForKey(context, "true", Constants.KEYS.SETTINGS_CHANGED);
        assertEquals("true", Utilities.getValueForKey(context, Constants.KEYS.SETTINGS_CHANGED));
        // Saving null removes the key, so reading it returns null rather than an old value.
        Utilities.saveValueForKey(context, null, Constants.KEYS.SETTINGS_CHANGED);
        assertNull(Utilities.getValueForKey(context, Constants.KEYS.SETTINGS_CHANGED));
    }
}
