/*
 * Image view that shows a bitmap as a rotatable wheel, turned by dragging a finger around its
 * centre or by setAngle. The bitmap is scaled and centred once, on the first size change. Rotation
 * is then applied by adding to one Matrix, while rotatedAngle tracks the total turn, normalised to
 * 0 to 360. An optional open interval of angles is blocked: any step that would land inside it is
 * ignored. Touch moves report the resulting angle to the listener.
 */
package com.evnenex.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class CustomKnob extends ImageView {

    private Context context;
    /**
     * setWheelImage must be called before the first layout, because onSizeChanged reads
     * imageOriginal without checking it.
     */
    private Bitmap imageOriginal, imageScaled;
    private Matrix matrix;
    /**
     * Total rotation in degrees kept within 0 to 360. It grows as the wheel turns clockwise on
     * screen.
     */
    private float rotatedAngle = 0f;
    private int wheelHeight, wheelWidth;
    private OnKnobChangeListener onKnobChangeListener;

    /**
     * With both limits at 0, no angle lies strictly between them, so nothing is blocked by
     * default.
     */
    private float angleFilterLimitStart = 0f;
    private float angleFilterLimitEnd = 0f;

    //=================================================================================================

    public CustomKnob(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context){
        this.context = context;
        setScaleType(ScaleType.MATRIX);
        rotatedAngle = 0f;

        if(matrix == null)
            matrix = new Matrix();
        else
            matrix.reset();

        setOnTouchListener(new KnobTouchListener());
    }

    public void setWheelImage(int drawableId){
        imageOriginal = BitmapFactory.decodeResource(context.getResources(), drawableId);
    }

    public void setAngleFilterLimits(float start, float end){
        angleFilterLimitStart = start;
        angleFilterLimitEnd = end;
    }

    /**
     * Turns the wheel to this angle: the rotation is the difference from the current angle.
     */
    public void setAngle(float value){
        // The difference is wrapped once. For example, at 350 degrees setAngle(10) gives -340 +
        // 360 = 20, and rotateWheel then turns the total to 370 - 360 = 10.
        value -= rotatedAngle;
        if(value < 0.0f){
            value += 360.0f;
        } else if(value > 360.0f){
            value += -360.0f;
        }

        rotateWheel(value);
    }

    public void setOnKnobChangeListener(OnKnobChangeListener onKnobChangeListener) {
        this.onKnobChangeListener = onKnobChangeListener;
    }

    //=================================================================================================

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Scaling and centring happen only the first time a non-zero size arrives; later size
        // changes keep the first dimensions.
        if(wheelHeight == 0 || wheelWidth == 0){
            wheelHeight = h;
            wheelWidth = w;

            Matrix resize = new Matrix();
            // Both axes are scaled to the shorter view side, so the image always fills a square of
            // that size. For example, a 400x400 image in a 300x200 view becomes 200x200.
            resize.postScale((float) Math.min(wheelWidth, wheelHeight) / (float) imageOriginal.getWidth(),
                    (float) Math.min(wheelWidth, wheelHeight) / (float) imageOriginal.getHeight());
            imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0, imageOriginal.getWidth(),
                    imageOriginal.getHeight(), resize, false);

            // Integer division centres the image. In the example above, px = 150 - 100 = 50 and py
            // = 0.
            float px = wheelWidth / 2 - imageScaled.getWidth() / 2;
            float py = wheelHeight / 2 - imageScaled.getHeight() / 2;
            matrix.postTranslate(px, py);

            setImageBitmap(imageScaled);
            setImageMatrix(matrix);
        }
    }

    private double getAngle(double xTouch, double yTouch) {

        // Moves the origin to the view centre and flips y to point up, so the result is a standard
        // counter-clockwise angle from 0 to 360 degrees. A touch right of centre gives 0 and one
        // above it gives 90.
        xTouch = xTouch - (wheelWidth / 2d);
        yTouch = wheelHeight - yTouch - (wheelHeight / 2d);

        double angle = 0;

        switch (getQuadrant(xTouch, yTouch)) { // Calculate angle which hold current finger position
            case 1:
                angle = Math.asin(yTouch / Math.hypot(xTouch, yTouch)) * 180 / Math.PI;
                break;
            case 2:
                angle = 180 - Math.asin(yTouch / Math.hypot(xTouch, yTouch)) * 180 / Math.PI;
                break;
            case 3:
                angle = 180 + (-1 * Math.asin(yTouch / Math.hypot(xTouch, yTouch)) * 180 / Math.PI);
                break;
            case 4:
                angle = 360 + Math.asin(yTouch / Math.hypot(xTouch, yTouch)) * 180 / Math.PI;
                break;

            default:
                break;
        }
        return angle;
    }

    private static int getQuadrant(double x, double y) {
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    private void rotateWheel(float value){
        // A touch on the very centre has no angle (NaN), so it turns nothing.
        if(Float.isNaN(value)){
            return;
        }
        float nextAngle = rotatedAngle + value;

        if(nextAngle < 0.0f){
            nextAngle += 360.0f;
        } else if(nextAngle > 360.0f){
            nextAngle += -360.0f;
        }

        // Steps whose result falls strictly inside the limits are dropped whole: the matrix and
        // rotatedAngle both stay unchanged. With limits 30 and 90, a step landing on 45 does
        // nothing.
        if(!(nextAngle > angleFilterLimitStart && nextAngle < angleFilterLimitEnd)){
            // The pivot is the centre of the view, where the scaled image was placed.
            matrix.postRotate(value, wheelWidth / 2, wheelHeight / 2);
            setImageMatrix(matrix);

            rotatedAngle = nextAngle;
        }
    }

    //=================================================================================================
    private class KnobTouchListener implements OnTouchListener{

        // Angle of the last handled touch position
        private double startAngle;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Down event happened, in next event you will calculate the moving angle
                    startAngle = getAngle(event.getX(), event.getY());

                    break;
                case MotionEvent.ACTION_MOVE:
                    double currentAngle = getAngle(event.getX(), event.getY());
                    // The previous angle minus the current one is negative when the finger moves
                    // counter-clockwise, and a negative postRotate turns the image
                    // counter-clockwise on screen, so the wheel follows the finger.
                    rotateWheel((float) (startAngle - currentAngle));
                    // Set the current to start
                    startAngle = currentAngle;

                    // The listener is called on every move, even when the step was blocked, and
                    // then receives the unchanged angle. setAngle does not call it.
                    if(onKnobChangeListener != null){
                        onKnobChangeListener.onKnobAngleChange(CustomKnob.this, rotatedAngle);
                    }
                    break;
            }

            // All touch events are consumed so that the moves keep arriving after the down event.
            return true;
        }
    }

    //============================================================================================================
    public interface OnKnobChangeListener{

        void onKnobAngleChange(CustomKnob knob, float angle);
    }
}
