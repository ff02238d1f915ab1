/*
 * Binds the player control fragment's view fields to views in an inflated layout, and clears them
 * again. bind finds each id under source with findRequiredView, then castView stores it in the
 * field of the same name, typed by that field's declared type. unbind sets those same fields to
 * null. Both methods must stay in step with the @Bind fields of PlayerControlFragment: a field
 * added there needs a lookup here and a clear in unbind. The quoted text passed with each id names
 * the field in the error the finder reports when a required view is absent.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnenex.R;
import com.evnenex.widgets.CustomSeekBar;

/**
 * The type bound lets one binder serve PlayerControlFragment and any subclass of it, assigning
 * through the package-private fields they inherit.
 */
public class PlayerControlFragment$$ViewBinder<T extends PlayerControlFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view given to ButterKnife.bind, and finder decides how ids are searched
   * under it. The single local is reused for each lookup. Lookup order only decides which absent
   * view is reported first, because the first failure stops binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The expanded and minimized containers are bound separately because the fragment shows
    // exactly one of them at a time.
    view = finder.findRequiredView(source, R.id.expandedContainer, "field 'expandedContainer'");
    target.expandedContainer = finder.castView(view, R.id.expandedContainer, "field 'expandedContainer'");
    view = finder.findRequiredView(source, R.id.minimumContainer, "field 'minimumContainer'");
    target.minimumContainer = finder.castView(view, R.id.minimumContainer, "field 'minimumContainer'");
    view = finder.findRequiredView(source, R.id.topBtnsContainer, "field 'topBtnsContainer'");
    target.topBtnsContainer = finder.castView(view, R.id.topBtnsContainer, "field 'topBtnsContainer'");
    view = finder.findRequiredView(source, R.id.txtExpTitle, "field 'txtExpTitle'");
    target.txtExpTitle = finder.castView(view, R.id.txtExpTitle, "field 'txtExpTitle'");
    view = finder.findRequiredView(source, R.id.txtExpAlbum, "field 'txtExpAlbum'");
    target.txtExpAlbum = finder.castView(view, R.id.txtExpAlbum, "field 'txtExpAlbum'");
    view = finder.findRequiredView(source, R.id.txtExpCurPos, "field 'txtExpCurPos'");
    target.txtExpCurPos = finder.castView(view, R.id.txtExpCurPos, "field 'txtExpCurPos'");
    view = finder.findRequiredView(source, R.id.txtExpDuration, "field 'txtExpDuration'");
    target.txtExpDuration = finder.castView(view, R.id.txtExpDuration, "field 'txtExpDuration'");
    view = finder.findRequiredView(source, R.id.txtExpJMMin, "field 'txtExpJMMin'");
    target.txtExpJMMin = finder.castView(view, R.id.txtExpJMMin, "field 'txtExpJMMin'");
    view = finder.findRequiredView(source, R.id.txtExpJMMax, "field 'txtExpJMMax'");
    target.txtExpJMMax = finder.castView(view, R.id.txtExpJMMax, "field 'txtExpJMMax'");
    // Both seek bars are cast to the app's own CustomSeekBar. A layout that puts a plain view
    // under one of these ids fails here, and the error names the field.
    view = finder.findRequiredView(source, R.id.sbExpCurPos, "field 'sbExpCurPos'");
    target.sbExpCurPos = finder.castView(view, R.id.sbExpCurPos, "field 'sbExpCurPos'");
    view = finder.findRequiredView(source, R.id.sbExpEvnenex, "field 'sbExpEvnenex'");
    target.sbExpEvnenex = finder.castView(view, R.id.sbExpEvnenex, "field 'sbExpEvnenex'");
    view = finder.findRequiredView(source, R.id.btmContainer, "field 'btmContainer'");
    target.btmContainer = finder.castView(view, R.id.btmContainer, "field 'btmContainer'");
    view = finder.findRequiredView(source, R.id.btnBtmGenre, "field 'btnBtmGenre'");
    target.btnBtmGenre = finder.castView(view, R.id.btnBtmGenre, "field 'btnBtmGenre'");
    view = finder.findRequiredView(source, R.id.btnBtmFolder, "field 'btnBtmFolder'");
    target.btnBtmFolder = finder.castView(view, R.id.btnBtmFolder, "field 'btnBtmFolder'");
    view = finder.findRequiredView(source, R.id.btnBtmEvnenex, "field 'btnBtmEvnenex'");
    target.btnBtmEvnenex = finder.castView(view, R.id.btnBtmEvnenex, "field 'btnBtmEvnenex'");
    view = finder.findRequiredView(source, R.id.btnBtmFont, "field 'btnBtmFont'");
    target.btnBtmFont = finder.castView(view, R.id.btnBtmFont, "field 'btnBtmFont'");
    view = finder.findRequiredView(source, R.id.btnBtmTheme, "field 'btnBtmTheme'");
    target.btnBtmTheme = finder.castView(view, R.id.btnBtmTheme, "field 'btnBtmTheme'");
    view = finder.findRequiredView(source, R.id.btnEvnenexTick, "field 'btnEvnenexTick'");
    target.btnEvnenexTick = finder.castView(view, R.id.btnEvnenexTick, "field 'btnEvnenexTick'");
    view = finder.findRequiredView(source, R.id.btnEvnenexCross, "field 'btnEvnenexCross'");
    target.btnEvnenexCross = finder.castView(view, R.id.btnEvnenexCross, "field 'btnEvnenexCross'");
    // The Bluetooth toggle must be a Switch, because the fragment sets its checked state and
    // listener directly.
    view = finder.findRequiredView(source, R.id.swBluetooth, "field 'swBluetooth'");
    target.swBluetooth = finder.castView(view, R.id.swBluetooth, "field 'swBluetooth'");
    view = finder.findRequiredView(source, R.id.txtMinTitle, "field 'txtMinTitle'");
    target.txtMinTitle = finder.castView(view, R.id.txtMinTitle, "field 'txtMinTitle'");
    view = finder.findRequiredView(source, R.id.txtMinAlbum, "field 'txtMinAlbum'");
    target.txtMinAlbum = finder.castView(view, R.id.txtMinAlbum, "field 'txtMinAlbum'");
    view = finder.findRequiredView(source, R.id.btnExpPlayPause, "field 'btnExpPlayPause'");
    target.btnExpPlayPause = finder.castView(view, R.id.btnExpPlayPause, "field 'btnExpPlayPause'");
    view = finder.findRequiredView(source, R.id.btnExpShuffle, "field 'btnExpShuffle'");
    target.btnExpShuffle = finder.castView(view, R.id.btnExpShuffle, "field 'btnExpShuffle'");
    view = finder.findRequiredView(source, R.id.btnExpRepeat, "field 'btnExpRepeat'");
    target.btnExpRepeat = finder.castView(view, R.id.btnExpRepeat, "field 'btnExpRepeat'");
    // This is the last of the 26 lookups, one for each bound field of the fragment.
    view = finder.findRequiredView(source, R.id.btnMinPlayPause, "field 'btnMinPlayPause'");
    target.btnMinPlayPause = finder.castView(view, R.id.btnMinPlayPause, "field 'btnMinPlayPause'");
  }

  /**
   * Clears the same 26 fields that bind set. Fragment code that touches a view field after this
   * will meet null, so any use must happen between bind and unbind.
   */
  @Override public void unbind(T target) {
    target.expandedContainer = null;
    target.minimumContainer = null;
    target.topBtnsContainer = null;
    target.txtExpTitle = null;
    target.txtExpAlbum = null;
    target.txtExpCurPos = null;
    target.txtExpDuration = null;
    target.txtExpJMMin = null;
    target.txtExpJMMax = null;
    target.sbExpCurPos = null;
    target.sbExpEvnenex = null;
    target.btmContainer = null;
    target.btnBtmGenre = null;
    target.btnBtmFolder = null;
    target.btnBtmEvnenex = null;
    target.btnBtmFont = null;
    target.btnBtmTheme = null;
    target.btnEvnenexTick = null;
    target.btnEvnenexCross = null;
    target.swBluetooth = null;
    target.txtMinTitle = null;
    target.txtMinAlbum = null;
    target.btnExpPlayPause = null;
    target.btnExpShuffle = null;
    target.btnExpRepeat = null;
    target.btnMinPlayPause = null;
  }
}
