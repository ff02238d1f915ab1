/*
 * Draws a spotlight for a tutorial overlay: erase fills the buffer bitmap with a colour chosen by
 * the app theme, drawShowcase clears a rectangle the size of the target view around (x, y), and
 * drawToCanvas copies the buffer onto the screen canvas. The rectangle size is fixed when the
 * object is constructed.
 */
package com.evnenex.widgets;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseDrawer;
import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;

public class CustomShowcaseView implements ShowcaseDrawer {
    Activity activity;
    private final Paint eraserPaint;
    private final Paint basicPaint;
    private final float width;
    private final float height;
    private final RectF renderRect;
    private final int eraseColour;

    /**
     * The view's size is read here, so the view must already be laid out, or the width and height
     * will be zero plus any padding.
     */
    public CustomShowcaseView (Activity activity, View view, boolean isRequirePadding, int widthPadding, int heightPadding) {
        this.activity = activity;
        if (isRequirePadding) {
            width = view.getWidth() + dpToPx(widthPadding);
            height = view.getHeight() + dpToPx(heightPadding);

        } else {
            width = view.getWidth();
            height = view.getHeight();
        }

        // CLEAR mode makes the pixels under the shape fully transparent, which punches the hole
        // through the erase colour.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        eraserPaint = new Paint();
        eraserPaint.setColor(ContextCompat.getColor(activity, android.R.color.transparent));
        eraserPaint.setAlpha(0);
        eraserPaint.setXfermode(xfermode);
        eraserPaint.setAntiAlias(true);

        // The theme is read only once, so a theme change needs a new drawer.
        if (Settings.getInstance().getTheme().equals(Constants.THEME_OPTIONS.RED)) {
            eraseColour = ContextCompat.getColor(activity, R.color.helpViewBgRed);
        } else {
            eraseColour = ContextCompat.getColor(activity, R.color.helpViewBgBlack);
        }

        basicPaint = new Paint();
        renderRect = new RectF();
    }

    /**
     * Uses the system display density and truncates the result; for example, 10 dp at density 2.75
     * gives 27 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    @Override
    public void setShowcaseColour(int showcaseColour) {
        eraserPaint.setColor(showcaseColour);
    }

    @Override
    public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
        Canvas bufferCanvas = new Canvas(buffer);
        Paint mBorderPaint = new Paint();
        mBorderPaint.setColor(ContextCompat.getColor(activity, android.R.color.transparent));
        mBorderPaint.setStrokeWidth(1);
        mBorderPaint.setStyle(Paint.Style.STROKE);

        // Centres the rectangle on (x, y); a 200x100 target at (300, 400) spans from 200 to 400
        // horizontally and from 350 to 450 vertically.
        renderRect.left = x - width / 2f;
        renderRect.right  = width / 2f + x;
        renderRect.top = y - height / 2f;
        renderRect.bottom = height / 2f + y;
        // Rounded corners of 5 dp on API 21 and later; older versions get a plain rectangle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bufferCanvas.drawRoundRect(renderRect, dpToPx(5), dpToPx(5), eraserPaint);
        } else {
            bufferCanvas.drawRect(renderRect, eraserPaint);
        }
    }

    @Override
    public int getShowcaseWidth() {
        return (int) width;
    }

    @Override
    public int getShowcaseHeight() {
        return (int) height;
    }

    @Override
    public float getBlockedRadius() {
        return width;
    }

    @Override
    public void setBackgroundColour(int backgroundColor) {

    }

    @Override
    public void erase(Bitmap bitmapBuffer) {
        // Fills the whole buffer, removing any hole drawn earlier, so drawShowcase has to run
        // again afterwards.
        bitmapBuffer.eraseColor(eraseColour);
    }

    @Override
    public void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer) {
        canvas.drawBitmap(bitmapBuffer, 0 , 0, basicPaint);
    }
}
