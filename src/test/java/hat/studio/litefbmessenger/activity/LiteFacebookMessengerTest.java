/*
 * Robolectric tests run the app's launch activity through sign-in, drawer and toolbar navigation,
 * the floating action menu, photo and video sharing, permission prompts, pull-to-refresh, link
 * routing, file uploads, logout, the back key and ads. A process-wide URL handler answers every
 * https request in memory, and the Graph profile it returns comes from graphProfile, which signIn
 * fills and signOut clears after each test. Most tests begin with signIn, which calls start
 * itself, so controller and activity always point at the newest activity. Clicks and menu actions
 * go through idle, and waitFor polls a condition while running the main looper, for work that
 * finishes on other threads, such as the SDK's version check and Glide's image load.
 */
package hat.studio.litefbmessenger.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.github.clans.fab.FloatingActionMenu;

import hat.studio.litefbmessenger.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Native graphics make bitmaps keep real pixels, which the circle, photo-size and PNG checks read
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiteFacebookMessengerTest {

    /**
     * signIn fills %s with the picture's file URI; one test drops the email by matching its exact
     * text, comma included, so the two must stay in step.
     */
    private static final String PROFILE = "{\"id\":\"42\",\"name\":\"Ada Lovelace\",\"email\":\"ada@example.org\","
            + "\"link\":\"https://m.facebook.com/42\",\"picture\":{\"data\":{\"url\":\"%s\"}}}";
    private static final String HOME = "https://m.facebook.com";
    /**
     * Index i is the page of drawer item i, and the toolbar test reuses indices 0 to 3.
     */
    private static final String[] SECTION_URLS = {HOME, HOME + "/friends/center/requests", HOME + "/messages",
            HOME + "/notifications", HOME + "/buddylist", HOME + "/photos",
            HOME + "/groups/?category=groups&ref=group_browse", HOME + "/settings"};
    private static final String NO_NETWORK = "Error, please check your network connection";
    private static final String FACEBOOK_APP = "com.facebook.katana";

    // Facebook's Graph, which isn't reachable here: "me" answers with the signed-in profile, all else is not found.
    private static String graphProfile;

    static {
        // The JVM accepts a handler factory only once, hence the static block; returning null for
        // other protocols keeps the built-in handlers for file and the rest.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                // Fixed when the connection opens: a /me request opened before graphProfile is set
                // stays a 404 for its whole life.
                boolean me = url.getPath().endsWith("/me") && graphProfile != null;
                // Nothing leaves the process: connect and disconnect do nothing, and a request
                // body goes into a buffer that is then dropped.
                return new HttpURLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }

                    @Override
                    public int getResponseCode() {
                        return me ? HTTP_OK : HTTP_NOT_FOUND;
                    }

                    @Override
                    public OutputStream getOutputStream() {
                        return new ByteArrayOutputStream();
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        if (!me) {
                            // As a real HttpURLConnection does on a 404, reading the body fails,
                            // and the error JSON has to come from getErrorStream.
                            throw new FileNotFoundException(url.toString());
                        }
                        return new ByteArrayInputStream(graphProfile.getBytes(StandardCharsets.UTF_8));
                    }

                    @Override
                    public InputStream getErrorStream() {
                        return new ByteArrayInputStream("{\"error\":{\"message\":\"Not found\"}}".getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LiteFacebookMessenger> controller;
    private LiteFacebookMessenger activity;

    // The SDK keeps the protocol versions of an earlier test's Facebook app until it asks again.
    @Before
    public void forgetTheFacebookApp() throws Exception {
        // Until the SDK is initialized it holds no versions to refresh, so the first test to run
        // skips this.
        if (FacebookSdk.isInitialized()) {
            waitForFacebookApp(false);
        }
    }

    // Has the SDK ask again for the Facebook app's protocol versions until it finds the app, or its absence.
    private static void waitForFacebookApp(boolean installed) throws InterruptedException {
        waitFor(() -> {
            // Each poll starts another asynchronous refresh; whether video content can be shown
            // follows whether the app was found.
            NativeProtocol.updateAllAvailableProtocolVersionsAsync();
            return ShareDialog.canShow(ShareVideoContent.class) == installed;
        });
    }

    // The SDK keeps the signed-in token in memory from one test to the next.
    @After
    public void signOut() {
        LoginManager.getInstance().logOut();
        // Cleared so that a /me request in a later test answers 404 until that test signs in.
        graphProfile = null;
    }

    private void start() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // The manifest's launch intent, so the activity starts with the action and category of a
        // home-screen launch.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives create, start, postCreate, resume and visible in that order.
        controller = Robolectric.buildActivity(LiteFacebookMessenger.class, launch).setup();
        activity = controller.get();
    }

    private ShadowActivity.IntentForResult pressLogin() {
        activity.findViewById(R.id.btn_login).performClick();
        // Takes the login activity the SDK started for a result, with the intent through which it
        // is answered.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void signIn() throws Exception {
        signIn(PROFILE);
    }

    // Signs in from the login button, as Facebook's login page answers; the Graph then answers with the
    // profile, whose picture is a red 60x40 image on this device.
    private void signIn(String profile) throws Exception {
        File picture = new File(app.getCacheDir(), "picture.png");
        writeImage(picture, 60, 40);
        start();
        Intent login = pressLogin().intent;
        // The SDK puts its login request in this bundle, and the answer is built from that same
        // object.
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // createTokenResult is not public, hence the reflection; it wraps a token as a successful
        // result for the given request.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // The user id 42 matches the profile's id, and the one granted permission is email.
        AccessToken token = new AccessToken("token", FacebookSdk.getApplicationId(), "42", Arrays.asList("email"), null, AccessTokenSource.WEB_VIEW, null, null);
        // Set before the result is delivered, because the handler decides at open time and signing
        // in opens the /me request.
        graphProfile = String.format(profile, Uri.fromFile(picture));
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent()
                .putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
        // Done only once the header shows the profile's name and the drawer layout is visible.
        waitFor(() -> "Ada Lovelace".contentEquals(((TextView) header(R.id.name)).getText()) && visible(R.id.drawer_layout));
    }

    private static void writeImage(File file, int width, int height) throws Exception {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Plain red, which the circle test expects at the picture's centre; PNG keeps the colour
        // exact.
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private <T extends View> T header(int id) {
        // The navigation view's first header, which holds the name, email and picture views.
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    // The header's picture once Glide has set it, else null.
    private Bitmap headerPicture() {
        Drawable shown = ((ImageView) header(R.id.img_profile)).getDrawable();
        // During a cross-fade, layer 1 is the image being faded in.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        // Null until the image arrives, which callers poll for through waitFor; getCurrent looks
        // through a wrapping drawable.
        return shown != null && shown.getCurrent() instanceof GlideBitmapDrawable
                ? ((GlideBitmapDrawable) shown.getCurrent()).getBitmap() : null;
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private WebView webView() {
        return (WebView) activity.findViewById(R.id.webview);
    }

    private String lastUrl() {
        // Null when the view has loaded nothing.
        return ((ShadowWebView) shadowOf(webView())).getLastLoadedUrl();
    }

    private Menu drawerMenu() {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private void selectInDrawer(int id) {
        // Runs the item as a tap would, then lets the drawer and the page settle.
        drawerMenu().performIdentifierAction(id, 0);
        idle();
    }

    private Toolbar toolbar() {
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    // A second of frames. Robolectric draws no frame itself, so each is drawn here to run the views' animations.
    private void idle() {
        // The size only gives draw a target; nothing reads these pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            // 60 frames of 16 ms each, about 960 ms of main-looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms real sleep, for background threads, and 20 ms of looper
        // time, so about 10 s real and 20 s simulated before the final assertion fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    private ShadowActivity.IntentForResult startedForResult() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    // The activity started last; the ones before it are dropped.
    private Intent started() {
        Intent last = shadowOf(app).getNextStartedActivity();
        // Null when nothing was started, which the privacy policy check relies on.
        shadowOf(app).clearNextStartedActivities();
        return last;
    }

    private void install(String packageName, Intent... handles) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // With no intents, the package is installed but resolves nothing; the permission test uses
        // this form.
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        // Every registered intent resolves to this one activity, named after the package.
        resolveInfo.activityInfo.name = packageName + ".Main";
        for (Intent intent : handles) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, resolveInfo);
        }
    }

    private static Intent launcher(String packageName) {
        // Limited to the package, as a lookup of that package's launcher activity would be.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
    }

    private static Intent browsable(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    private void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; online is a connected Wi-Fi network.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    // The Facebook app and its share protocol's versions, as the SDK finds them on a debug build in an emulator,
    // where it takes the app without checking its signature.
    private void withFacebookAppAndPermissions() throws Exception {
        ShadowBuild.setBrand("generic");
        FacebookSdk.getApplicationContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The platform activity that the SDK resolves for native sharing, with the default
        // category that implicit intents need.
        install(FACEBOOK_APP, new Intent("com.facebook.platform.PLATFORM_ACTIVITY").setPackage(FACEBOOK_APP)
                .addCategory(Intent.CATEGORY_DEFAULT));
        ProviderInfo versions = new ProviderInfo();
        versions.authority = FACEBOOK_APP + ".provider.PlatformProvider";
        versions.packageName = FACEBOOK_APP;
        versions.name = FACEBOOK_APP + ".Versions";
        // The versions provider is registered under the app's package and authority, and
        // ProtocolVersions then answers its queries.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(versions);
        Robolectric.setupContentProvider(ProtocolVersions.class, versions.authority);
        waitForFacebookApp(true);
        // Granted last, so later presses in the sharing tests reach the choosers without a prompt.
        shadowOf(app).grantPermissions(activity.permissions);
    }

    /**
     * Inherits the do-nothing provider methods, and only the version query answers.
     */
    public static class ProtocolVersions extends MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor versions = new MatrixCursor(new String[]{"version"});
            // One row per supported version, in the single version column.
            for (int version : new int[]{20130618, 20140204, 20141028}) {
                versions.addRow(new Object[]{version});
            }
            return versions;
        }
    }

    private static Bundle shareArgs(Intent share) {
        // The share's parameters as the native protocol carries them.
        return share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
    }

    // The photo that the Facebook app reads from the SDK's content provider.
    private Bitmap sharedPhoto(Intent share) throws Exception {
        // The first PHOTOS entry is a content URI, and opening it through the resolver reads back
        // what the app would receive.
        Uri photo = Uri.parse(shareArgs(share).getStringArrayList("PHOTOS").get(0));
        try (InputStream in = app.getContentResolver().openInputStream(photo)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private void choose(int item) {
        // In both choosers item 0 is the camera and item 1 the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void startShowsLoginSignedOutAndTheDrawerAfterAnEarlierSignIn() throws Exception {
        // A first start has no token, so the login screen shows.
        start();
        assertTrue(visible(R.id.login_screen));
        assertEquals(View.GONE, activity.findViewById(R.id.drawer_layout).getVisibility());

        signIn();
        // Destroying the first activity makes the next start a fresh one that finds the saved
        // token.
        controller.pause().stop().destroy();
        start();
        assertTrue(visible(R.id.drawer_layout));
        assertEquals(View.GONE, activity.findViewById(R.id.login_screen).getVisibility());
        assertEquals(HOME, lastUrl());
        // The email arrives later from the Graph, so it is polled for.
        waitFor(() -> "ada@example.org".contentEquals(((TextView) header(R.id.email)).getText()));
    }

    @Test
    public void loginButtonSignsInWithTheProfileOrTellsOfCancelAndError() throws Exception {
        start();
        // A cancel, and then an OK without a login result, give two different toasts, and the
        // login screen stays.
        shadowOf(activity).receiveResult(pressLogin().intent, Activity.RESULT_CANCELED, null);
        assertEquals("You've just canceled login, please try again", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(pressLogin().intent, Activity.RESULT_OK, new Intent());
        assertEquals("Login Error, please check your network connection", ShadowToast.getTextOfLatestToast());
        assertTrue(visible(R.id.login_screen));

        // Without the email, which the user may decline, the header still loads the picture.
        signIn(PROFILE.replace("\"email\":\"ada@example.org\",", ""));
        waitFor(() -> headerPicture() != null);
        assertEquals("", ((TextView) header(R.id.email)).getText().toString());

        // Called mid-test to drop the token and profile before signing in again with the email.
        signOut();
        signIn();
        waitFor(() -> "ada@example.org".contentEquals(((TextView) header(R.id.email)).getText()));
        assertEquals(HOME, lastUrl());
        assertEquals("Home", toolbar().getTitle());
        waitFor(() -> headerPicture() != null);
        Bitmap circle = headerPicture();
        // The output is square; the corner (0,0) lies outside the circle of radius width/2 around
        // the middle, so it is clear, while the centre keeps the picture's red.
        assertEquals(circle.getWidth(), circle.getHeight());
        assertEquals(Color.TRANSPARENT, circle.getPixel(0, 0));
        assertEquals(Color.RED, circle.getPixel(circle.getWidth() / 2, circle.getHeight() / 2));
    }

    @Test
    public void drawerSectionsLoadTheirPageTitleCheckedItemAndToolbarMenu() throws Exception {
        signIn();
        // Home is shown after sign-in, so walking from the last item down makes each step a change
        // of section.
        String[] titles = {"Home", "Friends", "Messages", "Notifications", "Chat", "Photos", "Groups", "Settings"};
        // The toolbar hides the quick action of the page being shown, or Home's on pages without
        // one, which leaves three.
        int[] ownAction = {R.id.action_home, R.id.action_friends, R.id.action_messages, R.id.action_notification,
                R.id.action_home, R.id.action_home, R.id.action_home, R.id.action_home};
        for (int section = 7; section >= 0; section--) {
            selectInDrawer(drawerMenu().getItem(section).getItemId());
            assertEquals(SECTION_URLS[section], lastUrl());
            assertEquals(titles[section], toolbar().getTitle());
            assertTrue(drawerMenu().getItem(section).isChecked());
            assertEquals(3, toolbar().getMenu().size());
            assertNull(toolbar().getMenu().findItem(ownAction[section]));
        }
    }

    @Test
    public void toolbarQuickActionsOpenTheirSections() throws Exception {
        signIn();
        int[] actions = {R.id.action_friends, R.id.action_messages, R.id.action_notification, R.id.action_home};
        // SECTION_URLS indices for the actions; Home comes last, so it follows another page.
        int[] sections = {1, 2, 3, 0};
        for (int i = 0; i < actions.length; i++) {
            toolbar().getMenu().performIdentifierAction(actions[i], 0);
            idle();
            assertEquals(SECTION_URLS[sections[i]], lastUrl());
        }
    }

    @Test
    public void fabMenuOpensMeAndHomeSharesTheLinkAndExits() throws Exception {
        signIn();
        // fab1 opens the profile page, fab2 goes home, fab6 shares a link and closes the menu, and
        // fab5 exits.
        click(R.id.fab1);
        assertEquals(HOME + "/me", lastUrl());
        click(R.id.fab2);
        assertEquals(HOME, lastUrl());
        click(R.id.fab6);
        // fab6 starts the SDK's own share activity, with the link in its params bundle.
        Intent share = started();
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://developers.facebook.com/android", shareArgs(share).getBundle("params").getString("link"));
        assertFalse(((FloatingActionMenu) activity.findViewById(R.id.menu_fb)).isOpened());
        click(R.id.fab5);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoNeedsTheFacebookAppThenPostsFromCameraOrDownscaledFromGallery() throws Exception {
        signIn();
        // Without the Facebook app, the button only shows a toast.
        click(R.id.fab3);
        assertEquals("This feature best support if you still keep facebook app", ShadowToast.getTextOfLatestToast());

        withFacebookAppAndPermissions();
        click(R.id.fab3);
        assertEquals("Image Chooser:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        choose(0);
        ShadowActivity.IntentForResult camera = startedForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera hands back an 8x6 thumbnail in the data extra, and the shared photo keeps its
        // width of 8.
        Bitmap shot = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        Intent share = startedForResult().intent;
        assertEquals(FACEBOOK_APP, share.getPackage());
        assertEquals(8, sharedPhoto(share).getWidth());

        File big = new File(app.getCacheDir(), "big.png");
        writeImage(big, 1600, 1200);
        Uri picked = Uri.parse("content://org.example.gallery/images/7");
        // The cursor answers any column lookup with 0 and any string with the big file's path, so
        // the picked URI leads to that file.
        shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return big.getPath();
            }
        });
        click(R.id.fab3);
        choose(1);
        shadowOf(activity).receiveResult(startedForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap posted = sharedPhoto(startedForResult().intent);
        // 1600x1200 arrives as 400x300: a quarter on each side, with the 4:3 ratio kept.
        assertEquals(400, posted.getWidth());
        assertEquals(300, posted.getHeight());
    }

    @Test
    public void videoFromCameraOrGalleryReachesTheShareIntentWithItsUri() throws Exception {
        signIn();
        withFacebookAppAndPermissions();
        // Item 0 records with the camera and item 1 picks from the gallery; either URI becomes the
        // VIDEO argument.
        for (int item = 0; item <= 1; item++) {
            click(R.id.fab4);
            assertEquals("Video Chooser:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            choose(item);
            Uri video = Uri.parse("content://media/external/video/media/" + item);
            shadowOf(activity).receiveResult(startedForResult().intent, Activity.RESULT_OK, new Intent().setData(video));
            Intent share = startedForResult().intent;
            assertEquals(FACEBOOK_APP, share.getPackage());
            assertEquals(video.toString(), shareArgs(share).getString("VIDEO"));
            assertEquals("Upload Video", shareArgs(share).getString("TITLE"));
        }
    }

    @Test
    public void permissionsAreAskedWithRationaleOrSettingsAndOnlyAFullGrantOpensTheChooser() throws Exception {
        signIn();
        // Installed without intents, the app is found but offers no share protocol, and the press
        // leads to a request for all permissions with code 100 instead of the toast.
        install(FACEBOOK_APP);
        click(R.id.fab3);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(activity.permissions, request.requestedPermissions);

        int granted = PackageManager.PERMISSION_GRANTED;
        // One denial gives a toast; an empty result, as an interrupted request returns, gives
        // another and opens no chooser.
        activity.onRequestPermissionsResult(100, activity.permissions,
                new int[]{granted, PackageManager.PERMISSION_DENIED, granted, granted, granted});
        assertEquals("Unable to get Permission", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Only a grant of all five opens the image chooser.
        activity.onRequestPermissionsResult(100, activity.permissions, new int[]{granted, granted, granted, granted, granted});
        assertEquals("Image Chooser:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("We take all permission, may be need restart to apply", ShadowToast.getTextOfLatestToast());

        // Asked before, no rationale: the prompt leads to the app's settings.
        click(R.id.fab3);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Multiple Permissions", shadowOf(prompt).getTitle());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = startedForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:hat.studio.litefbmessenger", settings.intent.getDataString());
        // Stopped as if the settings screen were in front, where one permission is granted before
        // returning.
        controller.pause().stop();
        shadowOf(app).grantPermissions(activity.permissions[0]);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // Coming back from settings opens the chooser even though the result is a cancel.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Image Chooser:", shadowOf(chooser).getTitle());
        // The chooser opens once on that return, and no later resume opens it again.
        controller.restart().resume();
        controller.pause().resume();
        assertSame(chooser, ShadowAlertDialog.getLatestAlertDialog());

        // A permission the user refused before: the rationale, whose Grant asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(activity.permissions[3], true);
        click(R.id.fab3);
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This app needs Camera, Location, Read and Storage permissions.", shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Grant started a new permission request.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    // A finger pulls the page down from near the top of the window.
    private void pull() {
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // Down at y 150, then thirty moves of 10 px to y 450, all stamped with one time.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 150, 0));
        for (int y = 160; y <= 450; y += 10) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 450, 0));
        // The spinner's animation ends on a drawn frame, and the frames drawn here all keep one drawing time.
        ViewGroup swipe = (ViewGroup) activity.findViewById(R.id.swipeContainer);
        for (int child = 0; child < swipe.getChildCount(); child++) {
            if (swipe.getChildAt(child).getAnimation() != null) {
                // Backdating the start by a minute lets the first drawn frame find the spinner's
                // animation over.
                swipe.getChildAt(child).getAnimation().setStartTime(-60000);
            }
        }
        idle();
        // Four more seconds of looper time for work posted after the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void pullToRefreshReloadsTheSectionAndOfflineShowsTheErrorView() throws Exception {
        signIn();
        // Offline before a fresh start, the page stays hidden and the error view shows.
        setOnline(false);
        start();
        assertEquals(View.GONE, webView().getVisibility());
        assertTrue(visible(R.id.network_error));
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
        // A second toast follows on its own, so it is waited for before counting.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        pull();
        // Pulling while offline adds a third toast and loads no URL in this activity.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(lastUrl());

        setOnline(true);
        // Back online, the same gesture loads Home and swaps the error view for the page.
        pull();
        assertEquals(HOME, lastUrl());
        assertTrue(visible(R.id.webview));
        assertEquals(View.GONE, activity.findViewById(R.id.network_error).getVisibility());
    }

    private boolean followLink(String url) {
        // Every method of the proxy answers with the link's Uri, so getUrl gives the link under
        // test.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        // true means the app took the link elsewhere and the page does not load it.
        return shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), request);
    }

    @Test
    public void linksStayForFacebookGoToAnAppOtherwiseAndChatLinksOpenMessenger() {
        start();
        // Facebook links load in the page, and so do other links while no app can open them.
        assertFalse(followLink(HOME + "/groups"));
        assertEquals(HOME + "/groups", lastUrl());
        String page = "https://example.org/page";
        assertFalse(followLink(page));
        assertEquals(page, lastUrl());
        install("org.example.browser", browsable(page));
        // Once an app can view the link, the link leaves the page for that app.
        assertTrue(followLink(page));
        assertEquals(Uri.parse(page), started().getData());

        // A chat deep link while neither messenger package is installed opens the store page of
        // the lite one.
        String chat = "intent://user/42#Intent;scheme=fb-messenger;end";
        assertTrue(followLink(chat));
        assertEquals("market://details?id=com.facebook.mlite", started().getDataString());
        install("com.facebook.orca", launcher("com.facebook.orca"));
        // A store link to a package that is installed launches that package instead of the store.
        assertTrue(followLink("market://details?id=com.facebook.orca"));
        assertEquals("com.facebook.orca", started().getComponent().getPackageName());
        install("com.facebook.mlite", launcher("com.facebook.mlite"));
        // With the lite package installed, chat links open it.
        assertTrue(followLink(chat));
        assertEquals("com.facebook.mlite", started().getComponent().getPackageName());
    }

    // The device's media provider, which Android asks to scan a camera's file:// output before the camera starts.
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            // Hands back a file URI for the path it is given, as the scan's result.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void fileUploadOffersTheCameraAndDeliversThePickedFileOrNull() throws Exception {
        // Registered under the media store's authority before the activity exists.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        start();
        // An app that can capture images makes the chooser offer a capture intent among its
        // initial intents.
        install("org.example.camera", new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        List<Uri[]> delivered = new ArrayList<>();
        ValueCallback<Uri[]> callback = delivered::add;
        shadowOf(webView()).getWebChromeClient().onShowFileChooser(webView(), callback, null);
        ShadowActivity.IntentForResult chooser = startedForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent cameraOption = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraOption.getAction());
        // A picker of videos alone is offered too.
        ComponentName videos = new ComponentName("org.example.videos", "org.example.videos.Pick");
        IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT, "video/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(videos);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(videos, pick);
        // Resolved now, exactly the one picker matches, so the content intent is a GET_CONTENT
        // with the openable category and a type the video filter accepts.
        Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(1, app.getPackageManager().queryIntentActivities(content, 0).size());
        Uri picked = Uri.parse("content://media/external/images/media/9");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked URI comes back as a one-element array.
        assertArrayEquals(new Uri[]{picked}, delivered.get(0));

        shadowOf(webView()).getWebChromeClient().onShowFileChooser(webView(), callback, null);
        // A cancel still calls back, with null.
        shadowOf(activity).receiveResult(startedForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(delivered.get(1));
    }

    @Test
    public void logoutConfirmedSignsOutAndRefreshesWhileCancelOnlyCloses() throws Exception {
        signIn();
        selectInDrawer(R.id.nav_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog.
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        // A blank page first shows that the later Home load comes from the confirm.
        webView().loadUrl("about:blank");
        selectInDrawer(R.id.nav_logout);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_logout).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(HOME, lastUrl());
        // A fresh start shows the login screen, so the token is gone.
        start();
        assertTrue(visible(R.id.login_screen));
    }

    @Test
    public void drawerExtrasShareTheAppAndOpenAboutUsAndThePrivacyPolicy() throws Exception {
        signIn();
        selectInDrawer(R.id.nav_share);
        // The share text ends with the app's store page.
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=hat.studio.litefbmessenger"));
        selectInDrawer(R.id.nav_privacy_policy);
        // With no app to view it, the policy link starts nothing.
        assertNull(started());
        String policy = "https://drive.google.com/open?id=PRIVACY_POLICY_DOCUMENT_ID";
        install("org.example.browser", browsable(policy));
        selectInDrawer(R.id.nav_privacy_policy);
        assertEquals(policy, started().getDataString());

        selectInDrawer(R.id.nav_about_us);
        // About us first opens the store's market link for the publisher.
        assertEquals("market://search?q=pub:SamplePublisher", started().getDataString());
        // From here a start with no resolving activity fails, so the next press falls back to the
        // web store link.
        shadowOf(app).checkActivities(true);
        String webStore = "http://play.google.com/store/search?q=pub:SamplePublisher";
        install("org.example.browser", new Intent(Intent.ACTION_VIEW, Uri.parse(webStore)));
        selectInDrawer(R.id.nav_about_us);
        assertEquals(webStore, started().getDataString());
    }

    @Test
    public void backClosesFabMenuThenDrawerThenGoesBackAndExitsOnASecondPress() throws Exception {
        signIn();
        FloatingActionMenu fabMenu = (FloatingActionMenu) activity.findViewById(R.id.menu_fb);
        // Opened without animation; idle lets the menu settle.
        fabMenu.open(false);
        idle();
        assertTrue(fabMenu.isOpened());
        activity.onBackPressed();
        idle();
        assertFalse(fabMenu.isOpened());
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the back press finds it open at once.
        drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        ShadowWebView web = shadowOf(webView());
        web.setCanGoBack(true);
        // With history, the key goes back once in the page.
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        // Without history, the first press warns and the second finishes.
        activity.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsShowOnEveryThirdActionWhenLoadedAndTheBannerFollowsTheActivityAndKeyboard() throws Exception {
        signIn();
        // The banner's text follows the activity: Ad, Ad (paused), Ad again, and empty after
        // destroy.
        TextView banner = (TextView) activity.findViewById(R.id.baner_ads);
        assertEquals("Ad", banner.getText().toString());
        controller.pause();
        assertEquals("Ad (paused)", banner.getText().toString());
        controller.resume();
        assertEquals("Ad", banner.getText().toString());

        // The first action shows an ad dialog at once; after it is cancelled, three more actions
        // bring no other.
        activity.findViewById(R.id.fab2).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().cancel();
        for (int action = 2; action <= 4; action++) {
            activity.findViewById(R.id.fab2).performClick();
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // A second of frames runs the queued work, after which one of the next three actions shows
        // a second ad.
        idle();
        for (int action = 5; action <= 7; action++) {
            activity.findViewById(R.id.fab2).performClick();
        }
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        View root = activity.findViewById(R.id.root_view);
        View decor = root.getRootView();
        assertTrue(visible(R.id.menu_fb));
        // Growing the window 500 px past the content looks like a keyboard taking space, and the
        // global-layout callback then hides the menu and the banner.
        decor.layout(0, 0, decor.getWidth(), decor.getHeight() + 500);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu_fb).getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        // 30 s of looper time lets the countdown finish and show the banner again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, banner.getVisibility());

        controller.pause().stop().destroy();
        assertEquals("", banner.getText().toString());
    }
}
