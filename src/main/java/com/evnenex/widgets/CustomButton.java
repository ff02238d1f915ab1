/*
 * Image view that turns raw touches into single-tap, double-tap and long-press callbacks through a
 * GestureDetector and passes itself to the registered listener. Every constructor installs the
 * same touch listener. Calling setOnTouchListener later would replace it and stop all gesture
 * reporting.
 */
package com.evnenex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class CustomButton extends ImageView{

    /**
     * May be null; each callback checks it before calling it.
     */
    private OnGestureListener onGestureListener;

    public CustomButton(Context context) {
        super(context);

        initHelper(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHelper(context);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initHelper(context);
    }

    private void initHelper(Context context){
        setOnTouchListener(new CustomTouchListener(context));
    }

    public void setOnGestureListener(OnGestureListener onGestureListener) {
        this.onGestureListener = onGestureListener;
    }


    //============================================================================================================
    private class CustomTouchListener implements OnTouchListener {

        private final GestureDetector gestureDetector;

        public CustomTouchListener(Context context) {
            this.gestureDetector = new GestureDetector(context, new GestureListener());
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The detector's result is returned directly, so a consumed touch never reaches the
            // view's own onTouchEvent. Regular click listeners set on this view therefore do not
            // fire.
            return gestureDetector.onTouchEvent(event);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event makes the detector accept the gesture;
                // otherwise the later events that recognise taps and presses would not arrive.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Called only after the double-tap timeout passes without a second tap, so a
                // double tap never also reports a single tap.
                if(onGestureListener != null){
                    onGestureListener.onSingleTap(CustomButton.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(onGestureListener != null){
                    onGestureListener.onDoubleTap(CustomButton.this);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if(onGestureListener != null){
                    onGestureListener.onLongPress(CustomButton.this);
                }
            }
        }
    }

    //============================================================================================================
    public interface OnGestureListener {

        void onSingleTap(CustomButton button);

        void onDoubleTap(CustomButton button);

        void onLongPress(CustomButton button);

    }
}
