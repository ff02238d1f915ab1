package com.evnenex.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base for the app's fragments. It holds the attached Context and the full-screen flag, and gives
 * default no-op hooks for clicks and ads.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    /**
     * Defaults to false. Subclasses that need full screen set it in their constructor, so it is
     * right before any view exists.
     */
    protected Boolean isFullScreen = false;

    //Interface for handling fragment change in main activity
    public interface FragmentChangeHandler {
        void changeFragment(BaseFragment fragment, Boolean changeParent);
        void changeFragment(BaseFragment fragment, Boolean changeParent, Boolean isReplace);
        void removeFragmentFromStack();
        void removeAllFragmentsFromStack();
        void refreshViews();
        Boolean requestPermissions(String permission);
        void refreshTopContainer();
    }

    //Interface for keyboard state changes
    public interface OnKeyboardStateChangeListener {
        void onKeyboardColorsChange(int visibleColorsCount);
        void onKeyboardSearchReset();
    }

    //For returning a name of the current fragment
    public abstract String getName();

    /**
     * The framework re-creates fragments through this no-argument constructor, so it must stay
     * public and take no arguments.
     */
    public BaseFragment () {
        //This needs to be an empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept only while attached. onDetach sets it back to null, so later instanceof checks on
        // it fail and the call is skipped.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    //Handling on click events on the fragment, should be implemented from fragments who override it
    public void onClick(View view) {
    }

    public Boolean getFullScreen() {
        return isFullScreen;
    }

    //Loading ads function for adding ads options for each fragment, should be implemented from every fragment which includes ads
    public void loadAdIfRequired() {
    }

    //Interface for updating main activity about tracks changes in the current playing list
    public interface OnEvnenexTracksChangeListener {

        void onEvnenexTrackAdded();

    }

}
