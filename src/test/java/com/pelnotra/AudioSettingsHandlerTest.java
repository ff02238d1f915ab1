/*
 * Checks that audio settings written through AudioSettingsHandler are read back by a new handler
 * built on the same context, while settings applied with the save flag false live only in the
 * handler that applied them. Each test stands in for a restart by constructing a fresh handler
 * instead of reusing the engine's.
 */
package com.pelnotra;

import android.media.audiofx.BassBoost;

import com.evnenex.utils.Settings;
import com.pelnotra.handlers.AudioSettingsHandler;
import com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AudioSettingsHandlerTest extends EngineTestSupport {
    /**
     * The preset index given to setPresetOption; the test then expects levels of 20 at 60 Hz and
     * 14 at 1000 Hz to be stored for it.
     */
    private static final int ROCK = 10;

    private AudioSettingsHandler audioSettingsHandler;

    @Before
    public void setUp() {
        // Settings is set up for this context first, so the engine prepared on the next line finds
        // the singleton ready.
        Settings.getInstance().initSettings(context);
        audioSettingsHandler = prepare(false).getAudioSettingsHandler();
    }

    @Test
    public void savedPresetBandLevelAndBassBoostAreReadBackAfterRestart() throws Exception {
        audioSettingsHandler.setPresetOption(ROCK);
        // The true flag stores the strength; the second test shows that false only applies it.
        audioSettingsHandler.setBassBoostStrength((short) 700, true);

        AudioSettingsHandler restarted = new AudioSettingsHandler(context);
        assertEquals(ROCK, restarted.getPresetOption());
        assertEquals(20, restarted.getEqualizerBandLevel(FREQUENCIES.HZ_60));
        assertEquals(14, restarted.getEqualizerBandLevel(FREQUENCIES.HZ_1000));
        assertEquals(700, restarted.getBassBoostStrength());
        // The restored strength is applied to the effect (the handler shows none, and Robolectric lists none).
        assertEquals(700, ((BassBoost) getField(restarted, "bassBoost")).getRoundedStrength());

        // A band moved by hand, as the screen does on release: saved, and no preset any more.
        restarted.setEqualizerBandLevel(FREQUENCIES.HZ_1000, 25, true);
        // disablePreset after the manual band move is what makes the stored preset read 0 on the
        // next restart.
        restarted.disablePreset();

        AudioSettingsHandler restartedAgain = new AudioSettingsHandler(context);
        assertEquals(0, restartedAgain.getPresetOption());
        assertEquals(25, restartedAgain.getEqualizerBandLevel(FREQUENCIES.HZ_1000));
        assertEquals(20, restartedAgain.getEqualizerBandLevel(FREQUENCIES.HZ_60));
        // Pins the conversion of band level 25 to 950 through levelToDb.
        assertEquals(950, restartedAgain.levelToDb(25));
    }

    @Test
    public void levelsAppliedWithoutSavingAreLostAtRestart() {
        audioSettingsHandler.setEqualizerBandLevel(FREQUENCIES.HZ_500, 28, true);
        // Same band twice: the unsaved 3 replaces the live level, but storage still holds the
        // saved 28.
        audioSettingsHandler.setEqualizerBandLevel(FREQUENCIES.HZ_500, 3, false);
        audioSettingsHandler.setVirtualizerStrength((short) 400, false);

        assertEquals(3, audioSettingsHandler.getEqualizerBandLevel(FREQUENCIES.HZ_500));
        AudioSettingsHandler restarted = new AudioSettingsHandler(context);
        assertEquals(28, restarted.getEqualizerBandLevel(FREQUENCIES.HZ_500));
        // The virtualizer strength of 400 was never saved, so the restarted handler reads 0.
        assertEquals(0, restarted.getVirtualizerStrength());
    }
}
