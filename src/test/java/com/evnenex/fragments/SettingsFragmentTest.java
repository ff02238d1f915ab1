/*
 * Tests of the settings screen opened from Home. The option tests click buttons, then save or
 * cancel. They check both the running app (theme, screen-on flag, player fade fields read by
 * reflection, playback) and a fresh read of the stored settings. The folder test copies WAV files,
 * picks a folder by walking the scan panel's list level by level, and checks the scan toasts and
 * library. The About test reads the started intents in order, the headset test runs the started
 * monitoring service by hand before sending plug broadcasts, and the last test toggles ignore
 * short tracks twice.
 */
package com.evnenex.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.evnenex.dataAdapters.FolderScanListAdapter;
import com.evnenex.models.File;
import com.evnenex.services.HeadsetMonitoringService;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.pelnotra.models.Track;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Settings screen as reached from Home: its options, folder scan, the About links, the headset
 * service it switches on, and ignore short tracks.
 */
public class SettingsFragmentTest extends AppTestSupport {

    private void openSettings() {
        // Home's settings option opens the screen; the assert fails early if another screen came
        // up.
        click(R.id.btnOptSettings);
        assertTrue(top() instanceof SettingsFragment);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void clickAll(int... ids) {
        for (int id : ids) {
            click(id);
        }
    }

    @Test
    public void everyOptionIsSavedAndAppliedAndCancelDropsChanges() throws Exception {
        launch();
        openSettings();
        // One button per option; the choices take effect only on Save below.
        clickAll(R.id.btnSideControlLeft, R.id.btnThemeBlack, R.id.btnFontOS, R.id.btnShowImgQuoteOff,
                R.id.btnPlayerControlMinimized, R.id.btnKeepScreenOn, R.id.btnRotate10sec,
                R.id.btnMoodContinuousPlay, R.id.btnHideUnknownArtist, R.id.btnHideUnknownAlbum,
                R.id.btnAutoPlayHeadset, R.id.btnAutoPlayBluetooth, R.id.btnDownloadOnWifi,
                R.id.btnTrackFadeCross, R.id.btnTrackFade10Sec);
        type(R.id.etQuoteOnMood, "Turn it up.");
        type(R.id.etHi5Msg, "High five!");
        click(R.id.btnSave);

        // Back on Home, re-themed, with the screen kept on and the fades in the player.
        assertTrue(top() instanceof HomeFragment);
        // Two getDrawable calls give separate drawables, so the test compares their shared
        // constant state to tell that the black background is in place.
        assertSame(activity.getDrawable(R.drawable.main_bg_black).getConstantState(),
                activity.findViewById(R.id.activityContainer).getBackground().getConstantState());
        assertTrue(activity.findViewById(R.id.topContainer).getKeepScreenOn());
        // The player's fade state is read from its private fields: cross fade on, out-in fade off,
        // and a 10000 ms delta from the 10 sec button.
        assertEquals(true, getField(player(), "crossFade"));
        assertEquals(false, getField(player(), "fadeOutIn"));
        assertEquals(10000, getField(player(), "fadeDelta"));
        // Minimized player control shows the small container and hides the expanded one.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.minimumContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.expandedContainer).getVisibility());

        // Persisted: a fresh read of the stored settings gives the choices.
        Settings settings = Settings.getInstance();
        // initSettings reloads the singleton from storage, so these checks see what Save wrote
        // rather than values only held in memory.
        settings.initSettings(activity);
        assertEquals(Constants.SIDE_CONTROL_OPTIONS.LEFT, settings.getSideControls());
        assertEquals(Constants.THEME_OPTIONS.BLACK, settings.getTheme());
        // btnFontOS is stored as OPEN_SANS.
        assertEquals(Constants.FONTS_OPTIONS.OPEN_SANS, settings.getFontName());
        assertFalse(settings.getShowImgQuoteOnMood());
        assertEquals("Turn it up.", settings.getQuoteOnMood());
        assertEquals(Constants.PLAYER_CONTROL_OPTIONS.MINIMIZED, settings.getPlayerControl());
        assertEquals("High five!", settings.getHi5Msg());
        assertTrue(settings.getKeepScreenOn());
        // btnRotate10sec gives a 10000 ms mood circle rotation.
        assertEquals(10000, settings.getMoodCircleRotateDuration());
        assertTrue(settings.getMoodCircleContinuousPlay());
        assertTrue(settings.getHideUnknownArtist() && settings.getHideUnknownAlbum());
        assertTrue(settings.getAutoPlayHeadset() && settings.getAutoPlayBluetooth());
        assertTrue(settings.getDownloadOnWifi());
        assertEquals(Constants.TRACK_FADE_OPTIONS.CROSS, settings.getTrackFade());
        assertEquals(10000, settings.getTrackFadeDuration());

        // Out-in then cancelled: nothing changes.
        openSettings();
        clickAll(R.id.btnTrackFadeOutIn, R.id.btnThemeRed, R.id.btnKeepScreenOn);
        // Cancel leaves the black theme, the screen-on flag and cross fade as saved before.
        click(R.id.btnCancel);
        assertTrue(top() instanceof HomeFragment);
        assertEquals(Constants.THEME_OPTIONS.BLACK, Settings.getInstance().getTheme());
        assertTrue(activity.findViewById(R.id.topContainer).getKeepScreenOn());
        assertEquals(true, getField(player(), "crossFade"));

        // Out-in saved: only that fade is on.
        openSettings();
        clickAll(R.id.btnTrackFadeOutIn, R.id.btnSave);
        // Saving out-in turns cross fade off, so the two fades are not on together.
        assertEquals(false, getField(player(), "crossFade"));
        assertEquals(true, getField(player(), "fadeOutIn"));
    }

    /** The folder scan panel shown over the Settings screen, and its list. */
    private ViewGroup folderScanPanel() {
        // The panel is taken as the last child of the main container, the view added on top of
        // Settings.
        ViewGroup mainContainer = activity.findViewById(R.id.mainContainer);
        return (ViewGroup) mainContainer.getChildAt(mainContainer.getChildCount() - 1);
    }

    /** Taps the rows leading to folder, then its check box. */
    private void checkFolder(java.io.File folder) {
        ListView list = folderScanPanel().findViewById(R.id.listFiles);
        FolderScanListAdapter adapter = (FolderScanListAdapter) list.getAdapter();
        // The absolute path loses its leading slash and splits into names, so /a/b/drift gives a,
        // b, drift, one per list level.
        String[] names = folder.getAbsolutePath().substring(1).split("/");
        for (int level = 0; level < names.length; level++) {
            // Below the top level the adapter puts a ".." row first, so row r holds item r - 1; at
            // the top level rows and items match.
            int offset = level == 0 ? 0 : 1; // the ".." row
            for (int row = offset; row < adapter.getCount(); row++) {
                File file = adapter.getItem(row - offset);
                if (file.getName().equals(names[level])) {
                    // Folders on the way are opened by an item click; only the last name gets its
                    // check box clicked.
                    if (level == names.length - 1) {
                        adapter.getView(row, null, list).findViewById(R.id.btnCheck).performClick();
                    } else {
                        list.performItemClick(null, row, row);
                    }
                    // The first match ends the search of a level; if no name matches, nothing is
                    // clicked and the next level is looked for in the same listing.
                    break;
                }
            }
        }
        idle(100);
    }

    private void addWav(String source, String target) throws Exception {
        // Files.copy throws if the target exists, so each target name is used once per test; the
        // copy carries an existing track's audio under a new name.
        Files.copy(new java.io.File(musicFolder, source).toPath(), new java.io.File(musicFolder, target).toPath());
    }

    @Test
    public void chosenFoldersAreSavedAndRescanAddsTheirNewTracks() throws Exception {
        launch();
        // Background work from the launch finishes before the copies are made.
        awaitBackgroundTasks();
        addWav("drift/tide_pool.wav", "drift/harbour_bell.wav");
        // Only drift is chosen below, so harbour_bell is found and attic_tape in mixed is not.
        addWav("mixed/blue_hour.wav", "mixed/attic_tape.wav");
        openSettings();

        click(R.id.btnDoFolderScan);
        // Scanning before any folder is chosen is refused.
        assertEquals("No folder selected for scan.", toast());

        click(R.id.btnChooseFolderScan);
        checkFolder(new java.io.File(musicFolder, "drift"));
        folderScanPanel().findViewById(R.id.btnSave).performClick();
        // Saving the panel stores the folder and starts a scan, which the idle lets finish.
        idle(1000);

        // The stored path ends with a slash.
        assertEquals(Arrays.asList(new java.io.File(musicFolder, "drift").getAbsolutePath() + "/"),
                Settings.getInstance().getFolderScanPaths());
        assertEquals("1 new tracks found and added to library.", toast());
        assertNotNull(track("harbour_bell"));
        assertNull(track("attic_tape"));

        addWav("drift/salt_wind.wav", "drift/gull_call.wav");
        click(R.id.btnDoFolderScan);
        // A rescan adds only the file copied since the last scan; a third scan finds none, with a
        // toast that starts with a space.
        assertEquals("1 new tracks found and added to library.", toast());
        assertTrue(player().getTracksHandler().getTracks().contains(track("gull_call")));
        click(R.id.btnDoFolderScan);
        assertEquals(" No new tracks found.", toast());
    }

    @Test
    public void aboutOpensFaqMailVideosAndRating() {
        launch();
        openSettings();

        click(R.id.btnFaq);
        Dialog faq = dialog();
        assertTrue(faq.isShowing());
        assertTrue(((TextView) faq.findViewById(R.id.txtFaq)).getText().length() > 0);
        faq.findViewById(R.id.btnDone).performClick();
        assertFalse(faq.isShowing());

        click(R.id.btnSendError);
        // Started activities are popped in order: the chooser wraps an ACTION_SEND intent
        // addressed to the developer address constant.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Constants.DEVELOPER_EMAIL, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(R.id.btnHowToVideos);
        assertEquals(Constants.HOW_TO_VIDEOS_URL, shadowOf(activity).getNextStartedActivity().getDataString());

        click(R.id.btnRate);
        // Rating opens a market URI built from the app's package name.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pluggedHeadsetStartsPlaybackOnceTheSettingIsOn() {
        launch();
        // Launch starts the headset service, but Robolectric only records started services, so the
        // test creates it and delivers the start command itself before any broadcast.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HeadsetMonitoringService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(HeadsetMonitoringService.class, started).create().startCommand(0, 1);

        // A state extra of 1 means plugged in, 0 unplugged.
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
        activity.sendBroadcast(plug);
        idle(500);
        // With the setting off, plugging in does not start playback.
        assertFalse(player().isPlaying());

        openSettings();
        clickAll(R.id.btnAutoPlayHeadset, R.id.btnSave);
        // The unplug comes first and does not start playback; the plug that follows does.
        activity.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle(500);
        assertFalse(player().isPlaying());
        activity.sendBroadcast(plug);
        idle(500);
        assertTrue(player().isPlaying());
    }

    @Test
    public void ignoredShortTracksLeaveTheListsAndComeBack() {
        launch();
        Track quickStep = track("Quick Step");
        ArrayList<Track> tracks = new ArrayList<>(Arrays.asList(quickStep, track("Night Ferry")));
        // Both tracks go into the mood at index 1 and into My Q, so the setting's effect shows in
        // the library, a mood and the queue.
        player().getMoodsHandler().getMoodWithIndex(1).addTracks(tracks);
        player().getMyQ().addTracks(tracks);

        openSettings();
        clickAll(R.id.btnIgnoreShortTracks, R.id.btnSave);
        // Saving with the setting on takes Quick Step out of the library, the mood and My Q.
        assertFalse(player().getTracksHandler().getTracks().contains(quickStep));
        assertFalse(player().getMoodsHandler().getMoodWithIndex(1).getTracksList().contains(quickStep));
        assertEquals(Arrays.asList("Night Ferry"), titles(player().getMyQ().getTracksList()));
        assertTrue(Settings.getInstance().getIgnoreShortTracks());

        openSettings();
        clickAll(R.id.btnIgnoreShortTracks, R.id.btnSave);
        assertTrue(player().getTracksHandler().getTracks().contains(quickStep));
        assertTrue(player().getMoodsHandler().getMoodWithIndex(1).getTracksList().contains(quickStep));
        // Turning it off puts Quick Step back, in its old place in My Q.
        assertEquals(Arrays.asList("Quick Step", "Night Ferry"), titles(player().getMyQ().getTracksList()));
    }
}
