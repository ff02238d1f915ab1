package com.pelnotra.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the player engine.
 */
public class Utilities {

    /**
     * Formats a duration: "mm:ss" below an hour, "h:mm:ss" from an hour up.
     *
     * @param seconds duration in seconds
     * @return formatted duration, e.g. 245 gives "04:05"
     */
    public static String secondsToHMSString(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Formats a point in time as a date and time of the device's locale.
     *
     * @param timestamp epoch milliseconds
     * @return date string
     */
    public static String timestampToDateString(long timestamp) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(timestamp));
    }

    /**
     * Whether a service of this app is running.
     *
     * @param context          context
     * @param serviceClassName full class name of the service
     * @return true if it runs
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }
}
