/*
 * Shows and edits the player's audio effects: a preset spinner, a virtualizer slider, ten
 * equalizer band sliders and knobs for volume, bass boost and treble. onCreateView inflates a
 * layout chosen by theme, binds the views and registers this fragment as their listener. It then
 * fills each control from the AudioSettingsHandler held by the shared MusicPlayer. The callbacks
 * write changes back to that handler. A slider applies levels without saving while it is being
 * dragged and saves on release, and a knob turns its angle into a value. The shouldCallPreset flag
 * links the slider release callback with the spinner callback.
 */
package com.evnenex.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.evnenex.widgets.CustomKnob;
import com.evnenex.widgets.CustomSeekBar;
import com.pelnotra.MusicPlayer;
import com.pelnotra.handlers.AudioSettingsHandler;

/**
 * One instance receives every spinner, slider and knob event. The callbacks tell their sources
 * apart by comparing references against the bound fields, so the fields must be bound before any
 * event arrives.
 */
public class AudioSettingsFragment extends BaseFragment implements AdapterView.OnItemSelectedListener,
        CustomSeekBar.OnCustomSeekBarChangeListener,
        CustomKnob.OnKnobChangeListener {

    // Region : XML
    @Bind(R.id.txtVirtualizer)
    TextView txtVirtualizer;

    /**
     * Each band label shows whole decibels: levelToDb divided by 100 with integer division.
     */
    @Bind(R.id.txt60Hz)
    TextView txt60Hz;

    @Bind(R.id.txt100Hz)
    TextView txt100Hz;

    @Bind(R.id.txt240Hz)
    TextView txt240Hz;

    @Bind(R.id.txt500Hz)
    TextView txt500Hz;

    @Bind(R.id.txt1000Hz)
    TextView txt1000Hz;

    @Bind(R.id.txt1800Hz)
    TextView txt1800Hz;

    @Bind(R.id.txt3400Hz)
    TextView txt3400Hz;

    @Bind(R.id.txt5700Hz)
    TextView txt5700Hz;

    @Bind(R.id.txt9000Hz)
    TextView txt9000Hz;

    @Bind(R.id.txt13000Hz)
    TextView txt13000Hz;

    /**
     * Set to the range 0 to 1000 in onCreateView; its upper value is the virtualizer strength.
     */
    @Bind(R.id.sbVirtualizer)
    CustomSeekBar sbVirtualizer;

    /**
     * The band sliders get the range 0 to 31 in loadFrequenciesHelper, and their upper value is
     * passed on as the raw band level.
     */
    @Bind(R.id.sb60Hz)
    CustomSeekBar sb60Hz;

    @Bind(R.id.sb100Hz)
    CustomSeekBar sb100Hz;

    @Bind(R.id.sb240Hz)
    CustomSeekBar sb240Hz;

    @Bind(R.id.sb500Hz)
    CustomSeekBar sb500Hz;

    @Bind(R.id.sb1000Hz)
    CustomSeekBar sb1000Hz;

    @Bind(R.id.sb1800Hz)
    CustomSeekBar sb1800Hz;

    @Bind(R.id.sb3400Hz)
    CustomSeekBar sb3400Hz;

    @Bind(R.id.sb5700Hz)
    CustomSeekBar sb5700Hz;

    @Bind(R.id.sb9000Hz)
    CustomSeekBar sb9000Hz;

    @Bind(R.id.sb13000Hz)
    CustomSeekBar sb13000Hz;

    @Bind(R.id.spPreset)
    Spinner spPreset;

    /**
     * Each knob works in angles, which angleForValue and valueForAngle convert to and from the
     * handler's 0 to 1000 values.
     */
    @Bind(R.id.ckVolume)
    CustomKnob ckVolume;

    @Bind(R.id.ckBassBoost)
    CustomKnob ckBassBoost;

    @Bind(R.id.ckTreble)
    CustomKnob ckTreble;

    // End Region

    // Region : Other Variables
    private AudioSettingsHandler audioSettingsHandler;
    /**
     * When false, the next onItemSelected skips applying the preset and resets the flag to true.
     * It starts true so that a plain selection applies its preset.
     */
    private Boolean shouldCallPreset=true;
    // End Region

    public AudioSettingsFragment() {
        isFullScreen = true;
    }

    public String getName() {
        return "AudioSettingsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout depends on the theme, and every layout must contain all bound ids or
        // ButterKnife.bind fails.
        View rootView = createViewHelper(inflater, container);
        // Region : XML Bindings
        ButterKnife.bind(this, rootView);
        // Listeners can only be attached after binding, because the fields are null before it.
        // Notifying while dragging lets the changing callback apply levels without saving.
        sbVirtualizer.setOnCustomSeekBarChangeListener(this);
        sbVirtualizer.setNotifyWhileDragging(true);
        sb60Hz.setOnCustomSeekBarChangeListener(this);
        sb60Hz.setNotifyWhileDragging(true);
        sb100Hz.setOnCustomSeekBarChangeListener(this);
        sb100Hz.setNotifyWhileDragging(true);
        sb240Hz.setOnCustomSeekBarChangeListener(this);
        sb240Hz.setNotifyWhileDragging(true);
        sb500Hz.setOnCustomSeekBarChangeListener(this);
        sb500Hz.setNotifyWhileDragging(true);
        sb1000Hz.setOnCustomSeekBarChangeListener(this);
        sb1000Hz.setNotifyWhileDragging(true);
        sb1800Hz.setOnCustomSeekBarChangeListener(this);
        sb1800Hz.setNotifyWhileDragging(true);
        sb3400Hz.setOnCustomSeekBarChangeListener(this);
        sb3400Hz.setNotifyWhileDragging(true);
        sb5700Hz.setOnCustomSeekBarChangeListener(this);
        sb5700Hz.setNotifyWhileDragging(true);
        sb9000Hz.setOnCustomSeekBarChangeListener(this);
        sb9000Hz.setNotifyWhileDragging(true);
        sb13000Hz.setOnCustomSeekBarChangeListener(this);
        sb13000Hz.setNotifyWhileDragging(true);
        spPreset.setOnItemSelectedListener(this);
        // End Region

        this.audioSettingsHandler = MusicPlayer.getSharedInstance().getAudioSettingsHandler();
        ArrayAdapter<String> dataAdapter;
        // The closed spinner uses the white item layout and the drop-down rows use the black one.
        // The spinner's positions index this option list.
        dataAdapter = new ArrayAdapter<String>(context, R.layout.list_item_text_white, audioSettingsHandler.getPresetOptions());
        dataAdapter.setDropDownViewResource(R.layout.list_item_text_black);
        // SRC_ATOP tints only the background's drawn pixels white and keeps its shape.
        spPreset.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        spPreset.setAdapter(dataAdapter);
        // The stored preset index must lie within the option list set just above.
        spPreset.setSelection(audioSettingsHandler.getPresetOption());

        // The (int) cast truncates the strength for display, so 412.9 shows as 412.
        sbVirtualizer.setRangeValues(0, 1000);
        sbVirtualizer.setSelectedMaxValue(audioSettingsHandler.getVirtualizerStrength());
        txtVirtualizer.setText(""+(int)audioSettingsHandler.getVirtualizerStrength());

        String theme = Settings.getInstance().getTheme();
        // Only BLACK gets the black knob image here, while createViewHelper also uses the black
        // layout for KEYBOARD.
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            ckVolume.setWheelImage(R.drawable.knob_black);
            ckBassBoost.setWheelImage(R.drawable.knob_black);
            ckTreble.setWheelImage(R.drawable.knob_black);
        } else {
            ckVolume.setWheelImage(R.drawable.knob_red);
            ckBassBoost.setWheelImage(R.drawable.knob_red);
            ckTreble.setWheelImage(R.drawable.knob_red);
        }


        // The filter limits of 120 and 240 degrees match the arc that angleForValue never
        // produces.
        ckVolume.setAngleFilterLimits(120.0f, 240.0f);
        ckVolume.setOnKnobChangeListener(this);

        ckBassBoost.setAngleFilterLimits(120.0f, 240.0f);
        ckBassBoost.setOnKnobChangeListener(this);

        ckTreble.setAngleFilterLimits(120.0f, 240.0f);
        ckTreble.setOnKnobChangeListener(this);


        // Runs on the main thread 100 ms later, reading the handler's values at that time, so
        // until then the knobs keep their default angle.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, a volume of 750 gives (750 − 500) × 0.24 = 60 degrees.
                ckVolume.setAngle(angleForValue(audioSettingsHandler.getVolume()));
                ckBassBoost.setAngle(angleForValue(audioSettingsHandler.getBassBoostStrength()));
                ckTreble.setAngle(angleForValue(audioSettingsHandler.getTrebleStrength()));
            }
        }, 100);

        // Fills the ten band sliders and labels after the spinner is set up.
        loadFrequencies();
        return rootView;
    }

    /**
     * BLACK and KEYBOARD share the black layout, and any other theme falls through to the red one.
     */
    private View createViewHelper(LayoutInflater inflater, ViewGroup container) {
        View rootView;

        String theme = Settings.getInstance().getTheme();
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            rootView = inflater.inflate(R.layout.fragment_audio_settings_black, container, false);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            rootView = inflater.inflate(R.layout.fragment_audio_settings_black, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_audio_settings_red, container, false);
        }
        return rootView;
    }

    /**
     * Reads one band's level and places it on a 0 to 31 slider. levelToDb returns hundredths of a
     * decibel, and dividing by 100 truncates toward zero, so −1250 shows as −12.
     */
    private void loadFrequenciesHelper(CustomSeekBar sbHz, TextView txt, int frequency){
        int level = audioSettingsHandler.getEqualizerBandLevel(frequency);
        int db = audioSettingsHandler.levelToDb(level) / 100;
        sbHz.setRangeValues(0,31);
        sbHz.setSelectedMaxValue(level);
        txt.setText(String.valueOf(db));
    }

    /**
     * Runs at creation and again after each applied preset, so the sliders show the levels the
     * handler now holds.
     */
    private void loadFrequencies(){
        loadFrequenciesHelper(sb60Hz, txt60Hz, com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_60);
        loadFrequenciesHelper(sb100Hz, txt100Hz, com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_100);
        loadFrequenciesHelper(sb240Hz, txt240Hz, com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_240);
        loadFrequenciesHelper(sb500Hz, txt500Hz, com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_500);
        loadFrequenciesHelper(sb1000Hz, txt1000Hz, com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_1000);
        loadFrequenciesHelper(sb1800Hz, txt1800Hz, com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_1800);
        loadFrequenciesHelper(sb3400Hz, txt3400Hz, com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_3400);
        loadFrequenciesHelper(sb5700Hz, txt5700Hz, com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_5700);
        loadFrequenciesHelper(sb9000Hz, txt9000Hz, com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_9000);
        loadFrequenciesHelper(sb13000Hz, txt13000Hz, com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_13000);
    }

    /**
     * Matches the slider by reference to find its frequency and label. It updates the label and
     * forwards newLevel and shouldSave to the handler. This local handler shadows the field but
     * comes from the same MusicPlayer getter.
     */
    private void setEqualizerBandLevel(CustomSeekBar sbHz, int newLevel, Boolean shouldSave){
        AudioSettingsHandler audioSettingsHandler = MusicPlayer.getSharedInstance().getAudioSettingsHandler();
        // The defaults survive only when no slider matches, and then txt stays null and nothing is
        // applied.
        int frequency = 0;
        TextView txt = null;

        if(sbHz == sb60Hz){
            frequency = com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_60;
            txt = txt60Hz;
        }
        else if(sbHz == sb100Hz){
            frequency = com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_100;
            txt = txt100Hz;
        }
        else if(sbHz == sb240Hz){
            frequency = com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_240;
            txt = txt240Hz;
        }
        else if(sbHz == sb500Hz){
            frequency = com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_500;
            txt = txt500Hz;
        }
        else if(sbHz == sb1000Hz){
            frequency = com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_1000;
            txt = txt1000Hz;
        }
        else if(sbHz == sb1800Hz){
            frequency = com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_1800;
            txt = txt1800Hz;
        }
        else if(sbHz == sb3400Hz){
            frequency = com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_3400;
            txt = txt3400Hz;
        }
        else if(sbHz == sb5700Hz){
            frequency = com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_5700;
            txt = txt5700Hz;
        }
        else if(sbHz == sb9000Hz){
            frequency = com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_9000;
            txt = txt9000Hz;
        }
        else if(sbHz == sb13000Hz){
            frequency = com.pelnotra.utils.Constants.AUDIO_SETTINGS.EQUALIZER_BANDS.FREQUENCIES.HZ_13000;
            txt = txt13000Hz;
        }

        if(txt != null){
            short db = audioSettingsHandler.levelToDb(newLevel);
            // Division binds tighter than string concatenation, so db/100 is computed first; −650
            // shows as "−6".
            txt.setText(""+db/100);
            audioSettingsHandler.setEqualizerBandLevel(frequency, newLevel, shouldSave);
        }
    }

    /**
     * Maps 0 to 500 onto 240 to 360 degrees and the rest onto 0 to 120 degrees. So 0 gives 240,
     * 250 gives 300 and 1000 gives 120.
     */
    private float angleForValue(float value){
        float angle;
        // Exactly 500 takes the second branch and gives 360, while 501 gives 0.24, so the arc
        // wraps through 0 at the midpoint.
        if(value > 500.0f) {
            angle = (float) ((value - 500.0f) *  0.24);
        }
        else{
            angle = (float) (240.0f + (value * 0.24));
        }
        return angle;
    }

    /**
     * The inverse of angleForValue. Below 120 degrees the result is 500 plus one per 0.24 degree,
     * so 60 gives 750. Otherwise it is one per 0.24 degree above 240, so 300 gives 250.
     */
    private float valueForAngle(float angle){
        float value;
        if(angle < 120.0f) {
            value = 500.0f + ((angle) / 0.24f);
        }
        else{
            value = (angle - 240.0f) / 0.24f;
        }
        return value;
    }

    // Region : UI Listeners
    public void onClick(View view) {
        // Only btnCancel is handled, and any other id is ignored.
        switch (view.getId()) {
            case R.id.btnCancel:
                onCancel();
                break;
        }
    }
    // End Region

    // Region : Helpers
    private void onCancel() {
        // Pops this fragment only when the host context implements FragmentChangeHandler;
        // otherwise cancelling does nothing.
        if(this.context instanceof FragmentChangeHandler) {
            ((FragmentChangeHandler) this.context).removeFragmentFromStack();
        }
    }
    // End Region

    // Region : SpPresent Spinner Listeners
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Applies the chosen preset and reloads the band sliders unless a slider release has just
        // cleared the flag.
        if(shouldCallPreset) {
            AudioSettingsHandler audioSettingsHandler = MusicPlayer.getSharedInstance().getAudioSettingsHandler();
            audioSettingsHandler.setPresetOption(position);
            loadFrequencies();
        }
        // Reset on every call, so a cleared flag suppresses just one selection.
        shouldCallPreset=true;
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }
    // End Region

    // Region : SeekBar Listeners
    @Override
    public void onCustomSeekBarValuesChanged(CustomSeekBar seekBar, Number minValue, Number maxValue) {
        // The short cast keeps the value intact because the slider's range of 0 to 1000 fits in a
        // short.
        if(seekBar == sbVirtualizer){
            audioSettingsHandler.setVirtualizerStrength((short)maxValue.intValue(), true);
            txtVirtualizer.setText(""+maxValue.intValue());
        }
        else {
            setEqualizerBandLevel(seekBar, maxValue.intValue(), true);
            // A manual band change drops the active preset. The flag keeps the setSelection(0)
            // callback from applying preset 0 over the level just set; with the spinner already on
            // 0 no callback comes, so the flag stays true.
            audioSettingsHandler.disablePreset();
            shouldCallPreset = spPreset.getSelectedItemPosition() == 0;
            spPreset.setSelection(0);
        }
    }

    @Override
    public void onCustomSeekBarValuesChanging(CustomSeekBar seekBar, Number minValue, Number maxValue) {
        // Same dispatch as on release but with shouldSave false, and a drag leaves the preset and
        // spinner untouched.
        if(seekBar == sbVirtualizer){
            audioSettingsHandler.setVirtualizerStrength((short)maxValue.intValue(), false);
            txtVirtualizer.setText(""+maxValue.intValue());
        }
        else {
            setEqualizerBandLevel(seekBar, maxValue.intValue(), false);
        }
    }

    // Region : Knob Listeners
    @Override
    public void onKnobAngleChange(CustomKnob knob, float angle) {
        // Any knob other than bass boost and volume is taken as treble. The casts truncate, so an
        // angle of 61 degrees gives 754.16 and then 754.
        if(knob == ckBassBoost){
            audioSettingsHandler.setBassBoostStrength((short)valueForAngle(angle), true);
        }
        else if(knob == ckVolume){
            // setVolume takes no save flag, unlike the other two knobs.
            audioSettingsHandler.setVolume((int)valueForAngle(angle));
        }
        else{
            audioSettingsHandler.setTrebleStrength((int)valueForAngle(angle), true);
        }

    }
    // End Region

}
