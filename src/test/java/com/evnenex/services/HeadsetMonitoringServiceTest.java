/*
 * Starts HeadsetMonitoringService under Robolectric on top of an engine from
 * EngineTestSupport.prepare, then sends wired-headset and Bluetooth A2DP broadcasts. Each test
 * checks that MusicPlayer starts playing only when the matching auto-play setting is on. Every
 * broadcast is followed by idling the main looper, so the service's handling has run before the
 * assertions read the player's state.
 */
package com.evnenex.services;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.evnenex.utils.Settings;
import com.pelnotra.EngineTestSupport;
import com.pelnotra.MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeadsetMonitoringServiceTest extends EngineTestSupport {
    private MusicPlayer musicPlayer;

    @Before
    public void setUp() {
        // Settings are loaded before the engine and the service are created, and before the tests
        // change auto-play flags on this singleton.
        Settings.getInstance().initSettings(context);
        musicPlayer = prepare(false);
        // setupService creates the service and calls onCreate, so it exists before any broadcast
        // is sent.
        Robolectric.setupService(HeadsetMonitoringService.class);
    }

    /**
     * ACTION_HEADSET_PLUG uses a "state" extra of 1 for plugged in and 0 for unplugged. Idling the
     * main looper delivers the broadcast before the helper returns.
     */
    private void sendHeadsetPlug(int state) {
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headsetPlugStartsPlaybackOnlyWithTheSettingOn() {
        Settings.getInstance().setAutoPlayHeadset(false);
        // Plugging in with the setting off leaves the player stopped.
        sendHeadsetPlug(1);
        assertFalse(musicPlayer.isPlaying());

        Settings.getInstance().setAutoPlayHeadset(true);
        // With the setting on, an unplug event alone still does not start playback.
        sendHeadsetPlug(0);
        assertFalse(musicPlayer.isPlaying());
        sendHeadsetPlug(1);
        assertTrue(musicPlayer.isPlaying());
        // Nothing was loaded, so the library plays from its first track.
        assertSame(musicPlayer.getTracksHandler().getTracks().get(0), musicPlayer.getCurrentTrack());
    }

    @Test
    public void bluetoothAudioConnectionStartsPlaybackWithItsSettingOn() {
        // Headset auto-play is off, so playback here can only come from the Bluetooth setting.
        Settings.getInstance().setAutoPlayHeadset(false);
        Settings.getInstance().setAutoPlayBluetooth(true);

        context.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(musicPlayer.isPlaying());
    }
}
