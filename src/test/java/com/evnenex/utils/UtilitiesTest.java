/*
 * Checks that Utilities.getTypeface returns, for each of the six font options, a Typeface that is
 * not Typeface.DEFAULT, and that a second call returns the same cached object.
 */
package com.evnenex.utils;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void everyFontOptionLoadsItsAsset() {
        Context context = RuntimeEnvironment.getApplication();
        String[] fonts = {Constants.FONTS_OPTIONS.HELVETICA_NEUE, Constants.FONTS_OPTIONS.LINOTTE_SEMI_BOLD,
                Constants.FONTS_OPTIONS.ROBOTO_REGULAR, Constants.FONTS_OPTIONS.ROBOTO_CONDENSED,
                Constants.FONTS_OPTIONS.OPEN_SANS, Constants.FONTS_OPTIONS.SOURCE_SANS};
        for (String font : fonts) {
            Typeface typeface = Utilities.getTypeface(context, font);
            // The font option string is the assertion message, so a failure names the option that
            // broke.
            assertNotNull(font, typeface);
            // The result must be a different object from the system default typeface.
            assertNotSame(font, Typeface.DEFAULT, typeface);
            // loaded once, then served from the cache
            assertSame(font, typeface, Utilities.getTypeface(context, font));
        }
    }
}
