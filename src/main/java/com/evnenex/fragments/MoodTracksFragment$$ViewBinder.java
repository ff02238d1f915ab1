/*
 * Connects a MoodTracksFragment to the views of its inflated layout. bind looks up each view by
 * resource id through the ButterKnife Finder, casts it to the type of the matching field and
 * stores it on the target. unbind sets the same thirteen fields back to null. bind must run on a
 * view tree that already holds every listed id, and before the fragment reads any of these fields.
 * After unbind, the fragment no longer keeps references to the old views.
 */
package com.evnenex.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.evnenex.R;

public class MoodTracksFragment$$ViewBinder<T extends MoodTracksFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, using the quoted description, when an id is missing from source. Every
   * layout the fragment can inflate, whether the black or the red variant, must therefore contain
   * all thirteen ids. castView then casts the found view to the declared type of the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgMoodTop, "field 'imgMoodTop'");
    target.imgMoodTop = finder.castView(view, R.id.imgMoodTop, "field 'imgMoodTop'");
    view = finder.findRequiredView(source, R.id.imgMoodBg, "field 'imgMoodBg'");
    target.imgMoodBg = finder.castView(view, R.id.imgMoodBg, "field 'imgMoodBg'");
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
    view = finder.findRequiredView(source, R.id.btnMoodToggle, "field 'btnMoodToggle'");
    target.btnMoodToggle = finder.castView(view, R.id.btnMoodToggle, "field 'btnMoodToggle'");
    view = finder.findRequiredView(source, R.id.alphabetFilterContainer, "field 'alphabetFilterContainer'");
    target.alphabetFilterContainer = finder.castView(view, R.id.alphabetFilterContainer, "field 'alphabetFilterContainer'");
    view = finder.findRequiredView(source, R.id.optsContainer, "field 'optsContainer'");
    target.optsContainer = finder.castView(view, R.id.optsContainer, "field 'optsContainer'");
  }

  /**
   * Clears exactly the fields that bind sets. A field added to bind needs a matching line here, or
   * the fragment keeps holding that view.
   */
  @Override public void unbind(T target) {
    target.imgMoodTop = null;
    target.imgMoodBg = null;
    target.txtTitle = null;
    target.txtCount = null;
    target.listTracks = null;
    target.txtNoTracks = null;
    target.btnTracks = null;
    target.btnPlaylists = null;
    target.btnArtists = null;
    target.btnAlbums = null;
    target.btnMoodToggle = null;
    target.alphabetFilterContainer = null;
    target.optsContainer = null;
  }
}
