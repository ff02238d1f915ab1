/*
 * Builds a horizontally scrolling filter bar of main letter buttons, each of which can open a row
 * of extra buttons beside it, and reports the text of any tapped button to a listener. The
 * constructor inflates the layout, collects the main buttons, sizes every button from the screen
 * width and attaches itself to the parent. Each click goes through onClick into openCloseHelper.
 * That method decides whether to open a row, close it or swap rows, slides the main buttons apart
 * to leave a gap for the open row, and scrolls that area into view once the animation is over.
 */
package com.evnenex.widgets;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.utils.Utilities;

import java.util.ArrayList;

public class AlphabetFilterView implements View.OnClickListener{

    private Context context;
    private View mainView;

    private HorizontalScrollView scrollView;
    private RelativeLayout container;
    /**
     * Rows of extra buttons; getInnerContainer maps main-button index 0 to 4 onto them in the
     * declared order.
     */
    private LinearLayout innerContainerAE, innerContainerEI, innerContainerIO, innerContainerOU, innerContainerUZ;

    /**
     * Milliseconds for every slide and fade; also the delay before the scroll runs.
     */
    private long animDuration = 400;
    /**
     * Start delay in milliseconds for the fade-in of an opening row and for the buttons up to the
     * clicked one.
     */
    private long deltaBetweenAnims = 100;

    /**
     * One fifth of the usable screen width, set once in the constructor and used for every button
     * width and offset.
     */
    private int btnWidth;

    /**
     * Main buttons in their child order inside container; a button's position here is the index
     * used by getInnerContainer, getMoveDelta and lastSelectedIndex.
     */
    private ArrayList<TextView> mainBtns = new ArrayList<>();

    /**
     * Index of the main button whose row is open, or -1 when no row is open.
     */
    private int lastSelectedIndex = -1;

    private OnFilterChangeListener onFilterChangeListener;

    //============================================================================================================
    public interface OnFilterChangeListener{
        void onFilterChange(String filter);
    }
    //============================================================================================================

