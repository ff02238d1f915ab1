package com.evnenex;

import android.content.Intent;
import android.content.pm.PackageManager;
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
        return activity;
    }

    /**
     * The user's part of the start: each permission the activity asks for is granted.
     */
    protected void grantPermissionsAsAsked() {
        ShadowActivity shadowActivity = shadowOf(activity);
        ShadowActivity.PermissionsRequest request;
        while ((request = shadowActivity.getLastRequestedPermission()) != null
                && activity.checkSelfPermission(request.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            idle(100);
        }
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
