// Stand-in for the Facebook SDK, which is not served here and whose share service is not rebuilt.
package com.facebook.c.b;

/** Photo content. */
public final class l {

    public final k photo;

    private l(k photo) {
        this.photo = photo;
    }

    public static class a_2 {
        private k photo;

        public a_2 a(k photo) {
            this.photo = photo;
            return this;
        }

        public l a() {
            return new l(photo);
        }
    }
}
