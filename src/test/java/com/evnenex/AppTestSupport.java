package com.evnenex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;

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

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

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
        View view = activity.findViewById(id);
        view.performClick();
        idle(500);
    }
}
