package com.pelnotra.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.util.Log;

import com.pelnotra.MusicPlayer;
import com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Applies the audio settings screen to the player's audio session: ten equalizer bands with
 * presets, virtualizer, bass boost, treble and volume. Every value is kept on the screen's scale
 * (bands 0 to 31, the others 0 to 1000), saved when asked and applied again at start.
 */
public class AudioSettingsHandler
{
    private static final String PREFS_NAME = "audio_settings";
    private static final String KEY_BAND = "band_";
    private static final String KEY_PRESET = "preset";
    private static final String KEY_VIRTUALIZER = "virtualizer";
    private static final String KEY_BASS_BOOST = "bassBoost";
    private static final String KEY_TREBLE = "treble";
    private static final String KEY_VOLUME = "volume";

    /**
     * The screen's ten bands, low to high.
     */
    private static final int[] FREQUENCIES_HZ = {FREQUENCIES.HZ_60, FREQUENCIES.HZ_100, FREQUENCIES.HZ_240,
            FREQUENCIES.HZ_500, FREQUENCIES.HZ_1000, FREQUENCIES.HZ_1800, FREQUENCIES.HZ_3400,
            FREQUENCIES.HZ_5700, FREQUENCIES.HZ_9000, FREQUENCIES.HZ_13000};

    /**
     * A band level is 0 to 31, one decibel a step, from -15.5 dB to +15.5 dB; 15 (-0.5 dB) is the
     * flat level.
     */
    private static final int MAX_LEVEL = 31;
    private static final int FLAT_LEVEL = 15;

    /**
     * Treble lifts the bands from this frequency up.
     */
    private static final int TREBLE_FROM_HZ = 4000;
    private static final int DEFAULT_VOLUME = 500;

