/*
 * Binds a KeyboardFragment's fields to the views of its inflated keyboard layout and clears them
 * again on unbind. bind runs once per onCreateView with the root view as source. It fills the
 * three key-row containers, the search and title text, the play/pause button and the six color
 * buttons. The fragment reads those rows right after binding to collect its keys.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnenex.R;

public class KeyboardFragment$$ViewBinder<T extends KeyboardFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: if any of the thirteen ids is missing from the layout,
    // findRequiredView throws with the quoted field name and the fields after it stay unset.
    view = finder.findRequiredView(source, R.id.topContainer, "field 'topContainer'");
    target.topContainer = finder.castView(view, R.id.topContainer, "field 'topContainer'");
    view = finder.findRequiredView(source, R.id.topBtnsContainer, "field 'topBtnsContainer'");
    target.topBtnsContainer = finder.castView(view, R.id.topBtnsContainer, "field 'topBtnsContainer'");
    view = finder.findRequiredView(source, R.id.centerBtnsContainer, "field 'centerBtnsContainer'");
    target.centerBtnsContainer = finder.castView(view, R.id.centerBtnsContainer, "field 'centerBtnsContainer'");
    view = finder.findRequiredView(source, R.id.bottomBtnsContainer, "field 'bottomBtnsContainer'");
    target.bottomBtnsContainer = finder.castView(view, R.id.bottomBtnsContainer, "field 'bottomBtnsContainer'");
    view = finder.findRequiredView(source, R.id.txtSearch, "field 'txtSearch'");
    target.txtSearch = finder.castView(view, R.id.txtSearch, "field 'txtSearch'");
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.btnPlayPause, "field 'btnPlayPause'");
    target.btnPlayPause = finder.castView(view, R.id.btnPlayPause, "field 'btnPlayPause'");
    // These are the six color buttons; the fragment's click handler maps btnC1 through btnC6 to
    // color indexes 0 through 5.
    view = finder.findRequiredView(source, R.id.btnC1, "field 'btnC1'");
    target.btnC1 = finder.castView(view, R.id.btnC1, "field 'btnC1'");
    view = finder.findRequiredView(source, R.id.btnC2, "field 'btnC2'");
    target.btnC2 = finder.castView(view, R.id.btnC2, "field 'btnC2'");
    view = finder.findRequiredView(source, R.id.btnC3, "field 'btnC3'");
    target.btnC3 = finder.castView(view, R.id.btnC3, "field 'btnC3'");
    view = finder.findRequiredView(source, R.id.btnC4, "field 'btnC4'");
    target.btnC4 = finder.castView(view, R.id.btnC4, "field 'btnC4'");
    view = finder.findRequiredView(source, R.id.btnC5, "field 'btnC5'");
    target.btnC5 = finder.castView(view, R.id.btnC5, "field 'btnC5'");
    view = finder.findRequiredView(source, R.id.btnC6, "field 'btnC6'");
    target.btnC6 = finder.castView(view, R.id.btnC6, "field 'btnC6'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field lets the destroyed view hierarchy be released while the fragment
    // instance lives on, and makes any later access fail with a NullPointerException.
    target.topContainer = null;
    target.topBtnsContainer = null;
    target.centerBtnsContainer = null;
    target.bottomBtnsContainer = null;
    target.txtSearch = null;
    target.txtTitle = null;
    target.btnPlayPause = null;
    target.btnC1 = null;
    target.btnC2 = null;
    target.btnC3 = null;
    target.btnC4 = null;
    target.btnC5 = null;
    target.btnC6 = null;
  }
}
