/*
 * Drives MainActivity through its first-run help tours and checks that each one appears until it
 * has been finished once. tourTitle, endButton and skipButton each find the ShowcaseView now
 * showing by searching the window's view tree, then read its title text or its buttons; tourTitle
 * and endButton read named fields through getField. Each test launches, reads the title, ends or
 * skips the tour, then relaunches over the same stored data to see whether the tour comes back.
 * The overridden click waits an extra second so that a tour started by the tap is on screen before
 * it is read.
 */
package com.evnenex.activites;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The first-run help tours, each shown until it is finished once.
 */
public class HelpToursTest extends AppTestSupport {

    @Test
    public void homeTourShowsOnLaunchUntilFinished() throws Exception {
        launch();
        // On the very first launch the picture and quote panel covers the circle, so no tour is
        // expected yet.
        assertNull("the picture and quote panel covers the circle: no tour", tourTitle());

        View panel = activity.findViewById(R.id.imgQuoteContainer);
        // A 100 px leftward drag on the panel: down at x 200 and up at x 100, 100 ms apart. Both
        // events share one down time, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(panel, down, MotionEvent.ACTION_DOWN, 200, 50);
        idle(100);
        touch(panel, down, MotionEvent.ACTION_UP, 100, 50);
        // Only after this restart does the Welcome tour show.
        relaunch();
        assertEquals("Welcome", tourTitle());
        // Skip ends the whole tour after one step, and the next relaunch still shows it, because
        // skipping does not count as finishing.
        skipButton().performClick();
        idle(1000);
        assertNull("skipped: the tour ends", tourTitle());

        relaunch();
        ArrayList<String> titles = new ArrayList<>();
        // Each step is ended with its end button. The one-second idle lets the next step appear,
        // so the titles are collected in the order the tour shows them.
        while (tourTitle() != null) {
            titles.add(tourTitle());
            endButton().performClick();
            idle(1000);
        }
        assertEquals(Arrays.asList("Welcome", "Add Mood Track", "Artists/Albums", "Tracks/PlayLists", "Youtube"), titles);
        relaunch();
        assertNull("finished once: not shown again", tourTitle());
    }

    @Test
    public void listKeyboardAndNowPlayingToursShowUntilFinished() throws Exception {
        launch();
        // A first visit to the queue screen shows the AEIOU tour, and a second visit after ending
        // it shows none.
        click(R.id.btnMyQ);
        assertEquals("AEIOU", tourTitle());
        endButton().performClick();
        back();
        click(R.id.btnMyQ);
        assertNull(tourTitle());
        back();

        click(R.id.btnAlbumPlayPause);
        click(R.id.topBtnsContainer);
        assertEquals("Moods", tourTitle());
        endButton().performClick();
        back();
        click(R.id.topBtnsContainer);
        assertNull(tourTitle());
        back();

        // The theme is saved before the relaunch so the keyboard layout is in use after the
        // restart, and its queue screen then has its own tour.
        Settings.getInstance().setTheme(Constants.THEME_OPTIONS.KEYBOARD);
        Settings.getInstance().saveSettings();
        relaunch();
        click(R.id.btnMyQ);
        assertEquals("Keyboard", tourTitle());
        endButton().performClick();
        back();
        click(R.id.btnMyQ);
        assertNull(tourTitle());
    }

    // ------------------------------------------------------------------ helpers

    @Override
    protected void click(int id) {
        super.click(id);
        // A tour starts after the screen opens, so the extra second lets it be drawn before
        // tourTitle looks for it.
        idle(1000);
    }

    /** The title of the help view on the screen, null when none shows. */
    private String tourTitle() throws Exception {
        ShowcaseView view = showing((ViewGroup) activity.getWindow().getDecorView());
        // The title comes from the showing view's textDrawer and its titleString, and null means
        // no tour is on screen.
        return view == null ? null : getField(getField(view, "textDrawer"), "titleString").toString();
    }

    private Button endButton() throws Exception {
        return (Button) getField(showing((ViewGroup) activity.getWindow().getDecorView()), "mEndButton");
    }

    private Button skipButton() {
        ShowcaseView view = showing((ViewGroup) activity.getWindow().getDecorView());
        for (int i = 0; i < view.getChildCount(); i++) {
            // Only direct children of the showcase view are searched, matched by the button text
            // SKIP. The test fails if no child matches.
            if (view.getChildAt(i) instanceof Button && "SKIP".equals(((Button) view.getChildAt(i)).getText().toString())) {
                return (Button) view.getChildAt(i);
            }
        }
        throw new AssertionError("no SKIP button");
    }

    private static ShowcaseView showing(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Depth-first search in child order. A ShowcaseView that is not showing is skipped as
            // a match, but its children are still searched.
            if (child instanceof ShowcaseView && ((ShowcaseView) child).isShowing()) {
                return (ShowcaseView) child;
            }
            if (child instanceof ViewGroup && showing((ViewGroup) child) != null) {
                return showing((ViewGroup) child);
            }
        }
        return null;
    }
}
