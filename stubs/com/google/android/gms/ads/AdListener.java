// Stand-in for Google Mobile Ads, which is not served here; an ad service is not rebuilt.
package com.google.android.gms.ads;

/** The ad listener. */
public abstract class AdListener {

    /** The ad was closed. */
    public void onAdClosed() {
    }
}
