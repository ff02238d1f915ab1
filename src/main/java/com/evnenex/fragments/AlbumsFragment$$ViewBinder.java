/*
 * Connects AlbumsFragment's view fields to the views in its inflated layout, and later releases
 * them. bind looks up each view by resource id in source through the Finder, casts it to the
 * field's declared type and stores it on the target. unbind sets the same eleven fields back to
 * null. bind must run after the layout exists and before any of these fields is read.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnenex.R;
import com.evnenex.widgets.CustomButton;

public class AlbumsFragment$$ViewBinder<T extends AlbumsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from source, so
   * every id here must exist in each layout variant the fragment can inflate. castView then checks
   * that the found view fits the field's type; for example, the view with the listAlbums id must
   * be a ListView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnActionAdd, "field 'btnActionAdd'");
    target.btnActionAdd = finder.castView(view, R.id.btnActionAdd, "field 'btnActionAdd'");
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txtCount, "field 'txtCount'");
    target.txtCount = finder.castView(view, R.id.txtCount, "field 'txtCount'");
    view = finder.findRequiredView(source, R.id.gridAlbums, "field 'gridAlbums'");
    target.gridAlbums = finder.castView(view, R.id.gridAlbums, "field 'gridAlbums'");
    view = finder.findRequiredView(source, R.id.listAlbums, "field 'listAlbums'");
    target.listAlbums = finder.castView(view, R.id.listAlbums, "field 'listAlbums'");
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
  }

  /**
   * Clears exactly the fields that bind fills, so the fragment no longer holds its views; any of
   * these fields read afterwards is null.
   */
  @Override public void unbind(T target) {
    target.btnActionAdd = null;
    target.txtTitle = null;
    target.txtCount = null;
    target.gridAlbums = null;
    target.listAlbums = null;
    target.btnTracks = null;
    target.btnPlaylists = null;
    target.btnArtists = null;
    target.btnAlbums = null;
    target.alphabetFilterContainer = null;
    target.optsContainer = null;
  }
}
