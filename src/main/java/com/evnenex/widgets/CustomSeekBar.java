/*
 * Draws and drives a horizontal slider whose thumbs hold positions as fractions from 0 to 1. The
 * getters and setters map these to whole numbers through the range set by setRangeValues, so call
 * that before setSelectedMinValue or setSelectedMaxValue. A touch goes from onTouchEvent to
 * trackTouchEvent and moveThumb, which clamp the dragged thumb so the min never passes the max and
 * then invalidate, so onDraw repaints from the stored fractions. The listener gets a changing call
 * on each move when notifyWhileDragging is set, and a changed call when a drag ends.
 */
package com.evnenex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range seek bar with a min and a max thumb over a range of whole numbers. Values are Numbers,
 * since callers mix int and long. With the layout attribute singleThumb="true" (no namespace) only
 * the max thumb is shown and the min value stays at the range start, as the position and equalizer
 * bars use it.
 */
public class CustomSeekBar extends View {

    public interface OnCustomSeekBarChangeListener {
        void onCustomSeekBarValuesChanged(CustomSeekBar bar, Number minValue, Number maxValue);

        void onCustomSeekBarValuesChanging(CustomSeekBar bar, Number minValue, Number maxValue);
    }

    private static final int LINE_COLOR = Color.parseColor("#66ffffff");
    private static final int RANGE_COLOR = Color.WHITE;
    private static final int THUMB_COLOR = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Also the inset of the track from both edges, so a thumb at 0 or 1 is drawn fully inside the
     * view.
     */
    private final float thumbRadius;
    private final float lineHeight;
    private boolean singleThumb;

    private long absoluteMinValue = 0;
    private long absoluteMaxValue = 100;
    /**
     * Thumb positions as fractions of the range, 0 to 1.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;

    /**
     * Chosen on ACTION_DOWN and kept for the whole drag, so a thumb can't switch mid-gesture.
     */
    private boolean draggingMinThumb;
    private boolean dragging;
    private boolean notifyWhileDragging = false;
    private OnCustomSeekBarChangeListener onCustomSeekBarChangeListener;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes in dp turned to pixels: at density 2 the radius is 16 px and the line is 6 px.
        thumbRadius = 8 * density;
        lineHeight = 3 * density;
        if (attrs != null) {
            // The null namespace means the attribute is written without a prefix in the layout
            // XML.
            singleThumb = attrs.getAttributeBooleanValue(null, "singleThumb", false);
        }
    }

    public void setOnCustomSeekBarChangeListener(OnCustomSeekBarChangeListener listener) {
        this.onCustomSeekBarChangeListener = listener;
    }

    /**
     * When true, onCustomSeekBarValuesChanging is called on every move of a drag; the changed
     * call on release comes either way.
     */
    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    /**
     * The thumbs keep their places as fractions of the range.
     */
    public void setRangeValues(Number min, Number max) {
        // longValue drops any fraction. Example: with range 0 to 100 and the max thumb at 0.5, the
        // max reads 50; after setRangeValues(0, 200) it reads 100.
        absoluteMinValue = min.longValue();
        absoluteMaxValue = max.longValue();
        invalidate();
    }

    public Number getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public Number getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMinValue(Number value) {
        // Clamped to the max thumb: with the max at 0.4, asking for 0.7 leaves the min at 0.4.
        normalizedMinValue = Math.min(valueToNormalized(value.longValue()), normalizedMaxValue);
        invalidate();
    }

    public void setSelectedMaxValue(Number value) {
        normalizedMaxValue = Math.max(valueToNormalized(value.longValue()), normalizedMinValue);
        invalidate();
    }

    private Long normalizedToValue(double normalized) {
        // Example: range 0 to 240000 at 0.25 gives 0 + round(60000.0) = 60000.
        return absoluteMinValue + Math.round(normalized * (absoluteMaxValue - absoluteMinValue));
    }

    /**
     * A value outside the range is taken as its nearer end; an empty range puts thumbs at 0.
     */
    private double valueToNormalized(long value) {
        // Avoids dividing by zero; normalizedToValue then returns absoluteMinValue for any
        // position.
        if (absoluteMaxValue == absoluteMinValue) {
            return 0d;
        }
        // Example: value 30 in range 10 to 50 gives 20 / 40 = 0.5.
        double normalized = (double) (value - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue);
        return Math.min(1d, Math.max(0d, normalized));
    }

    private float normalizedToScreen(double normalized) {
        // Example: width 200 and radius 16 give 16 + 0.5 * 168 = 100 for 0.5, the centre.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double screenToNormalized(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // Before layout the width is 0, so the usable width is negative and every touch maps to 0.
        if (width <= 0) {
            return 0d;
        }
        return Math.min(1d, Math.max(0d, (x - thumbRadius) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is 200 px when the parent sets no width limit; otherwise the offered size is
        // taken in full, even under AT_MOST.
        int width = 200;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // The height is the thumb diameter plus vertical padding, capped by an AT_MOST limit; an
        // EXACTLY height wins.
        int height = (int) Math.ceil(2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);

        paint.setColor(LINE_COLOR);
        canvas.drawRect(thumbRadius, centerY - lineHeight / 2, getWidth() - thumbRadius, centerY + lineHeight / 2, paint);
        paint.setColor(RANGE_COLOR);
        // On a single-thumb bar the min stays at 0 unless it is set, so this fills from the start
        // to the max thumb.
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);

        paint.setColor(THUMB_COLOR);
        if (!singleThumb) {
            canvas.drawCircle(minX, centerY, thumbRadius, paint);
        }
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
    }

    /**
     * A touch takes the nearer thumb (always the max thumb on a single-thumb bar) to the finger
     * and drags it; releasing it reports the values.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes a disabled bar's touches on to other handlers.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float minX = normalizedToScreen(normalizedMinValue);
                float maxX = normalizedToScreen(normalizedMaxValue);
                if (singleThumb) {
                    draggingMinThumb = false;
                } else if (minX == maxX) {
                    // Thumbs on top of each other: a touch to the left takes the min thumb.
                    draggingMinThumb = x < minX;
                } else {
                    // An exact tie between the distances takes the max thumb, since the test is
                    // strict.
                    draggingMinThumb = Math.abs(x - minX) < Math.abs(x - maxX);
                }
                dragging = true;
                setPressed(true);
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once the finger moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The chosen thumb jumps to the finger on touch down, before any move.
                trackTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    trackTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Only UP moves the thumb to the final finger position; CANCEL keeps the
                        // last moved position.
                        moveThumb(event.getX());
                    }
                    dragging = false;
                    setPressed(false);
                    if (onCustomSeekBarChangeListener != null) {
                        // Called once per drag, even when the values did not change.
                        onCustomSeekBarChangeListener.onCustomSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                break;
            default:
                break;
        }
        // Returning true for the down event keeps the following MOVE and UP events coming to this
        // view.
        return true;
    }

    private void trackTouchEvent(MotionEvent event) {
        moveThumb(event.getX());
        if (notifyWhileDragging && onCustomSeekBarChangeListener != null) {
            onCustomSeekBarChangeListener.onCustomSeekBarValuesChanging(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    private void moveThumb(float x) {
        double normalized = screenToNormalized(x);
        if (draggingMinThumb) {
            // Dragging a thumb past the other stops it there, so the thumbs never swap.
            normalizedMinValue = Math.min(normalized, normalizedMaxValue);
        } else {
            normalizedMaxValue = Math.max(normalized, normalizedMinValue);
        }
        invalidate();
    }
}
