/*
 * Connects the sixteen view fields of HomeFragment to the views of an inflated layout and
 * disconnects them again. bind looks up each view by its resource id in the source, casts it to
 * the field's declared type and assigns it. unbind sets the same fields back to null. HomeFragment
 * calls ButterKnife.bind(this, rootView) right after inflating, so every field is set before
 * onCreateView reads it. Both methods must stay in step with the @Bind fields declared in
 * HomeFragment.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cleveroad.audiovisualization.GLAudioVisualizationView;
import com.evnenex.R;
import com.evnenex.widgets.CustomButton;
import com.evnenex.widgets.CustomMoodCircle;

public class HomeFragment$$ViewBinder<T extends com.evnenex.fragments.HomeFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup here is required: findRequiredView fails with an exception naming the field
     * when the id is absent from the source, and castView fails the same way when the view's class
     * does not match the field type. So each layout combination that HomeFragment can inflate must
     * contain all sixteen ids with matching view classes, or the fragment stops at bind time.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local view is reused for each lookup; the description string passed to both calls
        // only labels the field in error messages.
        View view;
        view = finder.findRequiredView(source, R.id.txtNoTracks, "field 'txtNoTracks'");
        target.txtNoTracks = finder.castView(view, R.id.txtNoTracks, "field 'txtNoTracks'");
        view = finder.findRequiredView(source, R.id.btnAlbumPlayPause, "field 'btnAlbumPlayPause'");
        target.btnAlbumPlayPause = finder.castView(view, R.id.btnAlbumPlayPause, "field 'btnAlbumPlayPause'");
        view = finder.findRequiredView(source, R.id.btnTracks, "field 'btnTracks'");
        target.btnTracks = finder.castView(view, R.id.btnTracks, "field 'btnTracks'");
        view = finder.findRequiredView(source, R.id.btnPlaylists, "field 'btnPlaylists'");
        target.btnPlaylists = finder.castView(view, R.id.btnPlaylists, "field 'btnPlaylists'");
        view = finder.findRequiredView(source, R.id.btnArtists, "field 'btnArtists'");
        target.btnArtists = finder.castView(view, R.id.btnArtists, "field 'btnArtists'");
        view = finder.findRequiredView(source, R.id.btnAlbums, "field 'btnAlbums'");
        target.btnAlbums = finder.castView(view, R.id.btnAlbums, "field 'btnAlbums'");
        view = finder.findRequiredView(source, R.id.moodCircle, "field 'moodCircle'");
        target.moodCircle = finder.castView(view, R.id.moodCircle, "field 'moodCircle'");
        view = finder.findRequiredView(source, R.id.cameraGalleryContainer, "field 'cameraGalleryContainer'");
        target.cameraGalleryContainer = finder.castView(view, R.id.cameraGalleryContainer, "field 'cameraGalleryContainer'");
        view = finder.findRequiredView(source, R.id.imgUser, "field 'imgUser'");
        target.imgUser = finder.castView(view, R.id.imgUser, "field 'imgUser'");
        view = finder.findRequiredView(source, R.id.txtQuote, "field 'txtQuote'");
        target.txtQuote = finder.castView(view, R.id.txtQuote, "field 'txtQuote'");
        view = finder.findRequiredView(source, R.id.imgQuoteContainer, "field 'imgQuoteContainer'");
        target.imgQuoteContainer = finder.castView(view, R.id.imgQuoteContainer, "field 'imgQuoteContainer'");
        view = finder.findRequiredView(source, R.id.btnMoodCircleRotate, "field 'btnMoodCircleRotate'");
        target.btnMoodCircleRotate = finder.castView(view, R.id.btnMoodCircleRotate, "field 'btnMoodCircleRotate'");
        view = finder.findRequiredView(source, R.id.visualizer, "field 'visualizer'");
        target.visualizer = finder.castView(view, R.id.visualizer, "field 'visualizer'");
        view = finder.findRequiredView(source, R.id.leftSideContainer, "field 'leftSideContainer'");
        target.leftSideContainer = finder.castView(view, R.id.leftSideContainer, "field 'leftSideContainer'");
        view = finder.findRequiredView(source, R.id.rightSideContainer, "field 'rightSideContainer'");
        target.rightSideContainer = finder.castView(view, R.id.rightSideContainer, "field 'rightSideContainer'");
        view = finder.findRequiredView(source, R.id.btnOptYoutube, "field 'btnOptYoutube'");
        target.btnOptYoutube = finder.castView(view, R.id.btnOptYoutube, "field 'btnOptYoutube'");
    }

    /**
     * Nulling the fields drops the fragment's references to the views, and any code that reads
     * them afterwards gets null; the views themselves are not touched.
     */
    @Override
    public void unbind(T target) {
        target.txtNoTracks = null;
        target.btnAlbumPlayPause = null;
        target.btnTracks = null;
        target.btnPlaylists = null;
        target.btnArtists = null;
        target.btnAlbums = null;
        target.moodCircle = null;
        target.cameraGalleryContainer = null;
        target.imgUser = null;
        target.txtQuote = null;
        target.imgQuoteContainer = null;
        target.btnMoodCircleRotate = null;
        target.visualizer = null;
        target.leftSideContainer = null;
        target.rightSideContainer = null;
        target.btnOptYoutube = null;
    }
}
