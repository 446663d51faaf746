// Stand-in for the Facebook SDK, which is not served here and whose share service is not rebuilt.
package com.facebook.c.b;

import android.net.Uri;

/** A video. */
public final class m {

    public final Uri uri;

    private m(Uri uri) {
        this.uri = uri;
    }

    public static class a_2 {
        private Uri uri;

        public a_2 a(Uri uri) {
            this.uri = uri;
            return this;
        }

        public m a() {
            return new m(uri);
        }
    }
}
