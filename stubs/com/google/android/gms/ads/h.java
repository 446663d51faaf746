// Stand-in for Google Mobile Ads, which is not served here; an ad service is not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

/** Initializes the ads with the app's id. */
public final class h {

    private static String applicationId;

    public static void a(Context context, String applicationId) {
        h.applicationId = applicationId;
    }
}
