/*
 * Starts playback, opens the audio settings screen and checks four controls: a preset, a dragged
 * equalizer band, the virtualizer slider and the bass boost knob. Each must change both the text
 * on screen and the effects held by AudioSettingsHandler. After leaving the screen, a new
 * AudioSettingsHandler built on the activity reads the values back, showing they were stored and
 * not only held in memory.
 */
package com.evnenex.fragments;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.evnenex.widgets.CustomSeekBar;
import com.pelnotra.handlers.AudioSettingsHandler;
import com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The audio settings screen opened from the player controls' equalizer button.
 */
public class AudioSettingsFragmentTest extends AppTestSupport {
    /**
     * Spinner position chosen for the preset. Position 0 is Custom, as the band drag below shows.
     */
    private static final int ROCK = 10;

    /** A finger put down at one point of the view, moved to another and lifted. */
    private void drag(int id, float fromX, float fromY, float toX, float toY) {
        // Points are fractions of the view's width and height, so (0.5, 0.5) is always the centre
        // whatever the view's size. All three events share one down time.
        View view = activity.findViewById(id);
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, fromX * view.getWidth(), fromY * view.getHeight());
        touch(view, down, MotionEvent.ACTION_MOVE, toX * view.getWidth(), toY * view.getHeight());
        touch(view, down, MotionEvent.ACTION_UP, toX * view.getWidth(), toY * view.getHeight());
        idle(100);
    }

    @Test
    public void presetBandVirtualizerAndBassBoostApplyLiveAndAreSaved() throws Exception {
        launch();
        click(R.id.btnExpPlayPause);
        assertTrue(player().isPlaying());
        click(R.id.btnExpEqualizer);
        assertTrue(top() instanceof AudioSettingsFragment);
        AudioSettingsHandler handler = player().getAudioSettingsHandler();

        ((Spinner) activity.findViewById(R.id.spPreset)).setSelection(ROCK);
        idle(500);
        assertEquals(ROCK, handler.getPresetOption());
        // The preset sets the 60 Hz bar to 20 while its label reads 4. The stored level and the
        // label differ by 16.
        assertEquals(20, ((CustomSeekBar) activity.findViewById(R.id.sb60Hz)).getSelectedMaxValue().intValue());
        assertEquals("4", text(R.id.txt60Hz));

        // The 1 kHz band pulled to the top: +15 dB, and the preset is Custom again.
        drag(R.id.sb1000Hz, 0.5f, 0.5f, 1f, 0.5f);
        assertEquals("15", text(R.id.txt1000Hz));
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spPreset)).getSelectedItemPosition());

        drag(R.id.sbVirtualizer, 0f, 0.5f, 1f, 0.5f);
        assertEquals("1000", text(R.id.txtVirtualizer));
        // getField reads the handler's private virtualizer, so the live effect itself is checked,
        // not just the stored number.
        assertEquals(1000, ((Virtualizer) getField(handler, "virtualizer")).getRoundedStrength());

        // Bass boost from 0 (240 degrees) turned a quarter clockwise, 90 of its 240 degrees: 375 of
        // 1000. A finger put down on the knob's very centre turns nothing.
        drag(R.id.ckBassBoost, 1f, 0.5f, 0.5f, 1f);
        assertEquals(375, handler.getBassBoostStrength());
        drag(R.id.ckBassBoost, 0.5f, 0.5f, 1f, 0.5f);
        assertEquals(375, handler.getBassBoostStrength());
        // As with the virtualizer, the private bassBoost effect must hold the same 375.
        assertEquals(375, ((BassBoost) getField(handler, "bassBoost")).getRoundedStrength());

        click(R.id.btnCancel);
        assertTrue(top() instanceof HomeFragment);
        // Band levels 31 and 20 are the stored values behind the labels 15 and 4, again 16 apart.
        AudioSettingsHandler restarted = new AudioSettingsHandler(activity);
        assertEquals(0, restarted.getPresetOption());
        assertEquals(31, restarted.getEqualizerBandLevel(FREQUENCIES.HZ_1000));
        assertEquals(20, restarted.getEqualizerBandLevel(FREQUENCIES.HZ_60));
        assertEquals(1000, restarted.getVirtualizerStrength());
        assertEquals(375, restarted.getBassBoostStrength());
    }
}
