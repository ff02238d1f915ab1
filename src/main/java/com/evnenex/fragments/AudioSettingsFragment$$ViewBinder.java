/*
 * Copies the views of the audio settings screen into the fragment's fields and clears them again.
 * bind looks up each view by its resource id in the given source, casts it to the field's declared
 * type and assigns it to the target. unbind sets the same fields back to null. The fragment relies
 * on bind having run before it reads any of these fields, which its onCreateView ensures by
 * calling ButterKnife.bind first.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnenex.R;
import com.evnenex.widgets.CustomKnob;
import com.evnenex.widgets.CustomSeekBar;

/**
 * Declared for the fragment or any subclass of it, because the fields it writes belong to the
 * fragment itself.
 */
public class AudioSettingsFragment$$ViewBinder<T extends AudioSettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView fails with the quoted field name when the id is
   * absent from source, and castView fails with the same name when the view is not of the field's
   * type. The single view local is reused for every pair, so each lookup must be followed by its
   * own cast before the next lookup overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtVirtualizer, "field 'txtVirtualizer'");
    target.txtVirtualizer = finder.castView(view, R.id.txtVirtualizer, "field 'txtVirtualizer'");
    view = finder.findRequiredView(source, R.id.txt60Hz, "field 'txt60Hz'");
    target.txt60Hz = finder.castView(view, R.id.txt60Hz, "field 'txt60Hz'");
    view = finder.findRequiredView(source, R.id.txt100Hz, "field 'txt100Hz'");
    target.txt100Hz = finder.castView(view, R.id.txt100Hz, "field 'txt100Hz'");
    view = finder.findRequiredView(source, R.id.txt240Hz, "field 'txt240Hz'");
    target.txt240Hz = finder.castView(view, R.id.txt240Hz, "field 'txt240Hz'");
    view = finder.findRequiredView(source, R.id.txt500Hz, "field 'txt500Hz'");
    target.txt500Hz = finder.castView(view, R.id.txt500Hz, "field 'txt500Hz'");
    view = finder.findRequiredView(source, R.id.txt1000Hz, "field 'txt1000Hz'");
    target.txt1000Hz = finder.castView(view, R.id.txt1000Hz, "field 'txt1000Hz'");
    view = finder.findRequiredView(source, R.id.txt1800Hz, "field 'txt1800Hz'");
    target.txt1800Hz = finder.castView(view, R.id.txt1800Hz, "field 'txt1800Hz'");
    view = finder.findRequiredView(source, R.id.txt3400Hz, "field 'txt3400Hz'");
    target.txt3400Hz = finder.castView(view, R.id.txt3400Hz, "field 'txt3400Hz'");
    view = finder.findRequiredView(source, R.id.txt5700Hz, "field 'txt5700Hz'");
    target.txt5700Hz = finder.castView(view, R.id.txt5700Hz, "field 'txt5700Hz'");
    view = finder.findRequiredView(source, R.id.txt9000Hz, "field 'txt9000Hz'");
    target.txt9000Hz = finder.castView(view, R.id.txt9000Hz, "field 'txt9000Hz'");
    view = finder.findRequiredView(source, R.id.txt13000Hz, "field 'txt13000Hz'");
    target.txt13000Hz = finder.castView(view, R.id.txt13000Hz, "field 'txt13000Hz'");
    // The seek bar fields receive CustomSeekBar through the generic castView, whose result type
    // follows from the field it is assigned to.
    view = finder.findRequiredView(source, R.id.sbVirtualizer, "field 'sbVirtualizer'");
    target.sbVirtualizer = finder.castView(view, R.id.sbVirtualizer, "field 'sbVirtualizer'");
    view = finder.findRequiredView(source, R.id.sb60Hz, "field 'sb60Hz'");
    target.sb60Hz = finder.castView(view, R.id.sb60Hz, "field 'sb60Hz'");
    view = finder.findRequiredView(source, R.id.sb100Hz, "field 'sb100Hz'");
    target.sb100Hz = finder.castView(view, R.id.sb100Hz, "field 'sb100Hz'");
    view = finder.findRequiredView(source, R.id.sb240Hz, "field 'sb240Hz'");
    target.sb240Hz = finder.castView(view, R.id.sb240Hz, "field 'sb240Hz'");
    view = finder.findRequiredView(source, R.id.sb500Hz, "field 'sb500Hz'");
    target.sb500Hz = finder.castView(view, R.id.sb500Hz, "field 'sb500Hz'");
    view = finder.findRequiredView(source, R.id.sb1000Hz, "field 'sb1000Hz'");
    target.sb1000Hz = finder.castView(view, R.id.sb1000Hz, "field 'sb1000Hz'");
    view = finder.findRequiredView(source, R.id.sb1800Hz, "field 'sb1800Hz'");
    target.sb1800Hz = finder.castView(view, R.id.sb1800Hz, "field 'sb1800Hz'");
    view = finder.findRequiredView(source, R.id.sb3400Hz, "field 'sb3400Hz'");
    target.sb3400Hz = finder.castView(view, R.id.sb3400Hz, "field 'sb3400Hz'");
    view = finder.findRequiredView(source, R.id.sb5700Hz, "field 'sb5700Hz'");
    target.sb5700Hz = finder.castView(view, R.id.sb5700Hz, "field 'sb5700Hz'");
    view = finder.findRequiredView(source, R.id.sb9000Hz, "field 'sb9000Hz'");
    target.sb9000Hz = finder.castView(view, R.id.sb9000Hz, "field 'sb9000Hz'");
    view = finder.findRequiredView(source, R.id.sb13000Hz, "field 'sb13000Hz'");
    target.sb13000Hz = finder.castView(view, R.id.sb13000Hz, "field 'sb13000Hz'");
    // The spinner and the three knobs follow the same two steps. A layout lacking any of these ids
    // stops binding at that point, so the fields after it stay unset.
    view = finder.findRequiredView(source, R.id.spPreset, "field 'spPreset'");
    target.spPreset = finder.castView(view, R.id.spPreset, "field 'spPreset'");
    view = finder.findRequiredView(source, R.id.ckVolume, "field 'ckVolume'");
    target.ckVolume = finder.castView(view, R.id.ckVolume, "field 'ckVolume'");
    view = finder.findRequiredView(source, R.id.ckBassBoost, "field 'ckBassBoost'");
    target.ckBassBoost = finder.castView(view, R.id.ckBassBoost, "field 'ckBassBoost'");
    view = finder.findRequiredView(source, R.id.ckTreble, "field 'ckTreble'");
    target.ckTreble = finder.castView(view, R.id.ckTreble, "field 'ckTreble'");
  }

  /**
   * Sets to null all twenty-six fields that bind filled, in the same order, so the fragment no
   * longer holds its views. The listeners that onCreateView attached to those views are not
   * removed here.
   */
  @Override public void unbind(T target) {
    target.txtVirtualizer = null;
    target.txt60Hz = null;
    target.txt100Hz = null;
    target.txt240Hz = null;
    target.txt500Hz = null;
    target.txt1000Hz = null;
    target.txt1800Hz = null;
    target.txt3400Hz = null;
    target.txt5700Hz = null;
    target.txt9000Hz = null;
    target.txt13000Hz = null;
    target.sbVirtualizer = null;
    target.sb60Hz = null;
    target.sb100Hz = null;
    target.sb240Hz = null;
    target.sb500Hz = null;
    target.sb1000Hz = null;
    target.sb1800Hz = null;
    target.sb3400Hz = null;
    target.sb5700Hz = null;
    target.sb9000Hz = null;
    target.sb13000Hz = null;
    target.spPreset = null;
    target.ckVolume = null;
    target.ckBassBoost = null;
    target.ckTreble = null;
  }
}
