package com.evnenex.utils;

import android.app.Application;

/**
 * The app's Application class, named in the manifest; TracksListAdapter reaches it through
 * Activity.getApplication().
 */
public class CustomApplication extends Application {
}
