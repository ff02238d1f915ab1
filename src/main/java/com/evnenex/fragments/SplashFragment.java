/*
 * Builds the full-screen splash view from a fixed layout and sets its image according to the saved
 * theme.
 */
package com.evnenex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;

public class SplashFragment extends BaseFragment {

    public SplashFragment() {
        // Set in the constructor so the inherited flag holds before any view is created.
        isFullScreen = true;
    }

    @Override
    public String getName() {
        return "SplashFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        ImageView imgSplash = rootView.findViewById(R.id.imgSplash);
        String theme = Settings.getInstance().getTheme();
        // Every branch (BLACK, KEYBOARD or any other theme) sets the same generic drawable, so the
        // splash looks the same whatever the setting.
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            imgSplash.setImageResource(R.drawable.splash_generic);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            imgSplash.setImageResource(R.drawable.splash_generic);
        } else {
            imgSplash.setImageResource(R.drawable.splash_generic);
        }
        return rootView;
    }
}
