/*
 * A rotating wheel image split into equal slices that spins on a timer and reports which slice
 * ends up selected. setData must run before the view first gets a size, because onSizeChanged
 * scales the decoded bitmap once, centres it and installs it with the shared Matrix. A
 * java.util.Timer fires every rotationTimeDelta ms and posts to rotationHandler, which calls
 * rotateCircle until timePassed reaches rotationTime. completeRotation then updates top and
 * selectedPosition from totalRotation, optionally snaps to a slice centre, and calls the listener.
 * Taps are turned into slice indexes through getAngle and getCurrentDiv.
 */
package com.evnenex.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CustomMoodCircle extends ImageView {


    /**
     * Set while a timed spin runs, so a second call to rotateCircleWithDuration or
     * rotateToOriginal is ignored until the handler clears it.
     */
    private Boolean isRotating = false;
    /**
     * Total spin length in ms, compared against timePassed, which grows by rotationTimeDelta (10
     * ms) on every tick.
     */
    private long rotationTime = 5;
    private long rotationTimeDelta = 10;
    private long timePassed = 0;
    private float rotationAngleDelta = 8;
    /**
     * Net visual rotation kept within (-360, 360) by rotateCircle; rotateToOriginal spins back by
     * this amount.
     */
    private float rotatedAngle = 0;
    private Boolean shouldCallListener = true;

    private Boolean isRightHanded = true;
    private boolean snapToCenterFlag = true;
    private int divCount;
    private int top;
    private int selectedPosition;

    private int divAngle;
    /**
     * Rotation in degrees since the last completeRotation; it starts at minus half a slice so that
     * slice edges line up with the top.
     */
    private double totalRotation;

    private Bitmap imageScaled, imageOriginal;
    private Matrix matrix;

    private int wheelHeight = 0;
    private int wheelWidth = 0;

    public static interface OnCustomMoodCircleChangeListener {
        void onMoodCircleRotateComplete(int divNo);
        void onMoodCircleSingleTap(int divNo);
        void onMoodCircleDoubleTap(int divNo);
        void onMoodCircleLongPress(int divNo);
    }

    private Context context;
    private Timer timer;
    private OnCustomMoodCircleChangeListener onCustomMoodCircleChangeListener;

    public CustomMoodCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setScaleType(ImageView.ScaleType.MATRIX);
        selectedPosition = 0;
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }
        setOnTouchListener(new CustomTouchListener(context));
    }

    /**
     * The slice count is fixed at 8, so every slice is 45 degrees wide.
     */
    public void setData(int bgImgId, Boolean isRightHanded){
        setDivCount(8);
        setBgImage(bgImgId);
        setSnapToCenterFlag(true);
        this.isRightHanded = isRightHanded;
        rotatedAngle = 0;
    }

    public void rotateCircleWithDuration(long duration) {
        if (!isRotating) {
            rotatedAngle = 0;
            isRotating = true;
            timePassed = 0;
            rotationTime = duration;
            rotationAngleDelta = 10;
            Random random = new Random();
            int moodToSelect = random.nextInt(8);

            // At 10 degrees per 10 ms tick, one full turn takes 360 / 10 * 10 = 360 ms.
            float singleRotationTime = (360f / rotationAngleDelta) * rotationTimeDelta;
            float completeRotationsTime = ((int) rotationTime/singleRotationTime) * singleRotationTime;
            // Each extra slice adds 45 / 10 * 10 = 45 ms of spin; for example moodToSelect 3 adds
            // 135 ms.
            float moodSelectionTime = ((moodToSelect * 45)/rotationAngleDelta) * rotationTimeDelta;

            rotationTime = (long) (completeRotationsTime + moodSelectionTime);

            // The timer thread only posts messages, so the matrix and view changes happen in
            // rotationHandler on the thread that created the view.
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    rotationHandler.sendMessage(rotationHandler.obtainMessage());
                }
            }, 0, rotationTimeDelta);
        }
    }

    public void rotateCircleWithAngle(int degrees) {
        rotateCircle(degrees);
    }

    /**
     * Maps the internal slice index to the listener's numbering. Right-handed maps 0..3 to 3..0
     * and 4..7 to 7..4, so 5 becomes 6. Otherwise it counts the other way, 0 stays 0 and 1 becomes
     * 7.
     */
    public int getCurrentSelection() {
        int current = selectedPosition;

        if (isRightHanded) {
            if (current < 4) {
                current = 3 - current;
            } else {
                current = 8 - current + 3;
            }
        } else {
            current = (8 - current) % 8;
        }

        return current;
    }

    private Runnable rotationRunnable = new Runnable(){
        @Override
        public void run() {
            rotateCircle(rotationAngleDelta);
            timePassed = timePassed + rotationTimeDelta;
            if (timePassed < rotationTime) {
                rotationHandler.postDelayed(this, rotationTimeDelta);
            } else {
                completeRotation();
            }
        }
    };

    public void setOnCustomMoodCircleChangeListener(OnCustomMoodCircleChangeListener onCustomMoodCircleChangeListener) {
        this.onCustomMoodCircleChangeListener = onCustomMoodCircleChangeListener;
    }

    public float getRotatedAngle() {
        return rotatedAngle;
    }

    public void rotateToOriginal() {
        if (!isRotating) {
            isRotating = true;
            timePassed = 0;
            rotationTime = 500;
            // Splits the current angle over 500 / 10 = 50 ticks with the opposite sign; for
            // example 90 degrees gives -1.8 degrees per tick.
            rotationAngleDelta = -1 * (getRotatedAngle() / (rotationTime / rotationTimeDelta));

            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    rotationHandler.sendMessage(rotationHandler.obtainMessage());
                }
            }, 0, rotationTimeDelta);
        }
    }

    public void setShouldCallListener(Boolean shouldCallListener) {
        this.shouldCallListener = shouldCallListener;
    }

    /**
     * A no-argument Handler binds to the looper of the constructing thread. Each message turns the
     * wheel one step, and once the time is used up it settles the selection, stops the timer and
     * clears isRotating.
     */
    public Handler rotationHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (isRotating) {
                rotateCircle(rotationAngleDelta);
                timePassed = timePassed + rotationTimeDelta;
                if (timePassed >= rotationTime) {
                    completeRotation();
                    timer.cancel();
                    isRotating = false;
                }
            }
        }
    };

    /**
     * Sets the number of separate clickable regions on the compass.
     *
     * @param val the number of divisions
     */

    private void setDivCount(int val) {

        this.divCount = val;
        // Integer division: 8 slices gives 45 degrees.
        this.divAngle = 360 / val;
        // Half a slice, negated; 45 / 2 truncates to 22, so the start is -22.
        this.totalRotation = (divAngle / 2) * -1;
    }

    /**
     * Controls whether the compass will 'snap' when it's released to the 'nearest'
     * clickable region.
     *
     * @param snapToCenterFlag Pass in True (default) to snap to nearest region or false to leave as is
     */

    private void setSnapToCenterFlag(boolean snapToCenterFlag) {
        this.snapToCenterFlag = snapToCenterFlag;
    }

    /**
     * Sets the position (top) of the current compass at top.
     *
     * @param val the index of the div
     */

    private void setAlternateTopDiv(int val) {
        if (val >= 0 && val < divCount) {
            this.top = val;
            this.selectedPosition = top;
        }
    }

    /**
     * Set the compass image
     *
     * @param resId the resource ID of the compass image
     */

    private void setBgImage(int resId) {
        this.imageOriginal = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Runs only for the first non-zero size, so later size changes keep the first scaling and
        // translation.
        if (wheelHeight == 0 || wheelWidth == 0) {
            wheelHeight = h;
            wheelWidth = w;

            Matrix resize = new Matrix();
            // Both axes are scaled by the shorter view side over the image's own size, so the
            // bitmap fills a square the size of that side.
            resize.postScale((float) Math.min(wheelWidth,wheelHeight) / (float) imageOriginal.getWidth(), (float) Math.min(wheelWidth,wheelHeight) / (float) imageOriginal.getHeight());
            imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0, imageOriginal.getWidth(), imageOriginal.getHeight(), resize, false);

            // Translating by half the leftover space centres the scaled bitmap; for a 300x400 view
            // and a 300x300 bitmap this is (0, 50).
            float newx = wheelWidth / 2 - imageScaled.getWidth() / 2;
            float newy = wheelHeight / 2 - imageScaled.getHeight() / 2;

            matrix.postTranslate(newx, newy);
            this.setImageBitmap(imageScaled);
            this.setImageMatrix(matrix);
        }
    }

    @Override
    public void onMeasure(int w, int h) {
        // The height spec is passed for both dimensions, so the width is measured from the height.
        super.onMeasure(h, h);
    }

    /**
     * For touch events, get the 'angle' of the touch relative to the center
     *
     * @param xTouch the x location of the touch within the wheel
     * @param yTouch the y location of the touch within the wheel
     * @return the touch angle relative to the center of the wheel in degrees
     */

    private double getAngle(double xTouch, double yTouch) {
        // Moves the origin to the view centre and flips y so it points up. The result is measured
        // counter-clockwise from the positive x axis: a touch straight right of centre gives 0 and
        // straight above gives 90.
        double x = xTouch - (wheelWidth / 2d);
        double y = wheelHeight - yTouch - (wheelHeight / 2d);

        switch (getQuadrant(x, y)) {
            case 1:
                return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

            case 2:
                return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

            case 3:
                return 180 + (-1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);

            case 4:
                return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

            default:
                return 0;
        }
    }

    /**
     * Get the quadrant in which the touch event occurred
     */

    private static int getQuadrant(double x, double y) {

        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    /**
     * Rotates the compass by a certain number of degrees
     *
     * @param delta the angle to rotate the compass by
     */

    private void rotateCircle(float delta) {
        // Rotation is about the view centre and is added after any earlier transforms, so steps
        // pile up on the same matrix.
        matrix.postRotate(delta, wheelWidth / 2, wheelHeight / 2);
        this.setImageMatrix(matrix);
        totalRotation += delta;
        rotatedAngle += delta;
        // Java's % keeps the sign, so negative angles stay negative.
        rotatedAngle %= 360;
    }

    /**
     * Gets the current compass division
     */

    private int getCurrentDiv(MotionEvent event) {
        int selectedDivStart = selectedPosition;
        selectedDivStart *= divAngle;
        // Measures the touch angle from the start of the selected slice.
        double alpha = getAngle(event.getX(), event.getY()) - selectedDivStart;
        alpha %= 360;

        // Brings alpha into [0, 360) before dividing, so the result is a slice index from 0 to
        // divCount - 1. For example, angle 100 with selectedPosition 1 gives 55 and slice 1.
        if (alpha < 0) alpha += 360;
        int div = (int) (alpha / (divAngle));

        return div;
    }

    private void completeRotation() {

        // Worked case starting from -22 with a spin of 100 degrees: totalRotation is 78, one slice
        // was crossed, and top moves from 0 to 7.
        totalRotation %= 360;

        if (totalRotation < 0) totalRotation += 360;

        int no_of_divs_crossed = (int) (totalRotation / divAngle);
        top = (divCount + top - no_of_divs_crossed) % divCount;

        // The remainder inside the current slice, 78 % 45 = 33 in that example.
        totalRotation = totalRotation % divAngle;
        if (snapToCenterFlag) {
            // Rotates by half a slice minus the remainder (22 - 33 = -11) so the wheel rests at a
            // slice centre, then resets the counter to match.
            double leftover = (divAngle / 2) - totalRotation;
            rotateCircle((float) leftover);
            totalRotation = divAngle / 2;
        }


        // The selected slice is the one just before top, wrapping from 0 to the last slice.
        if (top == 0) {
            selectedPosition = divCount - 1;
        } else {
            selectedPosition = top - 1;
        }

        // shouldCallListener gates only this callback; the tap callbacks below ignore it.
        if (onCustomMoodCircleChangeListener != null && shouldCallListener) {
            onCustomMoodCircleChangeListener.onMoodCircleRotateComplete(getCurrentSelection());
        }
    }

    private class CustomTouchListener implements OnTouchListener {

        private final GestureDetector gestureDetector;

        public CustomTouchListener(Context activityContext) {
            gestureDetector = new GestureDetector(activityContext, new GestureListener());
        }

        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture, so the detector keeps receiving the events it
                // needs to report taps and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                int currentDiv = getCurrentDiv(event);
                if (onCustomMoodCircleChangeListener != null) {
                    onCustomMoodCircleChangeListener.onMoodCircleSingleTap(currentDiv);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                int currentDiv = getCurrentDiv(event);
                if (onCustomMoodCircleChangeListener != null) {
                    onCustomMoodCircleChangeListener.onMoodCircleDoubleTap(currentDiv);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                int currentDiv = getCurrentDiv(event);
                if (onCustomMoodCircleChangeListener != null) {
                    onCustomMoodCircleChangeListener.onMoodCircleLongPress(currentDiv);
                }
            }
        }
    }
}
