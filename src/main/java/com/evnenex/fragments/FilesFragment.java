/*
 * Shows a browsable file list with an empty-state text and an optional banner ad inside the host's
 * fragment stack. Each onCreateView inflates a theme-specific layout, binds the views and
 * reattaches one long-lived FilesListAdapter, which also handles item taps. Back presses reach
 * that adapter through the activity's OnBackButtonHandler, and the cancel button pops this
 * fragment through the host's FragmentChangeHandler.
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
import com.evnenex.activites.MainActivity;
import com.evnenex.dataAdapters.FilesListAdapter;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;

public class FilesFragment extends BaseFragment implements MainActivity.OnBackButtonHandler {

    /**
     * Set by ButterKnife.bind in onCreateView and nulled by ButterKnife.unbind in onDestroyView,
     * so these fields are only valid while the view exists.
     */
    @Bind(R.id.listFiles) ListView listFiles;
    @Bind(R.id.txtNoFiles) TextView txtNoFiles;
    @Bind(R.id.bannerAdView) AdView bannerAdView;

    private FilesListAdapter listFilesAdapter;

    public FilesFragment () {
        this.isFullScreen = true;
    }

    @Override
    public String getName() {
        return "FilesFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createViewHelper(inflater, container);
        ButterKnife.bind(this, rootView);

        // The adapter outlives view re-creation, so the open folder is kept. It is built only on
        // the first onCreateView; later views reuse it and hand it their list and empty text.
        if (listFilesAdapter == null)
            listFilesAdapter = new FilesListAdapter(context, listFiles, txtNoFiles);
        else
            listFilesAdapter.setViews(listFiles, txtNoFiles);

        listFiles.setAdapter(listFilesAdapter);
        listFiles.setOnItemClickListener(listFilesAdapter);

        loadAdIfRequired();
        return rootView;
    }

    private View createViewHelper(LayoutInflater inflater, ViewGroup container) {
        View rootView;

        // The BLACK and KEYBOARD themes both get the black layout; any other theme value falls
        // back to the red one.
        final String theme = Settings.getInstance().getTheme();
        if (theme.equals(Constants.THEME_OPTIONS.BLACK))
            rootView = inflater.inflate(R.layout.fragment_folders_black, container, false);
        else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD))
            rootView = inflater.inflate(R.layout.fragment_folders_black, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_folders_red, container, false);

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
        // context is null after onDetach, and instanceof on null is false, so a cancel click while
        // detached does nothing.
        if (context instanceof BaseFragment.FragmentChangeHandler) {
            ((BaseFragment.FragmentChangeHandler) context).removeFragmentFromStack();
        }
    }

    @Override
    public Boolean handleBackButton() {
        // The adapter holds the open folder, so it alone decides whether the back press is
        // consumed; its answer is returned to the activity unchanged.
        return listFilesAdapter.handleBackButton();
    }

    @Override
    public void loadAdIfRequired() {
        // Ads are requested only when the app is not paid and ads are activated; otherwise the
        // banner keeps whatever visibility the layout gives it.
        if (!Settings.getInstance().isPaidApp() && Settings.getInstance().isAdsActivated()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
            // The listener hides the banner with GONE when no ad arrives, so it takes no space,
            // and shows it once an ad loads.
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
