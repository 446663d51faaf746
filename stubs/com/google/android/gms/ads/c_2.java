// Stand-in for Google Mobile Ads, which is not served here; an ad service is not rebuilt.
package com.google.android.gms.ads;

/** An ad request. */
public final class c_2 {

    public static class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
