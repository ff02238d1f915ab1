/*
 * Copies the three views SearchFragment needs from an inflated layout into its fields, and clears
 * them again on unbind; bind must run before the fragment touches those fields.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnenex.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, using the quoted field name in its message,
    // so a layout without these views fails here.
    view = finder.findRequiredView(source, R.id.etSearch, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.etSearch, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.listTracks, "field 'listTracks'");
    target.listTracks = finder.castView(view, R.id.listTracks, "field 'listTracks'");
    view = finder.findRequiredView(source, R.id.txtNoTracks, "field 'txtNoTracks'");
    target.txtNoTracks = finder.castView(view, R.id.txtNoTracks, "field 'txtNoTracks'");
  }

  @Override
  public void unbind(T target) {
    target.etSearch = null;
    target.listTracks = null;
    target.txtNoTracks = null;
  }
}
