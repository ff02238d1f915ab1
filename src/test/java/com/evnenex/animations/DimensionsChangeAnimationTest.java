/*
 * Checks that DimensionsChangeAnimation resizes a view's layout params toward a target size.
 * getTransformation is called by hand at fixed times rather than letting an animation loop run,
 * and the width and height are read at the start, the middle and the end.
 */
package com.evnenex.animations;

import android.view.View;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DimensionsChangeAnimationTest {

    @Test
    public void endsAtTheTargetSizeAndStaysThere() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(RuntimeEnvironment.getApplication());
        // The view fills the parent's width and starts at height 0, and only after the exact
        // 320x480 measure and layout does it have a width.
        parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        parent.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 320, 480);
        assertEquals(320, view.getWidth());

        DimensionsChangeAnimation animation = new DimensionsChangeAnimation(view, 320, 180);
        animation.setDuration(400);
        animation.initialize(view.getWidth(), view.getHeight(), parent.getWidth(), parent.getHeight());
        // With a start time of 1000 and a duration of 400, the times 1000, 1200 and 1400 fall at
        // 0, one half and all of the run.
        animation.setStartTime(1000);
        Transformation transformation = new Transformation();
        animation.getTransformation(1000, transformation);
        assertEquals(0, view.getLayoutParams().height);
        animation.getTransformation(1200, transformation);
        int halfway = view.getLayoutParams().height;
        // Only a bound is asserted at the midpoint, not an exact value, so any interpolation curve
        // passes.
        assertTrue(halfway > 0 && halfway < 180);
        animation.getTransformation(1400, transformation);

        // The width passed in equals the current width, so it stays 320 while the height grows
        // from 0 to 180.
        assertEquals(320, view.getLayoutParams().width);
        assertEquals(180, view.getLayoutParams().height);
    }
}
