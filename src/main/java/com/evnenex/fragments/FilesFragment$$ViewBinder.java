/*
 * Connects a FilesFragment to its inflated layout. bind looks up the file list, the empty-state
 * text and the banner by id and stores them in the fragment's fields, and unbind clears those
 * fields again when the fragment's view is destroyed.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.evnenex.R;

public class FilesFragment$$ViewBinder<T extends FilesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: a layout missing any of these ids makes findRequiredView throw
    // with the quoted field description.
    view = finder.findRequiredView(source, R.id.listFiles, "field 'listFiles'");
    target.listFiles = finder.castView(view, R.id.listFiles, "field 'listFiles'");
    view = finder.findRequiredView(source, R.id.txtNoFiles, "field 'txtNoFiles'");
    target.txtNoFiles = finder.castView(view, R.id.txtNoFiles, "field 'txtNoFiles'");
    view = finder.findRequiredView(source, R.id.bannerAdView, "field 'bannerAdView'");
    target.bannerAdView = finder.castView(view, R.id.bannerAdView, "field 'bannerAdView'");
  }

  @Override
  public void unbind(T target) {
    target.listFiles = null;
    target.txtNoFiles = null;
    target.bannerAdView = null;
  }
}
