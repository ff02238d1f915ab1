package com.evnenex.services;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evnenex.standins.MediaStoreStandIn;
import com.evnenex.utils.Settings;
import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeadsetMonitoringServiceTest {
    private Context context;
    private MusicPlayer musicPlayer;

    @Before
    public void setUp() throws Exception {
        // The engine's singletons outlive a test in Robolectric's class loader.
        clearSharedInstance(MusicPlayer.class);
        clearSharedInstance(DatabaseHandler.class);
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.install(new File("stubs/test/resources/samples"));
        Settings.getInstance().initSettings(context);
        musicPlayer = MusicPlayer.getSharedInstance();
        musicPlayer.prepareMusicPlayer(context, false);
        Robolectric.setupService(HeadsetMonitoringService.class);
    }

    private static void clearSharedInstance(Class<?> c) throws Exception {
        Field field = c.getDeclaredField("sharedInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private void sendHeadsetPlug(int state) {
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headsetPlugStartsPlaybackOnlyWithTheSettingOn() {
        Settings.getInstance().setAutoPlayHeadset(false);
        sendHeadsetPlug(1);
        assertFalse(musicPlayer.isPlaying());

        Settings.getInstance().setAutoPlayHeadset(true);
        sendHeadsetPlug(0);
        assertFalse(musicPlayer.isPlaying());
        sendHeadsetPlug(1);
        assertTrue(musicPlayer.isPlaying());
        // Nothing was loaded, so the library plays from its first track.
        assertSame(musicPlayer.getTracksHandler().getTracks().get(0), musicPlayer.getCurrentTrack());
    }

    @Test
    public void bluetoothAudioConnectionStartsPlaybackWithItsSettingOn() {
        Settings.getInstance().setAutoPlayHeadset(false);
        Settings.getInstance().setAutoPlayBluetooth(true);

        context.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(musicPlayer.isPlaying());
    }
}
