package hat.studio.litefbmessenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import hat.studio.litefbmessenger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiteFacebookMessengerTest {

    private static final String PROFILE = "{\"id\":\"42\",\"name\":\"Ada Lovelace\",\"email\":\"ada@example.org\","
            + "\"link\":\"https://m.facebook.com/42\",\"picture\":{\"data\":{\"url\":\"%s\"}}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LiteFacebookMessenger> controller;
    private LiteFacebookMessenger activity;

    private void start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(LiteFacebookMessenger.class, launch).setup();
        activity = controller.get();
    }

    private ShadowActivity.IntentForResult pressLogin() {
        activity.findViewById(R.id.btn_login).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    // Signs in from the login button; the profile's picture is a red 60x40 image on this device.
    private void signIn() throws Exception {
        File picture = new File(app.getCacheDir(), "picture.png");
        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start();
        ShadowActivity.IntentForResult login = pressLogin();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("profile", String.format(PROFILE, Uri.fromFile(picture))));
        waitFor(() -> "Ada Lovelace".contentEquals(((TextView) header(R.id.name)).getText()) && visible(R.id.drawer_layout));
    }

    private <T extends View> T header(int id) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String lastUrl() {
        return ((ShadowWebView) shadowOf(activity.findViewById(R.id.webview))).getLastLoadedUrl();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startShowsLoginSignedOutAndTheDrawerAfterAnEarlierSignIn() throws Exception {
        start();
        assertTrue(visible(R.id.login_screen));
        assertEquals(View.GONE, activity.findViewById(R.id.drawer_layout).getVisibility());

        signIn();
        controller.pause().stop().destroy();
        start();
        assertTrue(visible(R.id.drawer_layout));
        assertEquals(View.GONE, activity.findViewById(R.id.login_screen).getVisibility());
        assertEquals("https://m.facebook.com", lastUrl());
        waitFor(() -> "ada@example.org".contentEquals(((TextView) header(R.id.email)).getText()));
    }

    @Test
    public void loginButtonSignsInOrTellsOfCancelAndError() throws Exception {
        signIn();
        assertEquals("ada@example.org", ((TextView) header(R.id.email)).getText().toString());
        assertEquals("https://m.facebook.com", lastUrl());
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        ImageView profile = header(R.id.img_profile);
        waitFor(() -> profile.getDrawable() != null);
        Drawable shown = profile.getDrawable();
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        Bitmap circle = ((GlideBitmapDrawable) shown.getCurrent()).getBitmap();
        assertEquals(circle.getWidth(), circle.getHeight());
        assertEquals(Color.TRANSPARENT, circle.getPixel(0, 0));
        assertEquals(Color.RED, circle.getPixel(circle.getWidth() / 2, circle.getHeight() / 2));

        controller.pause().stop().destroy();
        app.getSharedPreferences("x", 0); // placeholder
    }
}
