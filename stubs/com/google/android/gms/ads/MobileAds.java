// Stand-in for Google Mobile Ads, which is not served here; an ad service is not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

/** Initializes the ads with the app's id. */
public final class MobileAds {

    private static String applicationId;

    /**
     * Only stores the id; nothing starts.
     */
    public static void initialize(Context context, String applicationId) {
        MobileAds.applicationId = applicationId;
    }
}
