// Stand-in for the Facebook SDK, which is not served here and whose share service is not rebuilt.
package com.facebook.c.b;

import android.net.Uri;

/** Link content. */
public final class c {

    public final Uri link;

    private c(Uri link) {
        this.link = link;
    }

    public static class a_2 {
        private Uri link;

        public a_2 a(Uri link) {
            this.link = link;
            return this;
        }

        public c a() {
            return new c(link);
        }
    }
}
