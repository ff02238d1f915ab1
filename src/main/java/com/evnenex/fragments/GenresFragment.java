/*
 * Lists the music player's genres with an optional banner ad. Each onCreateView inflates a themed
 * layout, binds the views, shows either the list or the empty text based on the shared player's
 * genre count, and builds a fresh GenresListAdapter that also handles item taps. The highlighted
 * row survives view re-creation only through selectedGenreIndex, which is pushed into each new
 * adapter. The cancel button pops the fragment through the host.
 */
package com.evnenex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evnenex.R;
import com.evnenex.dataAdapters.GenresListAdapter;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.pelnotra.MusicPlayer;

public class GenresFragment extends BaseFragment {

    @Bind(R.id.listGenres) ListView listGenres;
    @Bind(R.id.txtNoGenres) TextView txtNoGenres;
    @Bind(R.id.bannerAdView) AdView bannerAdView;

    /**
     * Starts at -1. Being public, it can be set from outside, but it is read only in onCreateView,
     * so a change made while the view is showing reaches the list only after the view is rebuilt.
     */
    public int selectedGenreIndex = -1;
    private GenresListAdapter listGenresAdapter;

    public GenresFragment () {
        this.isFullScreen = true;
    }

    @Override
    public String getName() {
        return "GenresFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createViewHelper(inflater, container);
        ButterKnife.bind(this, rootView);

        // This fragment sets these visibilities only here, once per view creation, from the genre
        // count at that moment.
        if (MusicPlayer.getSharedInstance().getGenresHandler().getGenres().size() == 0) {
            listGenres.setVisibility(View.GONE);
            txtNoGenres.setVisibility(View.VISIBLE);
        } else {
            listGenres.setVisibility(View.VISIBLE);
            txtNoGenres.setVisibility(View.GONE);
        }

        // Unlike the files screen, the adapter is rebuilt for every new view, so the selection
        // must be restored from selectedGenreIndex right after setAdapter.
        listGenresAdapter = new GenresListAdapter(context);
        listGenres.setAdapter(listGenresAdapter);
        listGenresAdapter.setSelectedIndex(selectedGenreIndex);
        listGenres.setOnItemClickListener(listGenresAdapter);

        loadAdIfRequired();

        return rootView;
    }

    private View createViewHelper(LayoutInflater inflater, ViewGroup container) {
        View rootView;

        final String theme = Settings.getInstance().getTheme();
        // BLACK and KEYBOARD share the black layout; any other theme gets the red one.
        if (theme.equals(Constants.THEME_OPTIONS.BLACK))
            rootView = inflater.inflate(R.layout.fragment_genres_black, container, false);
        else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD))
            rootView = inflater.inflate(R.layout.fragment_genres_black, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_genres_red, container, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The banner and the bound views go with the view; the next onCreateView binds new ones.
        bannerAdView.destroy();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                onCancel();
                break;
        }
    }

    private void onCancel() {
        // Does nothing while detached, since context is then null and fails the instanceof check.
        if (context instanceof BaseFragment.FragmentChangeHandler) {
            ((BaseFragment.FragmentChangeHandler) context).removeFragmentFromStack();
        }
    }

    @Override
    public void loadAdIfRequired() {
        // Ads load only for an unpaid app with ads activated; the listener then hides the banner
        // on failure and shows it when an ad arrives.
        if (!Settings.getInstance().isPaidApp() && Settings.getInstance().isAdsActivated()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    bannerAdView.setVisibility(View.GONE);
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    bannerAdView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        }
    }

}
