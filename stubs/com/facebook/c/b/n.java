// Stand-in for the Facebook SDK, which is not served here and whose share service is not rebuilt.
package com.facebook.c.b;

/** Video content with its title. */
public final class n {

    public final m video;
    public final String title;

    private n(m video, String title) {
        this.video = video;
        this.title = title;
    }

    public static class a_2 {
        private m video;
        private String title;

        public a_2 a(m video) {
            this.video = video;
            return this;
        }

        public a_2 d(String title) {
            this.title = title;
            return this;
        }

        public n a() {
            return new n(video, title);
        }
    }
}
