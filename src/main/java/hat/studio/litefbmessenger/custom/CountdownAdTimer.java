package hat.studio.litefbmessenger.custom;

import android.os.CountDownTimer;
import android.view.View;

import com.google.android.gms.ads.AdView;

// Shows the banner again when the countdown finishes, after the keyboard had hidden it.
public class CountdownAdTimer extends CountDownTimer {

    private final AdView banner;

    public CountdownAdTimer(AdView banner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.banner = banner;
    }

    /**
     * Nothing happens per tick; only the end of the countdown matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    /**
     * Shows the banner whatever is on screen when the countdown ends.
     */
    @Override
    public void onFinish() {
        banner.setVisibility(View.VISIBLE);
    }
}
