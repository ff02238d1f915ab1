/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served
 * here. An ad request carries nothing in this stand-in.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * The error code of a request that the server answered without an ad.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
