// Stand-in for the Facebook SDK, which is not served here and whose share service is not rebuilt.
package com.facebook.c.b;

import android.graphics.Bitmap;

/** A photo with its caption. */
public final class k {

    public final Bitmap bitmap;
    public final String caption;

    private k(Bitmap bitmap, String caption) {
        this.bitmap = bitmap;
        this.caption = caption;
    }

    public static class a_2 {
        private Bitmap bitmap;
        private String caption;

        public a_2 a(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public a_2 a(String caption) {
            this.caption = caption;
            return this;
        }

        public k c() {
            return new k(bitmap, caption);
        }
    }
}
