/*
 * Resizes a view by rewriting its layout params on every frame. initialize records the starting
 * size, applyTransformation moves toward the targets and asks for a new layout, and
 * willChangeBounds reports that the bounds change.
 */
package com.evnenex.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view's layout width and height from its size when the animation starts to the targets,
 * and leaves the targets in its layout params.
 */
public class DimensionsChangeAnimation extends Animation {
    private View view;
    private int targetWidth;
    private int targetHeight;
    private int startWidth;
    private int startHeight;

    public DimensionsChangeAnimation(View view, int targetWidth, int targetHeight) {
        this.view = view;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The start is the view's real pixel size when the animation begins, so params set to
        // wrap_content or match_parent still give real numbers.
        startWidth = width;
        startHeight = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Example: a width of 100 going to 300 at interpolatedTime 0.5 gives 100 + (int) (200 *
        // 0.5) = 200.
        params.width = startWidth + (int) ((targetWidth - startWidth) * interpolatedTime);
        params.height = startHeight + (int) ((targetHeight - startHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
