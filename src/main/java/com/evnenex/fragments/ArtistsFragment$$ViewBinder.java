/*
 * Looks up each widget the fragment needs by resource id in the given source view, casts it to the
 * type of the matching field and stores it there; unbind clears the same eleven fields. bind must
 * run before the fragment touches any of these fields, and unbind leaves them null afterwards.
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

/**
 * Typed on T so one binder also serves subclasses of the fragment, since every field is reached
 * through the target reference.
 */
public class ArtistsFragment$$ViewBinder<T extends ArtistsFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is a required one, so a layout that lacks any of these ids fails here, and the
     * quoted field name identifies which one. The reused view local only carries each lookup into
     * its cast.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btnActionAdd, "field 'btnActionAdd'");
        target.btnActionAdd = finder.castView(view, R.id.btnActionAdd, "field 'btnActionAdd'");
        view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
        target.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
        view = finder.findRequiredView(source, R.id.txtCount, "field 'txtCount'");
        target.txtCount = finder.castView(view, R.id.txtCount, "field 'txtCount'");
        view = finder.findRequiredView(source, R.id.gridArtists, "field 'gridArtists'");
        target.gridArtists = finder.castView(view, R.id.gridArtists, "field 'gridArtists'");
        view = finder.findRequiredView(source, R.id.listArtists, "field 'listArtists'");
        target.listArtists = finder.castView(view, R.id.listArtists, "field 'listArtists'");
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
     * Drops the references to the bound views so the fragment holds no views after this call; the
     * fields must not be read again until bind runs.
     */
    @Override public void unbind(T target) {
        target.btnActionAdd = null;
        target.txtTitle = null;
        target.txtCount = null;
        target.gridArtists = null;
        target.listArtists = null;
        target.btnTracks = null;
        target.btnPlaylists = null;
        target.btnArtists = null;
        target.btnAlbums = null;
        target.alphabetFilterContainer = null;
        target.optsContainer = null;
    }
}
