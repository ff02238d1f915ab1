/*
 * Provides an on-screen keyboard that builds a search query and drives playback controls for the
 * host activity. onCreateView binds the layout, registers every CustomTextView in the three key
 * rows for typing, and seeds the title and play/pause state from the shared MusicPlayer. Key,
 * space and delete presses edit txtSearch and report the lowercased text to the host through
 * OnKeyboardActionListener, and the cap toggle rewrites the key labels that typing appends. Track
 * and play-state callbacks refresh the title and the button, and onKeyboardSearchReset empties the
 * field.
 */
package com.evnenex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnenex.R;
import com.evnenex.widgets.CustomTextView;
import com.pelnotra.MusicPlayer;
import com.pelnotra.listeners.OnTrackChangeListener;
import com.pelnotra.models.Track;

import java.util.ArrayList;

public class KeyboardFragment extends BaseFragment implements OnTrackChangeListener, BaseFragment.OnKeyboardStateChangeListener {

    @Bind(R.id.bottomBtnsContainer) LinearLayout bottomBtnsContainer;
    @Bind(R.id.btnC1) ImageView btnC1;
    @Bind(R.id.btnC2) ImageView btnC2;
    @Bind(R.id.btnC3) ImageView btnC3;
    @Bind(R.id.btnC4) ImageView btnC4;
    @Bind(R.id.btnC5) ImageView btnC5;
    @Bind(R.id.btnC6) ImageView btnC6;
    @Bind(R.id.btnPlayPause) ImageView btnPlayPause;
    @Bind(R.id.centerBtnsContainer) LinearLayout centerBtnsContainer;
    @Bind(R.id.topBtnsContainer) LinearLayout topBtnsContainer;
    @Bind(R.id.topContainer) RelativeLayout topContainer;
    @Bind(R.id.txtSearch) EditText txtSearch;
    @Bind(R.id.txtTitle) TextView txtTitle;

    /**
     * Implemented by the host context. The query passed to onKeyboardFilterChange is always
     * lowercased here, while txtSearch keeps the case as typed.
     */
    public interface OnKeyboardActionListener {

        void onKeyboardColorSelected(int colorIndex);
        void onKeyboardFilterChange(String query);

    }

