// Stand-in for Google Mobile Ads, which is not served here; an ad service is not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The banner: a plain placeholder that reads as an ad once one is loaded. */
public class AdView extends TextView {

    private boolean loaded;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Loads at once, without the ad size and unit id the library requires.
     */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        loaded = true;
        setBackgroundColor(0xFFFFF59D);
        show();
    }

    public void pause() {
        paused = true;
        show();
    }

    public void resume() {
        paused = false;
        show();
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        setBackgroundColor(0);
        show();
    }

    private void show() {
        setText(!loaded ? "" : paused ? "Ad (paused)" : "Ad");
    }
}
