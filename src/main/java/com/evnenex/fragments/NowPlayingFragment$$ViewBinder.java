/*
 * Binds each view field of a NowPlayingFragment to the view with the matching id in an inflated
 * layout, and clears those fields again. bind and unbind cover the same 24 fields: the containers,
 * the eight mood buttons, the labels, the two seek bars, the album-art pager and the three
 * playback icons. bind must run on a fully inflated root view before the fragment touches any of
 * them. unbind drops every reference so the fragment stops holding the old layout.
 */
package com.evnenex.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnenex.R;
import com.evnenex.widgets.CustomButton;
import com.evnenex.widgets.CustomSeekBar;

/**
 * Implements ButterKnife.ViewBinder for NowPlayingFragment or any subclass. It writes the
 * fragment's fields directly, so those fields must stay non-private and visible from this package.
 * Each field's declared type must match the view type the layout gives its id.
 */
public class NowPlayingFragment$$ViewBinder<T extends com.evnenex.fragments.NowPlayingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per inflated layout, with source as the root view passed to ButterKnife.bind in
   * onCreateView. Each pair of calls first finds the view by id, then casts it to the field's
   * type. The quoted text names the field in the error raised when the id is absent or the view
   * has another type. A layout missing any of these ids therefore fails here, not later through a
   * null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for every lookup; only the cast result is kept on the target.
    view = finder.findRequiredView(source, R.id.mainContainer, "field 'mainContainer'");
    target.mainContainer = finder.castView(view, R.id.mainContainer, "field 'mainContainer'");
    view = finder.findRequiredView(source, R.id.moodContainer, "field 'moodContainer'");
    target.moodContainer = finder.castView(view, R.id.moodContainer, "field 'moodContainer'");
    view = finder.findRequiredView(source, R.id.btnMoodSad, "field 'btnMoodSad'");
    target.btnMoodSad = finder.castView(view, R.id.btnMoodSad, "field 'btnMoodSad'");
    view = finder.findRequiredView(source, R.id.btnMoodLove, "field 'btnMoodLove'");
    target.btnMoodLove = finder.castView(view, R.id.btnMoodLove, "field 'btnMoodLove'");
    view = finder.findRequiredView(source, R.id.btnMoodInspire, "field 'btnMoodInspire'");
    target.btnMoodInspire = finder.castView(view, R.id.btnMoodInspire, "field 'btnMoodInspire'");
    view = finder.findRequiredView(source, R.id.btnMoodParty, "field 'btnMoodParty'");
    target.btnMoodParty = finder.castView(view, R.id.btnMoodParty, "field 'btnMoodParty'");
    view = finder.findRequiredView(source, R.id.btnMoodEvnenex, "field 'btnMoodEvnenex'");
    target.btnMoodEvnenex = finder.castView(view, R.id.btnMoodEvnenex, "field 'btnMoodEvnenex'");
    view = finder.findRequiredView(source, R.id.btnMoodWorkout, "field 'btnMoodWorkout'");
    target.btnMoodWorkout = finder.castView(view, R.id.btnMoodWorkout, "field 'btnMoodWorkout'");
    view = finder.findRequiredView(source, R.id.btnMoodGaming, "field 'btnMoodGaming'");
    target.btnMoodGaming = finder.castView(view, R.id.btnMoodGaming, "field 'btnMoodGaming'");
    view = finder.findRequiredView(source, R.id.btnMoodRelax, "field 'btnMoodRelax'");
    target.btnMoodRelax = finder.castView(view, R.id.btnMoodRelax, "field 'btnMoodRelax'");
    view = finder.findRequiredView(source, R.id.controlsContainer, "field 'controlsContainer'");
    target.controlsContainer = finder.castView(view, R.id.controlsContainer, "field 'controlsContainer'");
    view = finder.findRequiredView(source, R.id.evnenexContainer, "field 'evnenexContainer'");
    target.evnenexContainer = finder.castView(view, R.id.evnenexContainer, "field 'evnenexContainer'");
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txtAlbum, "field 'txtAlbum'");
    target.txtAlbum = finder.castView(view, R.id.txtAlbum, "field 'txtAlbum'");
    view = finder.findRequiredView(source, R.id.txtCurPos, "field 'txtCurPos'");
    target.txtCurPos = finder.castView(view, R.id.txtCurPos, "field 'txtCurPos'");
    view = finder.findRequiredView(source, R.id.txtDuration, "field 'txtDuration'");
    target.txtDuration = finder.castView(view, R.id.txtDuration, "field 'txtDuration'");
    view = finder.findRequiredView(source, R.id.txtJMMin, "field 'txtJMMin'");
    target.txtJMMin = finder.castView(view, R.id.txtJMMin, "field 'txtJMMin'");
    view = finder.findRequiredView(source, R.id.txtJMMax, "field 'txtJMMax'");
    target.txtJMMax = finder.castView(view, R.id.txtJMMax, "field 'txtJMMax'");
    view = finder.findRequiredView(source, R.id.sbCurPos, "field 'sbCurPos'");
    target.sbCurPos = finder.castView(view, R.id.sbCurPos, "field 'sbCurPos'");
    view = finder.findRequiredView(source, R.id.sbEvnenex, "field 'sbEvnenex'");
    target.sbEvnenex = finder.castView(view, R.id.sbEvnenex, "field 'sbEvnenex'");
    view = finder.findRequiredView(source, R.id.vpAlbumArt, "field 'vpAlbumArt'");
    target.vpAlbumArt = finder.castView(view, R.id.vpAlbumArt, "field 'vpAlbumArt'");
    view = finder.findRequiredView(source, R.id.btnPlayPause, "field 'btnPlayPause'");
    target.btnPlayPause = finder.castView(view, R.id.btnPlayPause, "field 'btnPlayPause'");
    view = finder.findRequiredView(source, R.id.btnShuffle, "field 'btnShuffle'");
    target.btnShuffle = finder.castView(view, R.id.btnShuffle, "field 'btnShuffle'");
    view = finder.findRequiredView(source, R.id.btnRepeat, "field 'btnRepeat'");
    target.btnRepeat = finder.castView(view, R.id.btnRepeat, "field 'btnRepeat'");
  }

  /**
   * Sets every field that bind filled back to null, in the same order. After this, the fragment no
   * longer keeps views of a discarded layout. Any handler that still reads these fields sees null.
   */
  @Override public void unbind(T target) {
    target.mainContainer = null;
    target.moodContainer = null;
    target.btnMoodSad = null;
    target.btnMoodLove = null;
    target.btnMoodInspire = null;
    target.btnMoodParty = null;
    target.btnMoodEvnenex = null;
    target.btnMoodWorkout = null;
    target.btnMoodGaming = null;
    target.btnMoodRelax = null;
    target.controlsContainer = null;
    target.evnenexContainer = null;
    target.txtTitle = null;
    target.txtAlbum = null;
    target.txtCurPos = null;
    target.txtDuration = null;
    target.txtJMMin = null;
    target.txtJMMax = null;
    target.sbCurPos = null;
    target.sbEvnenex = null;
    target.vpAlbumArt = null;
    target.btnPlayPause = null;
    target.btnShuffle = null;
    target.btnRepeat = null;
  }
}
