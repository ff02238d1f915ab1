/*
 * Stand-in for com.wangjie.wheelview.WheelView (wangjiegulu/WheelView), which no package registry
 * serves. Written from the app's callers (AlarmTimeDialog, AlarmsFragment): a vertical picker that
 * shows the selected item in the middle with one item above and below it, scrolled by dragging.
 * Indexes are 0-based data indexes; setItems replaces the items and takes a typeface and gravity;
 * the selected and other items have their own colours.
 */
package com.wangjie.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public static class OnWheelViewListener {
        /**
         * Called when the user's scroll settles on another item.
         */
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /**
     * Items shown above and below the selected one.
     */
    private static final int OFFSET = 1;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private final Scroller scroller;

    private List<String> items = new ArrayList<>();
    private int gravity = Gravity.CENTER;
    private int selectedItemColor = Color.BLACK;
    private int otherItemsColor = Color.GRAY;
    private int selectedIndex = 0;
    /**
     * How far the list is scrolled, in pixels: item i is in the middle at i * itemHeight.
     */
    private float scrollPosition = 0;
    private float lastTouchY;
    private VelocityTracker velocityTracker;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollPosition = scroller.getCurrY();
                invalidate();
                postOnAnimation(this);
            } else {
                scrollPosition = scroller.getFinalY();
                invalidate();
                onScrollSettled();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        itemHeight = (int) (textSize * 2);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
        scroller = new Scroller(context);
    }

    /**
     * Replaces the items. The selection stays on the same index, or on the last item when the new
     * list is shorter.
     */
    public void setItems(List<String> items, Typeface typeface, int gravity) {
        this.items = new ArrayList<>(items);
        this.gravity = gravity;
        textPaint.setTypeface(typeface);
        scroller.forceFinished(true);
        removeCallbacks(settleRunnable);
        selectedIndex = Math.max(0, Math.min(selectedIndex, this.items.size() - 1));
        scrollPosition = selectedIndex * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setSelectedItemColor(int color) {
        selectedItemColor = color;
        invalidate();
    }

    public void setOtherItemsColor(int color) {
        otherItemsColor = color;
        invalidate();
    }

    /**
     * Selects the item at a 0-based index (kept inside the list) without calling the listener.
     */
    public void setSeletion(int position) {
        scroller.forceFinished(true);
        removeCallbacks(settleRunnable);
        selectedIndex = Math.max(0, Math.min(position, items.size() - 1));
        scrollPosition = selectedIndex * itemHeight;
        invalidate();
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight * (OFFSET * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        linePaint.setColor(selectedItemColor);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

        int horizontalGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        float x;
        if (horizontalGravity == Gravity.LEFT) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            x = getPaddingLeft();
        } else if (horizontalGravity == Gravity.RIGHT) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            x = getWidth() - getPaddingRight();
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
            x = getWidth() / 2f;
        }

        int middleIndex = Math.round(scrollPosition / itemHeight);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        for (int i = middleIndex - OFFSET - 1; i <= middleIndex + OFFSET + 1; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            textPaint.setColor(i == middleIndex ? selectedItemColor : otherItemsColor);
            float itemCenterY = centerY + i * itemHeight - scrollPosition;
            canvas.drawText(items.get(i), x, itemCenterY + baselineShift, textPaint);
        }
    }

    /**
     * Dragging scrolls the items; on release the wheel glides on with the finger's speed and
     * stops with an item in the middle.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(settleRunnable);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollPosition += lastTouchY - event.getY();
                scrollPosition = Math.max(0, Math.min(scrollPosition, (items.size() - 1) * itemHeight));
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // The glide goes on for about a fifth of a second at the release speed.
                int target = Math.round((scrollPosition - velocityY * 0.2f) / itemHeight);
                target = Math.max(0, Math.min(target, items.size() - 1));
                int start = Math.round(scrollPosition);
                scroller.startScroll(0, start, 0, target * itemHeight - start, 250);
                postOnAnimation(settleRunnable);
                break;
            default:
                break;
        }
        return true;
    }

    private void onScrollSettled() {
        int index = Math.max(0, Math.min(Math.round(scrollPosition / itemHeight), items.size() - 1));
        if (index != selectedIndex) {
            selectedIndex = index;
            if (onWheelViewListener != null) {
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    }
}