    public AlphabetFilterView(Context context, ViewGroup parent){
        this.context = context;
        mainView = ((Activity) context).getLayoutInflater().inflate(R.layout.alphabet_filter_view, parent, false);

        scrollView = mainView.findViewById(R.id.scrollView);
        container = mainView.findViewById(R.id.container);
        innerContainerAE = mainView.findViewById(R.id.innerContainerAE);
        innerContainerEI = mainView.findViewById(R.id.innerContainerEI);
        innerContainerIO = mainView.findViewById(R.id.innerContainerIO);
        innerContainerOU = mainView.findViewById(R.id.innerContainerOU);
        innerContainerUZ = mainView.findViewById(R.id.innerContainerUZ);

        for(int i = 0; i < container.getChildCount(); i++){
            if(container.getChildAt(i) instanceof TextView){
                mainBtns.add((TextView) container.getChildAt(i));
            }
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Usable width is the screen width minus 90dp. For example, a 1080 px screen at 3 px per
        // dp gives 1080 - 270 = 810, so btnWidth is 162.
        int parentWidth = (int) (displaymetrics.widthPixels - Utilities.convertDpToPixel(90, context));

        btnWidth = parentWidth / 5;

        // Must run after btnWidth is set, because it writes that width into each button's layout
        // params.
        setOnClickListenerOnChildrenAndWidth(container);
        setOnClickListenerOnChildrenAndWidth(innerContainerAE);
        setOnClickListenerOnChildrenAndWidth(innerContainerEI);
        setOnClickListenerOnChildrenAndWidth(innerContainerIO);
        setOnClickListenerOnChildrenAndWidth(innerContainerOU);
        setOnClickListenerOnChildrenAndWidth(innerContainerUZ);

        // The view adds itself to the parent, so the caller must not add it again.
        parent.addView(mainView);

    }


    public void setOnFilterChangeListener(OnFilterChangeListener onFilterChangeListener) {
        this.onFilterChangeListener = onFilterChangeListener;
    }

    private void setOnClickListenerOnChildrenAndWidth(ViewGroup viewGroup){
        for(int i = 0; i < viewGroup.getChildCount(); i++){
            View subView = viewGroup.getChildAt(i);

            if(subView instanceof TextView){
                subView.setOnClickListener(this);

                subView.getLayoutParams().width = btnWidth;
            }
        }
    }

    /**
     * Indexes outside 0 to 4 fall back to the first row.
     */
    private LinearLayout getInnerContainer(int index){
        switch(index){
            case 0:
                return innerContainerAE;
            case 1:
                return innerContainerEI;
            case 2:
                return innerContainerIO;
            case 3:
                return innerContainerOU;
            case 4:
                return innerContainerUZ;
        }

        return innerContainerAE;
    }

    /**
     * Width in pixels of the gap opened after the clicked main button: three button widths for
     * indexes 0 and 1, five for 2 to 4, and one width otherwise.
     */
    private int getMoveDelta(int index) {
        switch (index) {
            case 0:
                return 3 * btnWidth;
            case 1:
                return 3 * btnWidth;
            case 2:
                return 5 * btnWidth;
            case 3:
                return 5 * btnWidth;
            case 4:
                return 5 * btnWidth;
        }

        return btnWidth;
    }

    /**
     * Uses lastSelectedIndex to choose open, close or change and updates it before anything
     * animates, so the delayed scroll reads the new value.
     */
    private void openCloseHelper(int currentIndex){
        LinearLayout toOpen = null;
        LinearLayout toClose = null;

        int containerWidth = 0;
        int moveDelta = 0;
        int divider = 0;

        if(lastSelectedIndex == -1){ // First open
            containerWidth = 5 * btnWidth;

            toOpen = getInnerContainer(currentIndex);
            divider = currentIndex;
            lastSelectedIndex = currentIndex;
            moveDelta = getMoveDelta(currentIndex);
            containerWidth += moveDelta;

        } else if(lastSelectedIndex == currentIndex){ // Close
            containerWidth = 5 * btnWidth;

            toClose = getInnerContainer(currentIndex);
            // When closing, every main button counts as "before the gap", so all of them slide
            // back with no offset.
            divider = mainBtns.size() - 1;
            lastSelectedIndex = -1;

        } else { // change
            containerWidth = 5 * btnWidth;

            toClose = getInnerContainer(lastSelectedIndex);
            toOpen = getInnerContainer(currentIndex);
            divider = currentIndex;
            lastSelectedIndex = currentIndex;
            moveDelta = getMoveDelta(currentIndex);
            containerWidth += moveDelta;
        }

        if(toOpen != null){
            toOpen.setVisibility(View.VISIBLE);

            // A close still fading this row out must not hide it when the fade-in replaces it.
            toOpen.animate().setListener(null).setDuration(animDuration)
                    .setStartDelay(deltaBetweenAnims)
                    .alpha(1);
        }

        if(toClose != null){
            final LinearLayout finalToClose = toClose;
            toClose.animate().setDuration(animDuration)
                    .alpha(0)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            finalToClose.setVisibility(View.GONE);
                            finalToClose.animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }

        // The container grows by the gap so that the buttons pushed past the open row stay inside
        // it and can still be scrolled to.
        container.getLayoutParams().width = containerWidth;

        int i;
        // Buttons up to and including the divider move back to plain slots. With btnWidth 100 and
        // index 2 opened, buttons 0 to 2 go to x = 0, 100 and 200.
        for(i = 0; i <= divider; i++){
            mainBtns.get(i).animate().setDuration(animDuration)
                    .setStartDelay(deltaBetweenAnims)
                    .x(btnWidth * i);
        }

        // Buttons after the divider are shifted by the gap. Continuing the example, with moveDelta
        // 500 buttons 3 and 4 go to 800 and 900, inside a container 1000 wide.
        for(i = divider + 1; i < mainBtns.size(); i++){
            mainBtns.get(i).animate().setDuration(animDuration)
                    .x(btnWidth * i + moveDelta);
        }

        // Runs once the slide has had time to finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Buttons from index 2 onward sit one slot further right, so the scroll targets
                // the slot before them. For example, index 3 scrolls to 4 * btnWidth. After a
                // close, lastSelectedIndex is -1, which gives -btnWidth.
                int x = (lastSelectedIndex < 2 ? lastSelectedIndex : 1 + lastSelectedIndex) * btnWidth;
                scrollView.smoothScrollTo(x,0);
            }
        }, animDuration);
    }

    @Override
    public void onClick(View view) {
        if(view instanceof TextView){
            // A button that is not in mainBtns belongs to an open row. Passing the current index
            // again takes the close branch, so tapping a row button closes its row.
            int currentIndex = mainBtns.indexOf(view);
            if(currentIndex == -1){
                openCloseHelper(lastSelectedIndex);
            } else {
                openCloseHelper(currentIndex);
            }

            if(onFilterChangeListener != null){
                // Main buttons and row buttons both report their text, lowercased, whether the row
                // was opened or closed.
                onFilterChangeListener.onFilterChange(((TextView) view).getText().toString().toLowerCase());
            }
        }
    }
}
