/*
 * Copies the tracks screen's views out of an inflated layout into the matching fields of a
 * TracksFragment, and clears those same fields again when unbinding. ButterKnife.bind(this,
 * rootView) in the fragment drives bind, and the fragment uses these fields without null checks
 * once binding has run.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.evnenex.R;
import com.evnenex.widgets.CustomButton;

/**
 * Works for TracksFragment and any subclass. It assigns the fields directly, so they must stay
 * non-private and the binder must stay in the fragment's package.
 */
public class TracksFragment$$ViewBinder<T extends com.evnenex.fragments.TracksFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each of the thirteen views is looked up with findRequiredView, which fails with an error
   * naming the field when the id is absent from source. The view is then cast to the field's
   * declared type. One missing id therefore aborts binding, and the fields after it are not set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnActionAdd, "field 'btnActionAdd'");
    target.btnActionAdd = finder.castView(view, R.id.btnActionAdd, "field 'btnActionAdd'");
    view = finder.findRequiredView(source, R.id.imgAlbumArt, "field 'imgAlbumArt'");
    target.imgAlbumArt = finder.castView(view, R.id.imgAlbumArt, "field 'imgAlbumArt'");
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txtCount, "field 'txtCount'");
    target.txtCount = finder.castView(view, R.id.txtCount, "field 'txtCount'");
    view = finder.findRequiredView(source, R.id.listTracks, "field 'listTracks'");
    target.listTracks = finder.castView(view, R.id.listTracks, "field 'listTracks'");
    view = finder.findRequiredView(source, R.id.txtNoTracks, "field 'txtNoTracks'");
    target.txtNoTracks = finder.castView(view, R.id.txtNoTracks, "field 'txtNoTracks'");
    view = finder.findRequiredView(source, R.id.btnTracks, "field 'btnTracks'");
    target.btnTracks = finder.castView(view, R.id.btnTracks, "field 'btnTracks'");
    view = finder.findRequiredView(source, R.id.btnPlaylists, "field 'btnPlaylists'");
    target.btnPlaylists = finder.castView(view, R.id.btnPlaylists, "field 'btnPlaylists'");
    view = finder.findRequiredView(source, R.id.btnArtists, "field 'btnArtists'");
    target.btnArtists = finder.castView(view, R.id.btnArtists, "field 'btnArtists'");
    view = finder.findRequiredView(source, R.id.btnAlbums, "field 'btnAlbums'");
    target.btnAlbums = finder.castView(view, R.id.btnAlbums, "field 'btnAlbums'");
    view = finder.findRequiredView(source, R.id.alphabetFilterContainer, "field 'alphabetFilterContainer'");
    target.alphabetFilterContainer = finder.castView(view, R.id.alphabetFilterContainer, "field 'alphabetFilterContainer'");
    view = finder.findRequiredView(source, R.id.optsContainer, "field 'optsContainer'");
    target.optsContainer = finder.castView(view, R.id.optsContainer, "field 'optsContainer'");
    view = finder.findRequiredView(source, R.id.bannerAdView, "field 'bannerAdView'");
    target.bannerAdView = finder.castView(view, R.id.bannerAdView, "field 'bannerAdView'");
  }

  /**
   * Clears exactly the thirteen fields that bind sets, so the fragment no longer holds views of a
   * layout that is being discarded. No other fragment state is touched.
   */
  @Override public void unbind(T target) {
    target.btnActionAdd = null;
    target.imgAlbumArt = null;
    target.txtTitle = null;
    target.txtCount = null;
    target.listTracks = null;
    target.txtNoTracks = null;
    target.btnTracks = null;
    target.btnPlaylists = null;
    target.btnArtists = null;
    target.btnAlbums = null;
    target.alphabetFilterContainer = null;
    target.optsContainer = null;
    target.bannerAdView = null;
  }
}
