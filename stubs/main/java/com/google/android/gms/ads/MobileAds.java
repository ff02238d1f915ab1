/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served
 * here. Only the members the app calls; no ad is ever requested or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Nothing to start: the stand-in never contacts an ad server.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