    /**
     * Every letter key found in the rows; toggleCap relabels these, and the shared click listener
     * reads their current labels.
     */
    private ArrayList<CustomTextView> keyboardBtns = new ArrayList<>();
    private ArrayList<ImageView> colorBtns = new ArrayList<>();
    private Boolean isCapOn = false;
    private int visibleColorsCount = 6;
    /**
     * Shared by all letter keys. The key's label is appended as shown, so its case depends on the
     * cap state. For example, with txtSearch holding "Ab" and cap on, key "C" puts "AbC" in the
     * field and sends "abc" to the host.
     */
    private View.OnClickListener onKeyboardBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof CustomTextView) {
                String txt = txtSearch.getText().toString() + ((CustomTextView)view).getText().toString();
                txtSearch.setText(txt);

                if (context instanceof OnKeyboardActionListener)
                    ((OnKeyboardActionListener) context).onKeyboardFilterChange(txt.toLowerCase());
            }
        }
    };

    @Override
    public String getName() {
        return "KeyboardFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_keyboard, container, false);
        ButterKnife.bind(this, rootView);

        // The rows can only be scanned after ButterKnife.bind, since the container fields are null
        // before it; children that are not CustomTextView are skipped.
        setKeyboardBtns(topBtnsContainer);
        setKeyboardBtns(centerBtnsContainer);
        setKeyboardBtns(bottomBtnsContainer);

        colorBtns.add(btnC1);
        colorBtns.add(btnC2);
        colorBtns.add(btnC3);
        colorBtns.add(btnC4);
        colorBtns.add(btnC5);
        colorBtns.add(btnC6);

        txtTitle.setSelected(true);
        // Seeds the button and title from the player's current state; later changes arrive through
        // onPlayPauseStateChange and onTrackChange.
        btnPlayPause.setSelected(MusicPlayer.getSharedInstance().isPlaying());
        onTrackChange(MusicPlayer.getSharedInstance().getCurrentTrack());

        return rootView;
    }

    private void setKeyboardBtns(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);

            if (child instanceof CustomTextView) {
                keyboardBtns.add((CustomTextView) child);
                child.setOnClickListener(onKeyboardBtnClickListener);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Maps clicked view ids to actions: btnC1 to btnC6 become color indexes 0 to 5, and ids
        // not listed are ignored.
        switch (view.getId()) {
            case R.id.btnC1:
                colorSelected(0);
                break;

            case R.id.btnC2:
                colorSelected(1);
                break;

            case R.id.btnC3:
                colorSelected(2);
                break;

            case R.id.btnC4:
                colorSelected(3);
                break;

            case R.id.btnC5:
                colorSelected(4);
                break;

            case R.id.btnC6:
                colorSelected(5);
                break;

            case R.id.btnClearTxt:
                clearTxt();
                break;

            case R.id.btnToggleCap:
                toggleCap();
                break;

            case R.id.btnSpace:
                addSpace();
                break;

            case R.id.btmContainer:
                openNowPlaying();
                break;

            case R.id.btnKeyboardHome:
                openHome();
                break;

            case R.id.btnPlayPause:
                togglePlayPause();
                break;
        }
    }

    /**
     * User selected the cap toggle button
     */
    private void toggleCap() {
        // Each press rewrites every key label to all upper case or all lower case, and that label
        // case is what typing then appends.
        isCapOn = !isCapOn;

        if (isCapOn) {
            for (CustomTextView keyboardBtn: keyboardBtns) {
                keyboardBtn.setText(keyboardBtn.getText().toString().toUpperCase());
            }
        } else {
            for (CustomTextView keyboardBtn: keyboardBtns) {
                keyboardBtn.setText(keyboardBtn.getText().toString().toLowerCase());
            }
        }
    }

    /**
     * User selected the clear txt button
     */
    private void clearTxt() {
        // Deletes one trailing character: for example "abc" becomes "ab" and the host gets "ab".
        // On an empty field nothing changes and the host is not called.
        String txt = txtSearch.getText().toString();
        if (!txt.isEmpty()) {
            txt = txt.substring(0, txt.length() - 1);
            txtSearch.setText(txt);

            if (context instanceof OnKeyboardActionListener)
                ((OnKeyboardActionListener) context).onKeyboardFilterChange(txt.toLowerCase());
        }
    }

    /**
     * User selected the space button
     */
    private void addSpace() {
        String txt = txtSearch.getText().toString();
        // A space is added only after existing text, so the query never starts with a space.
        // Repeated presses still append more: "ab" becomes "ab " and then "ab  ".
        if (!txt.isEmpty()) {
            txt = txt + " ";
            txtSearch.setText(txt);

            if (context instanceof OnKeyboardActionListener)
                ((OnKeyboardActionListener) context).onKeyboardFilterChange(txt.toLowerCase());
        }
    }

    /**
     * User selected one of the colors button
     * @param index index of the selected color button
     */
    private void colorSelected(int index) {
        // Only the index is sent, and the host decides what it means; while detached, context is
        // null and the press is dropped.
        if (context instanceof OnKeyboardActionListener)
            ((OnKeyboardActionListener) context).onKeyboardColorSelected(index);
    }

    /**
     * User selected the home button
     */
    private void openHome() {
        // Clears the host's entire fragment stack rather than popping a single entry.
        if (context instanceof BaseFragment.FragmentChangeHandler)
            ((BaseFragment.FragmentChangeHandler) context).removeAllFragmentsFromStack();
    }

    /**
     * User selected play/pause button
     */
    private void togglePlayPause() {
        // The action is picked from the player's current state; the button's selected state is
        // updated later by onPlayPauseStateChange, not here.
        if (MusicPlayer.getSharedInstance().isPlaying())
            MusicPlayer.getSharedInstance().pause();
        else
            MusicPlayer.getSharedInstance().play();
    }

    /**
     * User selected now playing button
     */
    private void openNowPlaying() {
        if (context instanceof BaseFragment.FragmentChangeHandler) {
            // A new NowPlayingFragment is created on each press and handed to the host with
            // changeParent set to false.
            NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
            ((BaseFragment.FragmentChangeHandler) context).changeFragment(nowPlayingFragment, false);
        }
    }

    @Override
    public void onTrackChange(Track track) {
        // A null track leaves the previous title on screen.
        if (track != null)
            txtTitle.setText(track.getTitle());
    }

    @Override
    public void onTrackCurrentPositionChange(long position) {
    }

    @Override
    public void onPlayPauseStateChange() {
        // Keeps the button in step with the player after any play or pause, including those
        // started from togglePlayPause.
        btnPlayPause.setSelected(MusicPlayer.getSharedInstance().isPlaying());
    }


    @Override
    public void onKeyboardColorsChange(int visibleColorsCount) {

    }

    @Override
    public void onKeyboardSearchReset() {
        // Only clears the field. The host is not notified, because only the key handlers call
        // onKeyboardFilterChange.
        txtSearch.setText("");
    }

    /**
     * Returns the bound top container, which is null outside the lifetime of the bound view.
     */
    public RelativeLayout getKeyboardContainer() {
        return topContainer;
    }

}
