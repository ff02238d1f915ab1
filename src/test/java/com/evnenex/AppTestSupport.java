package com.evnenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.evnenex.activites.MainActivity;
import com.evnenex.standins.LastFmStandIn;
import com.evnenex.standins.YoutubeStandIn;
import com.pelnotra.EngineTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity the way its users start it (the launcher intent, then granting each startup
 * permission as it is asked for), over a copy of the sample music and with the Last.fm and
 * YouTube stand-ins running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport extends EngineTestSupport {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startStandIns() {
        LastFmStandIn.ensureStarted();
        YoutubeStandIn.ensureStarted();
    }

    @After
    public void stopActivity() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    protected MainActivity launch() {
        return launch(launcherIntent());
    }

    protected MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        grantPermissionsAsAsked();
        idle(3000);
        awaitBackgroundTasks();
        return activity;
    }

    /** Closes the app and starts it again over the same stored data. */
    protected MainActivity relaunch() throws Exception {
        controller.pause().stop().destroy();
        player().closeApp();
        dropEngine();
        return launch();
    }

    /**
     * The user's part of the start: each permission the activity asks for is granted, answered
     * through the framework as the permission dialog answers.
     */
    protected void grantPermissionsAsAsked() {
        ShadowActivity shadowActivity = shadowOf(activity);
        ShadowActivity.PermissionsRequest request;
        while ((request = shadowActivity.getLastRequestedPermission()) != null
                && activity.checkSelfPermission(request.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            answerPermission(true);
        }
    }

    protected void answerPermission(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, answer);
        idle(100);
    }

    /**
     * Waits for the AsyncTasks queued so far (they run one after another), such as the library
     * check that onResume queues, then runs the main looper.
     */
    protected static void awaitBackgroundTasks() {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }
            }.execute().get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle(100);
    }

    /** The titles of a list's rows, tracks or queues. */
    protected static ArrayList<String> rowTitles(AbsListView list) {
        ArrayList<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return titles(items);
    }

    protected Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.topContainer);
    }

    protected Fragment bottom() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.bottomContainer);
    }

    /**
     * A tap on a view of the screen; views with android:onClick reach MainActivity.onClick.
     */
    protected void click(int id) {
        click(activity.findViewById(id));
    }

    /** A tap on a view that listens for clicks. */
    protected static void click(View view) {
        view.performClick();
        idle(500);
    }

    /** The view of the top screen with this id. */
    protected View view(int id) {
        return top().getView().findViewById(id);
    }

    /** The text the top screen shows in the view with this id. */
    protected String text(int id) {
        return text(view(id));
    }

    /** The text a TextView shows. */
    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The Back key. */
    protected void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
    }

    /** The text of the latest toast. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog shown last. */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The view of the last dialog with this id. */
    protected static View dialogView(int id) {
        return dialog().findViewById(id);
    }

    /** The view of the last dialog that shows this text, null if none. */
    protected static View dialogView(String text) {
        return findText(dialog().getWindow().getDecorView(), text);
    }

    /** A tap on the view of the last dialog with this id. */
    protected static void dialogClick(int id) {
        click(dialogView(id));
    }

    /** A tap on the view of the last dialog that shows this text (a menu entry, a button). */
    protected static void clickText(String text) {
        View view = dialogView(text);
        assertNotNull("No " + text + " in the dialog", view);
        click(view);
    }

    /** Types the text into a field of the last dialog. */
    protected static void dialogType(int id, String text) {
        ((EditText) dialogView(id)).setText(text);
    }

    /** The view under root that shows this text, null if none. */
    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(text(root))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row view of a list position, scrolled into sight. */
    protected static View row(AbsListView list, int position) {
        list.setSelection(position);
        idle(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A tap on the row of a list position. */
    protected static void tapRow(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        idle(300);
    }

    /** A tap on the row's menu button, then on the menu's entry with this text. */
    protected static void rowMenu(AbsListView list, int position, int buttonId, String action) {
        click(row(list, position).findViewById(buttonId));
        clickText(action);
    }

    /** One touch event at a point of the view; the events of one gesture share its down time. */
    protected static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger put down on the point and lifted after hold ms. */
    private static void press(View view, float[] at, long hold) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, at[0], at[1]);
        idle(hold);
        touch(view, down, MotionEvent.ACTION_UP, at[0], at[1]);
    }

    private static float[] centre(View view) {
        return new float[]{view.getWidth() / 2f, view.getHeight() / 2f};
    }

    /** A finger's tap in the middle of a view that reads gestures; the variants with a point touch there. */
    protected static void tap(View view) {
        tap(view, centre(view));
    }

    protected static void tap(View view, float[] at) {
        press(view, at, 50);
        idle(500);
    }

    /** Two taps 100 ms apart. */
    protected static void doubleTap(View view) {
        doubleTap(view, centre(view));
    }

    protected static void doubleTap(View view, float[] at) {
        press(view, at, 50);
        idle(100);
        press(view, at, 50);
        idle(500);
    }

    /** A finger held down for a second. */
    protected static void longPress(View view) {
        longPress(view, centre(view));
    }

    protected static void longPress(View view, float[] at) {
        press(view, at, 1000);
        idle(500);
    }

    /** The middle of a mood circle's division (0 = first, 45 degrees each, counterclockwise from the right). */
    protected static float[] moodPoint(View circle, int division) {
        double angle = Math.toRadians(division * 45 + 22.5);
        float radius = Math.min(circle.getWidth(), circle.getHeight()) / 3f;
        return new float[]{circle.getWidth() / 2f + radius * (float) Math.cos(angle),
                circle.getHeight() / 2f - radius * (float) Math.sin(angle)};
    }

    /** Runs the main looper until the condition holds (background threads, timers), at most 30 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
            idle(20);
        }
    }
}
