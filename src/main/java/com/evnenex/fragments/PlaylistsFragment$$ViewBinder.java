/*
 * Connects the playlists screen's widget fields to views found by id. bind runs when
 * ButterKnife.bind is called with the screen's root view, and unbind clears the same nine fields
 * afterwards, so the target holds no views after its layout is gone.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnenex.R;
import com.evnenex.widgets.CustomButton;

/**
 * Generic in the target type, so one binder serves PlaylistsFragment and any subclass of it.
 */
public class PlaylistsFragment$$ViewBinder<T extends PlaylistsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given field description if the id is absent from the source,
   * so the inflated layout must contain all nine ids; castView then converts each view to the
   * field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnActionAdd, "field 'btnActionAdd'");
    target.btnActionAdd = finder.castView(view, R.id.btnActionAdd, "field 'btnActionAdd'");
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txtCount, "field 'txtCount'");
    target.txtCount = finder.castView(view, R.id.txtCount, "field 'txtCount'");
    view = finder.findRequiredView(source, R.id.listPlaylists, "field 'listPlaylists'");
    target.listPlaylists = finder.castView(view, R.id.listPlaylists, "field 'listPlaylists'");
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
  }

  /**
   * Clears exactly the fields that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.btnActionAdd = null;
    target.txtTitle = null;
    target.txtCount = null;
    target.listPlaylists = null;
    target.btnTracks = null;
    target.btnPlaylists = null;
    target.btnArtists = null;
    target.btnAlbums = null;
    target.alphabetFilterContainer = null;
  }
}
