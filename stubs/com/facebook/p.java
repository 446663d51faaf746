// Stand-in for the Facebook SDK, which is not served here and whose sign-in service is not rebuilt.
package com.facebook;

import android.content.Context;

/** Starts the SDK: the account kept by an earlier sign-in becomes the current token again. */
public final class p {

    private static Context context;

    public static synchronized void a(Context applicationContext) {
        context = applicationContext.getApplicationContext();
        a_2.restore();
    }

    public static Context context() {
        return context;
    }
}
