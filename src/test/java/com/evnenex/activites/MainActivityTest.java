package com.evnenex.activites;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.evnenex.fragments.FilesFragment;
import com.evnenex.fragments.HomeFragment;
import com.evnenex.fragments.PlayerControlFragment;
import com.evnenex.services.HeadsetMonitoringService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Covers how MainActivity starts, opens files, handles Back, rescans the library and shows its
 * notification. startAsking creates the activity without answering anything, so the first
 * permission request is left open. launchGranted grants every startup permission first, so the
 * grant loop in launch finds nothing to answer. alertMessage reports the latest AlertDialog only
 * while it is still showing.
 */
public class MainActivityTest extends AppTestSupport {

    /**
     * The order matters: the first test asserts that the permissions are asked for in exactly this
     * order.
     */
    private static final List<String> STARTUP_PERMISSIONS = Arrays.asList(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.RECEIVE_BOOT_COMPLETED);

    /** The launcher start without granting: the first permission dialog is up. */
    private void startAsking() {
        // setup runs the activity through create, start and resume. Nothing is granted, so the
        // first permission request is still waiting for an answer.
        controller = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        activity = controller.get();
    }

    /** A start after an earlier one where the user granted the startup permissions. */
    private void launchGranted(Intent intent) throws Exception {
        // Granting up front means that when the activity checks a permission it finds it already
        // held, so nothing is left to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STARTUP_PERMISSIONS.toArray(new String[0]));
        launch(intent);
    }

    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as no alert, so an alert closed earlier in the test does not
        // make a later check fail.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    private static Intent viewIntent(File file) {
        // A file URI with a WAV MIME type, like the intent another app sends to open an audio
        // file.
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/x-wav");
    }

    @Test
    public void startAsksEachPermissionThenShowsHomeWithTheLibraryAndRatesOnTheThirdLaunch() throws Exception {
        startAsking();
        ArrayList<String> asked = new ArrayList<>();
        ShadowActivity.PermissionsRequest request;
        // The loop runs while the last request is for a permission not yet granted. Each answer
        // leads to the next request.
        while ((request = shadowOf(activity).getLastRequestedPermission()) != null
                && activity.checkSelfPermission(request.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            // Each request carries a single permission, and Home is not shown until every
            // permission is granted.
            assertEquals(1, request.requestedPermissions.length);
            assertNull(top());
            asked.add(request.requestedPermissions[0]);
            answerPermission(true);
        }
        idle(3000);
        assertEquals(STARTUP_PERMISSIONS, asked);

        assertTrue(top() instanceof HomeFragment);
        assertTrue(bottom() instanceof PlayerControlFragment);
        // All 9 tracks of the sample music folder are in the library after the first start.
        assertEquals(9, player().getTracksHandler().getTracks().size());
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoTracks).getVisibility());
        // Starting the app also starts HeadsetMonitoringService.
        assertEquals(HeadsetMonitoringService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // The rating dialog appears on the third launch only: none on the first or second.
        assertNull(alertMessage());
        relaunch();
        assertNull(alertMessage());
        relaunch();
        assertEquals("Rate Evnenex", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aDeniedPermissionClosesTheAppAfterTheAlert() {
        startAsking();
        // After a denial the activity keeps running behind the alert and finishes only when its
        // positive button is tapped.
        answerPermission(false);
        assertEquals("Can't continue without required permissions.", alertMessage());
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        assertNull(top());
    }

    @Test
    public void anAudioFileOpenedFromAnotherAppPlaysAndAnUnknownOneIsRefused() throws Exception {
        // The very first start: the file plays once the startup permissions are granted.
        launch(viewIntent(new File(musicFolder, "drift/salt_wind.wav")));
        // The file named in the view intent plays on the very first start, once the permission
        // loop in launch has answered every request.
        assertTrue(player().isPlaying());
        assertEquals("Salt Wind", player().getCurrentTrack().getTitle());
        assertNull(alertMessage());

        // A new empty file in the temporary folder, outside the sample music.
        File stranger = temporaryFolder.newFile("stranger.wav");
        // newIntent hands the intent to the running activity. The refusal alert appears and the
        // current track does not change.
        controller.newIntent(viewIntent(stranger));
        idle(100);
        assertEquals("Can't open file.", alertMessage());
        assertEquals("Salt Wind", player().getCurrentTrack().getTitle());
    }

    @Test
    public void backGoesUpAFolderOnFilesThenPopsThenClosesOnASecondPressWithinThreeSeconds() throws Exception {
        launchGranted(launcherIntent());
        click(R.id.btmDropdown);
        click(R.id.btnBtmFolder);
        assertTrue(top() instanceof FilesFragment);
        ListView list = (ListView) activity.findViewById(R.id.listFiles);
        int rootCount = list.getAdapter().getCount();
        // Tapping row 0 of the root list opens a folder. The ".." row now at position 0 shows the
        // list is one level down.
        list.performItemClick(null, 0, 0);
        idle(100);
        assertEquals("..", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.txtFile)).getText().toString());

        // The first Back goes up a folder (the row count returns to the root's), and the second
        // pops Files back to Home.
        back();
        assertTrue(top() instanceof FilesFragment);
        assertEquals(rootCount, list.getAdapter().getCount());
        back();
        assertTrue(top() instanceof HomeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomContainer).getVisibility());

        // Exit timing: the first press only shows a toast. After 3.1 s that press has expired, so
        // the next press only shows the toast again. The press 2 s after that falls within three
        // seconds and finishes the activity.
        back();
        assertEquals("Press again to exit.", toast());
        idle(3100);
        back();
        assertFalse(activity.isFinishing());
        idle(2000);
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onResumeTracksAddedToOrRemovedFromTheMediaStoreAreFound() throws Exception {
        launchGranted(launcherIntent());
        tap(activity.findViewById(R.id.btnTracks));
        // Row 3 of the tracks list holds field_recording in the sample music.
        tapRow((ListView) view(R.id.listTracks), 3);
        assertEquals("field_recording", player().getCurrentTrack().getTitle());
        // The files change while the activity is stopped. The restart path through resume then has
        // to find the copy and the deletion.
        controller.pause().stop();
        Files.copy(new File(musicFolder, "drift/tide_pool.wav").toPath(), new File(musicFolder, "mixed/harbour_gulls.wav").toPath());
        assertTrue(new File(musicFolder, "mixed/field_recording.wav").delete());
        controller.restart().start().resume();

        // Time for the rescan that resume queues, then awaitBackgroundTasks waits for the
        // AsyncTasks queued so far.
        idle(1600);
        awaitBackgroundTasks();
        // One file was added and one removed, so the count stays at 9. The added file is a byte
        // copy of tide_pool.wav and reports duration 35.
        assertEquals(9, player().getTracksHandler().getTracks().size());
        assertEquals(35, track("harbour_gulls").getDuration());
        assertNull(track("field_recording"));
        // The removed playing track leaves the controls: the play queue goes on.
        assertEquals(player().getCurrentTrack().getTitle(), ((TextView) activity.findViewById(R.id.txtExpTitle)).getText().toString());
    }

    @Test
    public void theNotificationShowsThePlayingTrackAndItsTapBringsTheAppForward() throws Exception {
        launchGranted(launcherIntent());
        click(R.id.btnExpPlayPause);
        assertTrue(player().isPlaying());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is the playback one, titled with the current track.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(player().getCurrentTrack().getTitle(), notification.extras.getString(Notification.EXTRA_TITLE));

        // Sending the notification's content intent starts MainActivity as a launcher start in a
        // new task.
        notification.contentIntent.send();
        idle(100);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