    /**
     * Index 0 is "Custom": the levels the user set. The others give the ten bands' levels, after
     * the common equalizer presets.
     */
    private static final String[] PRESET_NAMES = {"Custom", "Normal", "Classical", "Dance", "Flat", "Folk",
            "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};
    private static final int[][] PRESET_LEVELS = {
            null,
            {18, 18, 15, 15, 15, 15, 15, 15, 18, 18},
            {20, 20, 18, 13, 13, 13, 19, 19, 19, 19},
            {21, 21, 15, 17, 17, 17, 19, 19, 16, 16},
            {15, 15, 15, 15, 15, 15, 15, 15, 15, 15},
            {18, 18, 15, 15, 15, 15, 17, 17, 14, 14},
            {19, 19, 16, 24, 24, 24, 18, 18, 15, 15},
            {20, 20, 18, 15, 15, 15, 16, 16, 18, 18},
            {19, 19, 17, 13, 13, 13, 17, 17, 20, 20},
            {14, 14, 17, 20, 20, 20, 16, 16, 13, 13},
            {20, 20, 18, 14, 14, 14, 18, 18, 20, 20}};

    private SharedPreferences preferences;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;

    private int[] bandLevels = new int[FREQUENCIES_HZ.length];
    private int presetOption;
    private short virtualizerStrength;
    private short bassBoostStrength;
    private int trebleStrength;
    private int volume;

    public AudioSettingsHandler(Context context)
    {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (int i = 0; i < FREQUENCIES_HZ.length; i++) {
            this.bandLevels[i] = this.preferences.getInt(KEY_BAND + FREQUENCIES_HZ[i], FLAT_LEVEL);
        }
        this.presetOption = this.preferences.getInt(KEY_PRESET, 0);
        this.virtualizerStrength = (short) this.preferences.getInt(KEY_VIRTUALIZER, 0);
        this.bassBoostStrength = (short) this.preferences.getInt(KEY_BASS_BOOST, 0);
        this.trebleStrength = this.preferences.getInt(KEY_TREBLE, 0);
        this.volume = this.preferences.getInt(KEY_VOLUME, DEFAULT_VOLUME);

        int audioSessionId = MusicPlayer.getSharedInstance().getAudioSessionId();
        try {
            this.equalizer = new Equalizer(0, audioSessionId);
            this.equalizer.setEnabled(true);
            this.bassBoost = new BassBoost(0, audioSessionId);
            this.bassBoost.setEnabled(true);
            this.virtualizer = new Virtualizer(0, audioSessionId);
            this.virtualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // A device without these effects keeps the settings but cannot apply them.
            Log.e("AudioSettingsHandler", "Audio effects unavailable", e);
        }

        applyEqualizer();
        applyBassBoost();
        applyVirtualizer();
    }

    // Region : Equalizer

    public ArrayList<String> getPresetOptions() {
        return new ArrayList<String>(Arrays.asList(PRESET_NAMES));
    }

    public int getPresetOption() {
        return this.presetOption;
    }

    /**
     * Any preset but "Custom" replaces the ten band levels with its own, saved. Choosing "Custom"
     * keeps the levels as they are.
     */
    public void setPresetOption(int position)
    {
        this.presetOption = position;
        SharedPreferences.Editor editor = this.preferences.edit();
        if (PRESET_LEVELS[position] != null) {
            for (int i = 0; i < FREQUENCIES_HZ.length; i++) {
                this.bandLevels[i] = PRESET_LEVELS[position][i];
                editor.putInt(KEY_BAND + FREQUENCIES_HZ[i], this.bandLevels[i]);
            }
            applyEqualizer();
        }
        editor.putInt(KEY_PRESET, position);
        editor.apply();
    }

    /**
     * A band changed by hand: the levels are the user's own again.
     */
    public void disablePreset()
    {
        this.presetOption = 0;
        this.preferences.edit().putInt(KEY_PRESET, 0).apply();
    }

    public int getEqualizerBandLevel(int frequency) {
        return this.bandLevels[indexOfFrequency(frequency)];
    }

    public void setEqualizerBandLevel(int frequency, int level, Boolean shouldSave)
    {
        this.bandLevels[indexOfFrequency(frequency)] = level;
        applyEqualizer();
        if (shouldSave) {
            this.preferences.edit().putInt(KEY_BAND + frequency, level).apply();
        }
    }

    /**
     * A band level (0 to 31) in millibels: 0 is -1550, 31 is +1550.
     */
    public short levelToDb(int level) {
        return (short) (level * 100 - (MAX_LEVEL * 100) / 2);
    }

    private int indexOfFrequency(int frequency)
    {
        int index = 0;
        for (int i = 0; i < FREQUENCIES_HZ.length; i++) {
            if (FREQUENCIES_HZ[i] == frequency) {
                index = i;
            }
        }
        return index;
    }

    /**
     * The device's equalizer has its own bands, usually fewer. Each screen band belongs to the
     * device band whose centre is nearest to it; a device band gets the average of its screen bands
     * (or the nearest screen band when none belongs to it), with treble on the high bands and
     * volume on all, within the device's level range.
     */
    private void applyEqualizer()
    {
        if (this.equalizer == null) {
            return;
        }
        short bands = this.equalizer.getNumberOfBands();
        short[] range = this.equalizer.getBandLevelRange();
        int[] centersHz = new int[bands];
        for (short band = 0; band < bands; band++) {
            centersHz[band] = this.equalizer.getCenterFreq(band) / 1000;
        }
        int volumeMb = (this.volume - DEFAULT_VOLUME) * 3;

        for (short band = 0; band < bands; band++) {
            int sum = 0;
            int count = 0;
            for (int i = 0; i < FREQUENCIES_HZ.length; i++) {
                if (nearest(centersHz, FREQUENCIES_HZ[i]) == band) {
                    sum += bandMillibels(i);
                    count++;
                }
            }
            if (count == 0) {
                sum = bandMillibels(nearest(FREQUENCIES_HZ, centersHz[band]));
                count = 1;
            }
            int millibels = sum / count + volumeMb;
            millibels = Math.max(range[0], Math.min(range[1], millibels));
            this.equalizer.setBandLevel(band, (short) millibels);
        }
    }

    /**
     * @return the index of the frequency nearest to hz, by ratio (as the ear hears it)
     */
    private static int nearest(int[] frequencies, int hz)
    {
        int nearest = 0;
        for (int i = 1; i < frequencies.length; i++) {
            if (Math.abs(Math.log((double) frequencies[i] / hz)) < Math.abs(Math.log((double) frequencies[nearest] / hz))) {
                nearest = i;
            }
        }
        return nearest;
    }

    /**
     * A screen band's level with treble added: up to +1500 mB at a strength of 1000.
     */
    private int bandMillibels(int index)
    {
        int millibels = levelToDb(this.bandLevels[index]);
        if (FREQUENCIES_HZ[index] >= TREBLE_FROM_HZ) {
            millibels += this.trebleStrength * 3 / 2;
        }
        return millibels;
    }
    // End Region

    // Region : Virtualizer, bass boost, treble, volume

    public short getVirtualizerStrength() {
        return this.virtualizerStrength;
    }

    public void setVirtualizerStrength(short strength, Boolean shouldSave)
    {
        this.virtualizerStrength = strength;
        applyVirtualizer();
        if (shouldSave) {
            this.preferences.edit().putInt(KEY_VIRTUALIZER, strength).apply();
        }
    }

    public short getBassBoostStrength() {
        return this.bassBoostStrength;
    }

    public void setBassBoostStrength(short strength, Boolean shouldSave)
    {
        this.bassBoostStrength = strength;
        applyBassBoost();
        if (shouldSave) {
            this.preferences.edit().putInt(KEY_BASS_BOOST, strength).apply();
        }
    }

    public int getTrebleStrength() {
        return this.trebleStrength;
    }

    public void setTrebleStrength(int strength, Boolean shouldSave)
    {
        this.trebleStrength = strength;
        applyEqualizer();
        if (shouldSave) {
            this.preferences.edit().putInt(KEY_TREBLE, strength).apply();
        }
    }

    public int getVolume() {
        return this.volume;
    }

    /**
     * 0 to 1000; 500 leaves the sound as it is, each step either side is 3 mB on every band.
     * Always saved.
     */
    public void setVolume(int volume)
    {
        this.volume = volume;
        applyEqualizer();
        this.preferences.edit().putInt(KEY_VOLUME, volume).apply();
    }

    private void applyVirtualizer()
    {
        if (this.virtualizer != null) {
            this.virtualizer.setStrength(this.virtualizerStrength);
        }
    }

    private void applyBassBoost()
    {
        if (this.bassBoost != null) {
            this.bassBoost.setStrength(this.bassBoostStrength);
        }
    }
    // End Region
}
