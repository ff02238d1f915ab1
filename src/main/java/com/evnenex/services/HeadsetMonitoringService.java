package com.evnenex.services;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.evnenex.utils.Settings;
import com.pelnotra.MusicPlayer;

/**
 * Started by MainActivity. While it runs, plugging in a headset or connecting Bluetooth audio
 * starts playback, each when its Settings switch is on.
 */
public class HeadsetMonitoringService extends Service
{
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The headset broadcast is sticky: registering delivers the current state at once,
            // which is not a plug-in.
            if (isInitialStickyBroadcast()) {
                return;
            }

            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                if (intent.getIntExtra("state", 0) == 1 && Settings.getInstance().getAutoPlayHeadset()) {
                    startPlayback();
                }
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                if (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED) == BluetoothProfile.STATE_CONNECTED
                        && Settings.getInstance().getAutoPlayBluetooth()) {
                    startPlayback();
                }
            }
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        unregisterReceiver(headsetReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Resumes the loaded track, or plays the library from its first track when none is loaded
     * (MusicPlayer.play does both). Nothing happens while the player's data is not loaded.
     */
    private void startPlayback()
    {
        if (MusicPlayer.getSharedInstance().isDataLoaded()) {
            MusicPlayer.getSharedInstance().play();
        }
    }
}
