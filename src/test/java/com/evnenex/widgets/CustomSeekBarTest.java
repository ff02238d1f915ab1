/*
 * Drives CustomSeekBar, a two-thumb range bar, with synthetic MotionEvents after a fixed layout
 * and a range of 0 to 1000, and records each listener report as a string. The recorded order shows
 * how x positions map to values, which thumb a touch grabs, that a thumb stops at the other thumb,
 * and that "changing" reports come only with setNotifyWhileDragging(true) while the release always
 * gives "changed".
 */
package com.evnenex.widgets;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CustomSeekBarTest {
    private CustomSeekBar bar;
    /**
     * Listener reports in arrival order; the assertions compare the whole sequence.
     */
    private final List<String> reports = new ArrayList<>();

    @Before
    public void setUp() {
        bar = new CustomSeekBar(RuntimeEnvironment.getApplication());
        // density 1: thumb radius 8 px, so the track runs from x = 8 to x = 208 (200 px)
        bar.layout(0, 0, 216, 16);
        // 1000 values over the 200 px track gives 5 per pixel, so x maps to (x - 8) * 5; for
        // example x = 108 gives 500.
        bar.setRangeValues(0, 1000L);
        bar.setSelectedMinValue(0);
        bar.setSelectedMaxValue(1000L);
        // The first word of each report tells the two callbacks apart: "changing" while dragging,
        // "changed" on release.
        bar.setOnCustomSeekBarChangeListener(new CustomSeekBar.OnCustomSeekBarChangeListener() {
            @Override
            public void onCustomSeekBarValuesChanged(CustomSeekBar b, Number minValue, Number maxValue) {
                reports.add("changed " + minValue + "-" + maxValue);
            }

            @Override
            public void onCustomSeekBarValuesChanging(CustomSeekBar b, Number minValue, Number maxValue) {
                reports.add("changing " + minValue + "-" + maxValue);
            }
        });
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y = 8 is the vertical middle of the 16 px high bar; only x matters for the value.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 8, 0);
        bar.onTouchEvent(event);
        // Recycles the event once the bar has handled it.
        event.recycle();
    }

    @Test
    public void dragReportsChangingValuesThenChangedOnRelease() {
        bar.setNotifyWhileDragging(true);
        // x = 200 gives (200 - 8) * 5 = 960. The max thumb, at x = 208, is nearer than the min
        // thumb at x = 8.
        touch(MotionEvent.ACTION_DOWN, 200);   // nearer the max thumb
        touch(MotionEvent.ACTION_MOVE, 108);
        touch(MotionEvent.ACTION_UP, 58);
        // After the first drag the max thumb sits at 250 (x = 58). x = 20 is 12 px from the min
        // thumb at x = 8, so the min thumb is grabbed and moves to 60.
        touch(MotionEvent.ACTION_DOWN, 20);    // nearer the min thumb
        touch(MotionEvent.ACTION_MOVE, 300);   // past the max thumb: stops at it
        // Releasing at x = 28 gives (28 - 8) * 5 = 100 for the min value.
        touch(MotionEvent.ACTION_UP, 28);

        assertEquals(List.of("changing 0-960", "changing 0-500", "changed 0-250",
                "changing 60-250", "changing 250-250", "changed 100-250"), reports);
        assertEquals(100L, bar.getSelectedMinValue().longValue());
        assertEquals(250, bar.getSelectedMaxValue().intValue());
    }

    @Test
    public void withoutNotifyWhileDraggingOnlyTheReleaseIsReported() {
        touch(MotionEvent.ACTION_DOWN, 200);
        touch(MotionEvent.ACTION_MOVE, 108);
        touch(MotionEvent.ACTION_UP, 108);

        // Without notify-while-dragging, only the release at x = 108, value 500, is reported.
        assertEquals(List.of("changed 0-500"), reports);
    }
}
