/*
 * Binds a GenresFragment to its inflated layout by id, filling the genre list, the no-genres text
 * and the banner fields. unbind clears the same three fields, so the fragment holds no views after
 * onDestroyView.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.evnenex.R;

public class GenresFragment$$ViewBinder<T extends GenresFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts each found view to the field's declared type; a missing id or a wrong type
    // stops bind with the quoted description.
    view = finder.findRequiredView(source, R.id.listGenres, "field 'listGenres'");
    target.listGenres = finder.castView(view, R.id.listGenres, "field 'listGenres'");
    view = finder.findRequiredView(source, R.id.txtNoGenres, "field 'txtNoGenres'");
    target.txtNoGenres = finder.castView(view, R.id.txtNoGenres, "field 'txtNoGenres'");
    view = finder.findRequiredView(source, R.id.bannerAdView, "field 'bannerAdView'");
    target.bannerAdView = finder.castView(view, R.id.bannerAdView, "field 'bannerAdView'");
  }

  @Override
  public void unbind(T target) {
    target.listGenres = null;
    target.txtNoGenres = null;
    target.bannerAdView = null;
  }
}
