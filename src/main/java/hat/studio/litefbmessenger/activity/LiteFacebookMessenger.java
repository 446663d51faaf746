/*
 * Hosts the Facebook mobile site in a WebView behind a Facebook SDK login screen, with a
 * navigation drawer, toolbar menu and floating buttons that pick a numbered section and reload its
 * page. The section index in selectedSection drives the drawer check mark, toolbar title, options
 * menu and loaded URL together through refreshCurrentPage. Photo and video posting runs through a
 * permission check, a chooser dialog, onActivityResult and the SDK share dialog, with mediaType
 * remembering which chooser to reopen after permission prompts or the settings screen. File inputs
 * on web pages are served by a chrome client whose pending callback is answered in
 * onActivityResult. Banner and interstitial ads are loaded here, and counted user actions may show
 * the interstitial on every third count starting with the first.
 */
package hat.studio.litefbmessenger.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import hat.studio.litefbmessenger.R;
import hat.studio.litefbmessenger.custom.CircleTransform;
import hat.studio.litefbmessenger.custom.CountdownAdTimer;
import hat.studio.litefbmessenger.custom.NestedScrollWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer item listener itself, so onNavigationItemSelected receives drawer clicks
 * once onCreate registers this activity on the navigation view.
 */
public class LiteFacebookMessenger extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    // Instance Fields
    private static int selectedSection = 0;
    /**
     * Drawer view found in setupNavHeader; updateNavSelection checks its menu item at position
     * selectedSection, so the drawer menu order must follow the section numbers used in this
     * class.
     */
    private NavigationView navigationView;
    /**
     * Receives activity results in onActivityResult; the login button registers on the instance
     * created in initFacebookSdk, and shareFacebookLink replaces this field with a new manager
     * each time it runs.
     */
    private CallbackManager callbackManager;
    private NestedScrollWebView webView;
    private SwipeRefreshLayout swipeRefresh;
    private LoginButton loginButton;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    /**
     * Set just before opening the app settings screen for request 101; cleared by onActivityResult
     * when the camera permission is granted, otherwise by onPostResume, so one trip to settings
     * opens the media chooser at most once.
     */
    private boolean returnedFromSettings = false;
    /**
     * Section titles from resources, indexed by selectedSection in updateTitle, so the array needs
     * an entry for every section number from 0 to 7.
     */
    private String[] navTitles;

    // A CALLBACK TO HANDLE FILE UPLOADS REQUEST FROM HTML
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending web page upload set by onShowFileChooser and answered and cleared in
     * onActivityResult for request 107; a new chooser first answers any older pending one with
     * null.
     */
    private ValueCallback<Uri[]> uploadCallbackMulti;
    /**
     * Path of the capture file prepared for the last web chooser, stored with a file: prefix so
     * Uri.parse yields a file URI; it becomes the upload result when the camera returns no data.
     */
    private String cameraPhotoPath;
    // Chooser to open once permissions are granted: 3 image, 4 video
    private static int mediaType = 3;

    // Fallback result for the pre-Lollipop upload callback
    private Uri cameraUri = null;

    /**
     * Floating menu holding the six action buttons; it closes after every button click and is
     * hidden while the soft keyboard appears to be open.
     */
    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabMe;
    private FloatingActionButton fabHome;
    private FloatingActionButton fabPhoto;
    private FloatingActionButton fabVideo;
    private FloatingActionButton fabExit;
    private FloatingActionButton fabShare;
    /**
     * Shown in place of the WebView when the first load finds no network; a successful refresh,
     * section load or profile button click hides it again.
     */
    private View networkErrorView;
    /**
     * Root layout observed for global layout changes so the keyboard check can run on every layout
     * pass.
     */
    private View rootView;

    /**
     * Parsed picture objects from the latest Graph profile response; they are only read inside the
     * response callback that fills them.
     */
    private JSONObject pictureDataJson;
    private JSONObject pictureJson;
    /**
     * Header views kept by setupNavHeader and filled with the name, email and avatar from the
     * profile response.
     */
    private TextView nameText, emailText;
    private ImageView profileImage;
    /**
     * Login screen shown while no access token exists; ProfileLoadTask hides it and shows the
     * drawer layout after login.
     */
    private RelativeLayout loginScreen;
    /**
     * Time of the last back press that reached the exit check, static so it outlives this activity
     * instance; onBackPressed compares it with a 2000 ms window.
     */
    private static long lastBackPressTime;

    // Android M permission
    private SharedPreferences permissionPrefs;
    /**
     * Set to the activity itself in onCreate and used wherever a context is needed, including the
     * dialog builders, which need an activity context rather than the application one.
     */
    private Context appContext;
    /**
     * Runtime permissions the media choosers need; checkPermissions and onRequestPermissionsResult
     * address them by index 0 to 4, and index 0 also keys the stored asked-before flag, so the
     * order matters.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // user action
    private int actionCount = 0;

    //banner ads
    protected AdView bannerAd;

    // Interstitial ADS
    private InterstitialAd interstitialAd;

    /**
     * Share dialog created once in onCreate and used by postImage and postVideo for picked or
     * captured media.
     */
    private ShareDialog shareDialog;

    // Provind ready custom Toast Message
    private void showMessage(Context appContext, int caseType, int duration) {
        // Maps a case number to a fixed toast text: 0 login error, 1 login cancelled, 2 and 3
        // network errors, 4 the Facebook app hint, 5 the permission notice; any other number shows
        // nothing.
        switch (caseType) {
            case 0:
                Toast.makeText(appContext, "Login Error, please check your network connection", duration).show();
                break;
            case 1:
                Toast.makeText(appContext, "You've just canceled login, please try again", duration).show();
                break;
            case 2:
                Toast.makeText(appContext, "Error, please check your network connection", duration).show();
                break;
            case 3:
                Toast.makeText(appContext, "Error, please check your network connection", duration).show();
                break;
            case 4:
                Toast.makeText(appContext, "This feature best support if you still keep facebook app", duration).show();
                break;
            case 5:
                Toast.makeText(appContext, "We take all permission, may be need restart to apply", duration).show();
                break;
        }
    }

    // Check if Application Installed or Not
    public static boolean isAppInstalled(Context appContext, String uri) {
        // Scans the full installed package list and compares each package name with uri exactly,
        // returning true on the first match; a null list gives false.
        List<PackageInfo> getPackages = appContext.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
        String tmpInfo = null;
        if (getPackages != null) {
            for (int i=0; i < getPackages.size(); i++) {
                PackageInfo packageInfo = getPackages.get(i);
                tmpInfo = packageInfo.packageName;
                if (tmpInfo != null && tmpInfo.equals(uri)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Open Web Browser
    private void openUrl(Context context, String url) {
        // Starts a browsable view intent only when some activity resolves it, so no
        // ActivityNotFoundException can arise here; with no handler the call does nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    // Confirm logout
    private void showLogoutDialog(Context appContext){
        // Shows a non-cancelable dialog, so only its two buttons close it. Confirming logs out of
        // the SDK only when online, then always reloads the current section before dismissing.
        final Dialog logOutDialog = new Dialog(appContext);
        logOutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logOutDialog.setContentView(R.layout.log_in_out_dialog_layout);
        logOutDialog.getWindow().getAttributes().windowAnimations = R.style.DialogLogoutAnimation;
        logOutDialog.setCancelable(false);
        Button okButton = (Button)logOutDialog.findViewById(R.id.confirm_logout);
        Button cancelButton = (Button)logOutDialog.findViewById(R.id.cancel_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()){
                    LoginManager.getInstance().logOut();
                }
                refreshCurrentPage();
                logOutDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOutDialog.dismiss();
            }
        });
        logOutDialog.show();
    }


    /**
     * Handles request 103: resolves the picked image URI to a file path through the media DATA
     * column, decodes a downsampled bitmap and passes it to postImage; a null intent or cursor
     * leaves the path empty and nothing is posted.
     */
    private void handleGalleryResult(Intent data) {
        Uri selectedImage = (data != null) ? data.getData() : null;
        String selectedImagePath = "";

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = (selectedImage != null) ? managedQuery(selectedImage, filePathColumn, null, null, null) : null;

        if(cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            selectedImagePath = cursor.getString(column_index);
        }

        Bitmap bm = null;
        if (selectedImagePath != "") {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the image size without allocating pixels, so the sample
            // size can be chosen before the real decode.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(selectedImagePath, options);
            final int REQUIRED_SIZE = 200;
            int scale = 1;
            // Doubles scale while one more halving keeps both sides at least 200. For 1600x1200,
            // scale 1 checks 800x600 and becomes 2, scale 2 checks 400x300 and becomes 4, scale 4
            // checks 200x150 and stops, so the decode is about 400x300.
            while (options.outWidth / scale / 2 >= REQUIRED_SIZE && options.outHeight / scale / 2 >= REQUIRED_SIZE)
                scale *= 2;
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            // Second decode with the chosen sample size; it returns null when the file cannot be
            // decoded, and then nothing is posted.
            bm = BitmapFactory.decodeFile(selectedImagePath, options);
        }
        if (bm != null){
            postImage(bm);
        }
    }

    /**
     * Handles request 104 by passing the picked video URI straight to postVideo.
     */
    private void handleVideoGalleryResult(Intent data){
        Uri selectedVideo = data.getData();
        postVideo(selectedVideo);
    }

    /**
     * Handles request 102: takes the bitmap the camera app returns in the data extra, saves it as
     * a full-quality JPEG in the public DCIM folder named with the current millisecond time, then
     * posts the bitmap.
     */
    private void handleCameraResult(Intent data) {
        Bitmap bitmap = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (data != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        }
        // When no bitmap came back the byte stream is empty, so the file is still created with no
        // bytes and nothing is posted afterwards.
        File destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_" + System.currentTimeMillis() + ".jpg");

        FileOutputStream fo = null;
        // Write failures are only logged; the post below still runs because it uses the bitmap in
        // memory, not the saved file.
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (bitmap != null){
            postImage(bitmap);
        }
    }

    /**
     * Builds a timestamped .mp4 path inside a MyCameraVideo folder under DCIM, creating the folder
     * if needed. It returns null when the folder cannot be made or when type is not the video
     * media type, since only that type sets mediaFile.
     */
    private static File createMediaFile(int type) {
        File mediaFile = null;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MyCameraVideo");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()){
            Log.d("MyCameraVideo", "Failed to create directory MyCameraVideo.");
        } else {
            // Create a media file name
            java.util.Date date= new java.util.Date();
            String id = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());
            if(type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO){
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + id + ".mp4");
            }
        }
        return mediaFile;
    }

    /**
     * Handles request 105 by posting the recorded video URI; a null URI posts nothing.
     */
    private void handleCameraVideoResult(Intent data) {
        Uri videoUri = data.getData();

        if (videoUri != null){
            postVideo(videoUri);
        }
    }

    /**
     * Opens the chooser for mediaType at once when all five permissions are held. Otherwise it
     * takes one of three paths: a rationale dialog that requests again, a dialog leading to the
     * app settings screen, or a plain request; requests use code 100 and the settings trip uses
     * 101.
     */
    private void checkPermissions(int mediaType) {
        int cameraPermission = android.support.v4.app.ActivityCompat.checkSelfPermission(appContext, permissions[0]);
        int locationFine = android.support.v4.app.ActivityCompat.checkSelfPermission(appContext, permissions[1]);
        int locationCoarse = android.support.v4.app.ActivityCompat.checkSelfPermission(appContext, permissions[2]);
        int readExternal = android.support.v4.app.ActivityCompat.checkSelfPermission(appContext, permissions[3]);
        int writeExternal = android.support.v4.app.ActivityCompat.checkSelfPermission(appContext, permissions[4]);

        if (cameraPermission == PackageManager.PERMISSION_GRANTED
                && locationFine == PackageManager.PERMISSION_GRANTED
                && locationCoarse == PackageManager.PERMISSION_GRANTED
                && readExternal == PackageManager.PERMISSION_GRANTED
                && writeExternal == PackageManager.PERMISSION_GRANTED) {
            launchMediaChooser(mediaType);
        } else {
            // A set rationale flag means the user denied before without blocking further prompts,
            // so a dialog explains the need and then asks again.
            if(android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])
                    || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])
                    || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[2])
                    || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[3])
                    || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[4])){
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs Camera, Location, Read and Storage permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        android.support.v4.app.ActivityCompat.requestPermissions(LiteFacebookMessenger.this, permissions, 100);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if(permissionPrefs.getBoolean(permissions[0], false)){//Prompt Settings
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs Camera, Location, Read and Storage permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Set before launching so onActivityResult and onPostResume know the
                        // return came from the settings screen.
                        returnedFromSettings = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 101);
                        Toast.makeText(getBaseContext(), "Go to Permissions to Grant Camera, Loaction, Read and Storage permissions.", Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                //just request the permission
                android.support.v4.app.ActivityCompat.requestPermissions(this,permissions,100);
            }
            // Written after the branch, so the first miss takes the plain request path and later
            // misses without a rationale go to settings.
            SharedPreferences.Editor editor = permissionPrefs.edit();
            editor.putBoolean(permissions[0], true);
            editor.commit();
        }
    }

    /**
     * Opens the image chooser for 3 or the video chooser for 4, the values stored in mediaType;
     * any other value does nothing.
     */
    private void launchMediaChooser(int mediaType) {
        switch (mediaType) {
            case 3:
                showImageChooser();
                break;
            case 4:
                showVideoChooser();
                break;
            default:
                break;
        }
    }

    /**
     * True only when an active network exists and reports connected; no active network gives
     * false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Creates a new callback manager, stores it in the shared field so onActivityResult forwards
     * later results to it, registers empty callbacks, and shows a link share only when the dialog
     * can show link content.
     */
    private void shareFacebookLink() {
        ShareDialog linkShareDialog = new ShareDialog(this);
        callbackManager = CallbackManager.Factory.create();
        linkShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

            }
            @Override
            public void onCancel() {

            }
            @Override
            public void onError(FacebookException error) {

            }
        });
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse("http://developers.facebook.com/android")).build();
            linkShareDialog.show(content);
        }
    }

    /**
     * Offers camera or gallery; the camera uses request 102 and the gallery pick 103, both
     * finished in onActivityResult. Items are matched by their text, so renaming a label also
     * needs the matching comparison changed.
     */
    private void showImageChooser() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle("Image Chooser:");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 102);
                } else if (items[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), 103);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Same flow as showImageChooser for video: recording uses request 105 and the gallery pick
     * uses 104.
     */
    private void showVideoChooser() {
        final CharSequence[] items = {"Take Video", "Choose from Gallery", "Cancel"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle("Video Chooser:");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Video")) {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    startActivityForResult(intent, 105);
                } else if (items[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("video/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), 104);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Finds the navigation view, inflates the drawer header with a null parent, which the lint
     * suppression covers, adds it and keeps its name, email and avatar views; onCreate calls it
     * before registering the drawer listener on navigationView.
     */
    @SuppressLint("InflateParams")
    private void setupNavHeader() {
        navigationView = (NavigationView)findViewById(R.id.nav_view);
        View headerNavigationView = LayoutInflater.from(this).inflate(R.layout.nav_header_main, null);
        navigationView.addHeaderView(headerNavigationView);
        nameText = (TextView) headerNavigationView.findViewById(R.id.name);
        profileImage = (ImageView) headerNavigationView.findViewById(R.id.img_profile);
        emailText = (TextView) headerNavigationView.findViewById(R.id.email);
    }

    /**
     * Starts the Graph me request off the main thread and, once doInBackground returns, switches
     * the UI from the login screen to the home section.
     */
    private class ProfileLoadTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return loadProfile(params);
        }

        /**
         * Only builds and enqueues the request, so it returns at once; the header views are filled
         * later in the callback, possibly after onPostExecute has already shown the drawer.
         */
        protected Void loadProfile (Void... params) {
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // Reads the response body rather than the object argument; a null body
                            // leaves the header unchanged.
                            JSONObject nameInfo = response.getJSONObject();
                            if (nameInfo != null) {
                                try {
                                    // getString throws JSONException when name or picture is
                                    // missing, which skips everything after it; email uses
                                    // optString, which yields an empty string when absent.
                                    nameText.setText(nameInfo.getString("name"));
                                    emailText.setText(nameInfo.optString("email"));

                                    // The picture field holds a nested data object, which in turn
                                    // holds url; both levels are parsed again from their string
                                    // form.
                                    pictureJson = new JSONObject(nameInfo.getString("picture"));
                                    if (pictureJson != null) {
                                        pictureDataJson = new JSONObject(pictureJson.getString("data"));
                                    }

                                    // Skips the avatar load once the activity is finishing, so
                                    // Glide is not asked to load into a closing activity.
                                    if (pictureDataJson != null && !isFinishing()) {
                                        // Loads the avatar center-cropped with a half-size
                                        // thumbnail first, reshaped by CircleTransform and cached
                                        // on disk for both the source and the transformed result.
                                        Glide.with(LiteFacebookMessenger.this)
                                                .load(pictureDataJson.getString("url"))
                                                .centerCrop()
                                                .thumbnail(0.5f)
                                                .bitmapTransform(new CircleTransform(appContext))
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(profileImage);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Requests the fields read in the callback, with the picture sized 120 by 120.
            parameters.putString("fields", "id,name,link,email,picture.width(120).height(120)");
            request.setParameters(parameters);
            request.executeAsync();
            return null;
        }
        /**
         * Runs on the main thread after doInBackground; the posted runnable resets to section 0,
         * loads it and swaps the login screen for the drawer layout.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Handler handler;
            handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    selectedSection = 0;
                    refreshCurrentPage();
                    loginScreen.setVisibility(View.GONE);
                    drawerLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Each of the eight section items counts one action, restarts the banner timer and sets
     * selectedSection to 0 through 7; share, about, privacy and logout return early, so they
     * neither count nor reach the ad check nor reload. Unknown items fall back to section 0
     * without counting.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_home:
                actionCount++;
                new CountdownAdTimer(bannerAd, 30000, 1000).start();
                // Home also scrolls the WebView to the top before the page reloads.
                webView.scrollTo(0, 0);
                selectedSection = 0;
                break;
            case R.id.nav_friends:
                actionCount++;
                new CountdownAdTimer(bannerAd, 30000, 1000).start();
                selectedSection = 1;
                break;
            case R.id.nav_messages:
                actionCount++;
                new CountdownAdTimer(bannerAd, 30000, 1000).start();
                selectedSection = 2;
                break;
            case R.id.nav_notifications:
                actionCount++;
                new CountdownAdTimer(bannerAd, 30000, 1000).start();
                selectedSection = 3;
                break;
            case R.id.nav_chat:
                actionCount++;
                new CountdownAdTimer(bannerAd, 30000, 1000).start();
                selectedSection = 4;
                break;
            case R.id.nav_photo:
                actionCount++;
                new CountdownAdTimer(bannerAd, 30000, 1000).start();
                selectedSection = 5;
                break;
            case R.id.nav_group:
                actionCount++;
                new CountdownAdTimer(bannerAd, 30000, 1000).start();
                selectedSection = 6;
                break;
            case R.id.nav_settings:
                actionCount++;
                new CountdownAdTimer(bannerAd, 30000, 1000).start();
                selectedSection = 7;
                break;
            case R.id.nav_share:
                shareAppText(appContext);
                return true;
            case R.id.nav_about_us:
                openPlayStoreDeveloper(appContext);
                drawerLayout.closeDrawers();
                return true;
            case R.id.nav_privacy_policy:
                openUrl(appContext,"https://drive.google.com/open?id=PRIVACY_POLICY_DOCUMENT_ID");
                drawerLayout.closeDrawers();
                return true;
            case R.id.nav_logout:
                showLogoutDialog(appContext);
                drawerLayout.closeDrawers();
                return true;
            default:
                selectedSection = 0;
        }
        // Shows the interstitial on counts 1, 4, 7 and so on, since each leaves remainder 1 when
        // divided by 3; counts 2, 3, 5 and 6 are skipped. The default case reaches this check
        // without counting.
        if (actionCount > 0 && actionCount % 3 == 1){
            showInterstitialAd();
        }
        if (item.isChecked()) {
            item.setChecked(false);
        } else {
            item.setChecked(true);
        }
        item.setChecked(true);
        // Reloads the page for the new section and refreshes the title, drawer check and options
        // menu.
        refreshCurrentPage();
        return true;
    }

    /**
     * Sends plain text with a store listing link built from this app's package name, letting the
     * user pick the receiving app.
     */
    public void shareAppText(Context context) {
        String appPackageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "An excellent Facebook & Messenger lite version: " + "https://play.google.com/store/apps/details?id=" + appPackageName);
        intent.setType("text/plain");
        context.startActivity(intent);
    }
    /**
     * Wraps createMediaFile in a file URI; only the video media type yields a file, other types
     * give a null file.
     */
    public Uri createMediaUri(int mediaType){
        return Uri.fromFile(createMediaFile(mediaType));
    }

    /**
     * Must run before setupLoginButton, which registers on the callback manager created here, and
     * before onCreate inflates the layout holding the login button.
     */
    protected void initFacebookSdk() {
        FacebookSdk.sdkInitialize(getApplicationContext()); //initialize your app with the Facebook Platform
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded first so SDK login and share dialogs receive their results whatever the
        // request code.
        callbackManager.onActivityResult(requestCode, resultCode, intent);

        // Deliver the result of the web page file chooser
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            // Request 107 comes from FileChooserChromeClient. A result without data means the
            // camera wrote to the prepared file, so cameraPhotoPath is returned; a picked item
            // returns its data string; a cancel returns null.
            if (requestCode == 107) {
                if (uploadCallbackMulti == null) return;
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null || intent.getData() == null) {
                        if (cameraPhotoPath != null) {
                            results = new Uri[]{Uri.parse(cameraPhotoPath)};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // The callback is answered even with null and then cleared, so the page can open a
                // new chooser later.
                if (uploadCallbackMulti != null) {
                    uploadCallbackMulti.onReceiveValue(results);
                    uploadCallbackMulti = null;
                }
            }
        }
        else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            // Request 106 on older releases answers the single-file callback with the picked URI,
            // cameraUri when no intent came back, or null on cancel; exceptions are shown as a
            // toast.
            if (requestCode == 106) {
                if (uploadCallback == null) return;
                Uri result = null;
                try {
                    result = (resultCode != RESULT_OK) ? null : (intent == null) ? cameraUri : intent.getData();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "activity :" + e, Toast.LENGTH_LONG).show();
                }
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }
            }
        }

        // Media picks for posting are handled only on RESULT_OK; a cancel leaves nothing to post.
        if (resultCode == RESULT_OK) {
            if (requestCode == 103) {
                handleGalleryResult(intent);
            } else if (requestCode == 102) {
                handleCameraResult(intent);
            } else if (requestCode == 104) {
                handleVideoGalleryResult(intent);
            } else if (requestCode == 105) {
                handleCameraVideoResult(intent);
            }
        }
        if (requestCode == 101) {
            // After the settings screen (request 101), the chooser opens once the camera
            // permission is granted, using the last requested mediaType. The return is then
            // handled, so onPostResume does not open the chooser a second time.
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                returnedFromSettings = false;
                launchMediaChooser(mediaType);
                showMessage(appContext, 5, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Back closes, in this order, the open floating menu, the open drawer or one WebView history
     * step; only when none applies does the exit check run.
     */
    @Override
    public void onBackPressed() {
        if ( fabMenu.isOpened()) {
            fabMenu.close(true);
        } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Exits only on a second press within 2000 ms: a press at 10000 shows the toast and
            // stores 10000, and a press at 11500 exits because 10000 plus 2000 is later than
            // 11500.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Toast.makeText(this.getBaseContext(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
            }
            // Stored after every exit check, so each press that only shows the toast starts a new
            // window.
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Builds the whole screen in order: ads, Facebook SDK, layout, login button, toolbar, floating
     * menu, drawer, share dialog, login or drawer visibility by token, WebView clients, pull to
     * refresh, first load and the keyboard watcher.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        appContext = this;
        MobileAds.initialize(appContext, getString(R.string.banner_ad_unit_id));

        //initialize Facebook SDK
        initFacebookSdk();


        //set custom layout
        setContentView(R.layout.activity_lite_app_message);
        rootView = findViewById(R.id.root_view);
        bannerAd = (AdView)findViewById(R.id.baner_ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        // Starts the banner timer at launch, as every counted action does again later.
        new CountdownAdTimer(bannerAd, 30000, 1000).start();

        interstitialAd = new InterstitialAd(appContext);
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        // Requests the first interstitial; the listener below requests a new one after each close,
        // so the next trigger has a load already under way.
        loadInterstitialAd();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitialAd();
            }
        });

        //Setup loginButton
        loginButton = (LoginButton) findViewById(R.id.btn_login);
        // Login runs in a web view inside the SDK rather than in the Facebook app, and the button
        // asks for the email and publish permissions.
        loginButton.setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        loginButton.setReadPermissions("email,publish_actions");
        //register the CallbackManager
        setupLoginButton(loginButton);

        // Add the toolbar to the activity
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar here, which updateTitle relies on through
        // getSupportActionBar.
        setSupportActionBar(toolbar);
        permissionPrefs = getSharedPreferences("permissionStatus", MODE_PRIVATE);

        //Floating Button
        fabMenu = (FloatingActionMenu) findViewById(R.id.menu_fb);
        fabMe = (FloatingActionButton) findViewById(R.id.fab1);
        fabHome = (FloatingActionButton) findViewById(R.id.fab2);
        fabPhoto = (FloatingActionButton) findViewById(R.id.fab3);
        fabVideo = (FloatingActionButton) findViewById(R.id.fab4);
        fabExit = (FloatingActionButton) findViewById(R.id.fab5);
        fabShare = (FloatingActionButton) findViewById(R.id.fab6);

        fabMe.setOnClickListener(fabClickListener);
        fabHome.setOnClickListener(fabClickListener);
        fabPhoto.setOnClickListener(fabClickListener);
        fabVideo.setOnClickListener(fabClickListener);
        fabExit.setOnClickListener(fabClickListener);
        fabShare.setOnClickListener(fabClickListener);

        // allow touch outside
        fabMenu.setClosedOnTouchOutside(true);
        // The menu button toggles the menu open or closed with animation.
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabMenu.isOpened()){

                }
                fabMenu.toggle(true);
            }
        });

        // nav drawer header
        setupNavHeader();

        //Navigation Drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button; syncState shows the icon
        // that matches the current drawer state.
        android.support.v7.app.ActionBarDrawerToggle drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // when done pick photo will share on Facebook
        shareDialog = new ShareDialog(this);

        // login screen
        loginScreen = (RelativeLayout) findViewById(R.id.login_screen);

        // Load the array of section titles
        navTitles = getResources().getStringArray(R.array.nav_item_activity_titles);

        // A saved access token skips the login screen and loads the profile; without one, the
        // login screen covers the app until login succeeds.
        if (AccessToken.getCurrentAccessToken() != null) {
            drawerLayout.setVisibility(View.VISIBLE);
            loginScreen.setVisibility(View.GONE);
            // load the profile if the user is logged in
            new ProfileLoadTask().execute();
        } else {
            loginScreen.setVisibility(View.VISIBLE);
            drawerLayout.setVisibility(View.GONE);
        }
        //webview setup
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeContainer);
        networkErrorView = findViewById(R.id.network_error);
        webView = (NestedScrollWebView) findViewById(R.id.webview);
        // JavaScript, wide viewport and overview mode let the mobile site run and fit the screen
        // width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Routes link clicks and stops the refresh spinner whenever a page finishes.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
                swipeRefresh.setRefreshing(false);

            }

            // Used on API 24 and above, where WebView passes a request object; the String overload
            // below serves older releases with the same routing.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView go on itself; true means the link was handed to
                // another app.
                boolean override = false;

                Uri uri = request.getUrl();
                final String url = uri.toString();
                // Links on the four listed Facebook mobile hosts stay in this WebView.
                if (uri != null && ("m.facebook.com".equals(uri.getHost())
                        || "h.facebook.com".equals(uri.getHost())
                        || "t.facebook.com".equals(uri.getHost())
                        || "w.facebook.com".equals(uri.getHost()))){
                    view.loadUrl(url);
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        override = true;
                    } else if (url != null || !url.equals("")) {
                        webView.loadUrl(url);
                    }
                }
                else if (url.startsWith("intent") || url.startsWith("market:")) {
                    // Intent and market links open the first chat package if it is installed, else
                    // the second, and fall back to the store page of the first when no launch
                    // intent exists.
                    Intent chatIntent;
                    String FACEBOOK_MESSENGER_lite = "com.facebook.mlite";
                    String FACEBOOK_MESSENGER = "com.facebook.orca";
                    if (isAppInstalled(appContext, FACEBOOK_MESSENGER_lite)) {
                        chatIntent = getPackageManager().getLaunchIntentForPackage(FACEBOOK_MESSENGER_lite);
                    } else {
                        chatIntent = getPackageManager().getLaunchIntentForPackage(FACEBOOK_MESSENGER);
                    }
                    if (chatIntent == null) {
                        chatIntent = new Intent(Intent.ACTION_VIEW);
                        chatIntent.setData(Uri.parse("market://details?id=" + FACEBOOK_MESSENGER_lite));
                    }
                    chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(chatIntent);
                    override = true;
                } else {
                    // Any other scheme is tried as an external view intent, falling back to
                    // loading it here.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        override = true;
                    } else if (url != null || !url.equals("")) {
                        webView.loadUrl(url);
                    }
                }
                return override;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean override = false;
                // Same routing as the request overload, parsing the URL string to get its host.
                if (url != null && ("m.facebook.com".equals(Uri.parse(url).getHost())
                        || "h.facebook.com".equals(Uri.parse(url).getHost())
                        || "t.facebook.com".equals(Uri.parse(url).getHost())
                        || "w.facebook.com".equals(Uri.parse(url).getHost()))) {
                    view.loadUrl(url);
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        override = true;
                    } else if (url != null || !url.equals("")) {
                        webView.loadUrl(url);
                    }
                }
                else if (url.startsWith("intent") || url.startsWith("market:")) {
                    Intent chatIntent;
                    String FACEBOOK_MESSENGER_lite = "com.facebook.mlite";
                    String FACEBOOK_MESSENGER = "com.facebook.orca";
                    if (isAppInstalled(appContext, FACEBOOK_MESSENGER_lite)) {
                        chatIntent = getPackageManager().getLaunchIntentForPackage(FACEBOOK_MESSENGER_lite);
                    } else {
                        chatIntent = getPackageManager().getLaunchIntentForPackage(FACEBOOK_MESSENGER);
                    }
                    if (chatIntent == null) {
                        chatIntent = new Intent(Intent.ACTION_VIEW);
                        chatIntent.setData(Uri.parse("market://details?id=" + FACEBOOK_MESSENGER_lite));
                    }
                    chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(chatIntent);
                    override = true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        override = true;
                    } else if (url != null || !url.equals("")) {
                        webView.loadUrl(url);
                    }
                }
                return override;
            }
        });

        //set the webview chrome client
        webView.setWebChromeClient(new FileChooserChromeClient());
        // Pull to refresh reloads the section when online or shows the network toast; either way
        // the spinner is forced off after 4000 ms, even if onPageFinished has not fired.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);
                if (isNetworkAvailable()) {
                    loadSectionUrl();
                    webView.setVisibility(View.VISIBLE);
                    networkErrorView.setVisibility(View.GONE);
                    new CountdownAdTimer(bannerAd, 30000, 1000).start();
                } else {
                    showMessage(appContext, 3, Toast.LENGTH_LONG);
                }
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 4000);
            }
        });

        // Load the home section on first start
        if (savedInstanceState == null) {
            // Only a fresh start resets to home; after recreation this block is skipped and the
            // static selectedSection keeps its value.
            selectedSection = 0;
            refreshCurrentPage();
            if (isNetworkAvailable()) {
                webView.setVisibility(View.VISIBLE);
                networkErrorView.setVisibility(View.GONE);
            } else {
                webView.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.VISIBLE);
            }
        }
        // Runs on every layout pass to hide or show the floating menu as the keyboard appears or
        // closes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleKeyboardVisibility( rootView, fabMenu);
            }
        });
    }

    /**
     * Picks a menu by section: 1, 2 and 3 get their own menus and every other section gets the
     * home menu; it reruns whenever refreshCurrentPage invalidates the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate different menus depending on navigation index
        switch (selectedSection) {
            case 0:
                getMenuInflater().inflate(R.menu.menu_home, menu);
                break;
            case 1:
                getMenuInflater().inflate(R.menu.menu_friends, menu);
                break;
            case 2:
                getMenuInflater().inflate(R.menu.menu_messages, menu);
                break;
            case 3:
                getMenuInflater().inflate(R.menu.menu_notifications, menu);
                break;
            case 4:
                getMenuInflater().inflate(R.menu.menu_home, menu);
                break;
            case 5:
                getMenuInflater().inflate(R.menu.menu_home, menu);
                break;
            case 6:
                getMenuInflater().inflate(R.menu.menu_home, menu);
                break;
            default:
                getMenuInflater().inflate(R.menu.menu_home, menu);
        }
        return true;
    }

    /**
     * The banner follows the activity lifecycle: paused in onPause, resumed in onResume and
     * destroyed here before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Toolbar shortcuts count an action, restart the banner timer, may show the interstitial, then
     * jump to section 0, 3, 2 or 1; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isDone;
        switch (item.getItemId()) {
            case R.id.action_home:
                actionCount++;
                new CountdownAdTimer(bannerAd, 30000, 1000).start();
                maybeShowInterstitial();
                webView.scrollTo(0, 0);
                selectedSection = 0;
                refreshCurrentPage();
                isDone = true;
                break;
            case R.id.action_notification:
                actionCount++;
                new CountdownAdTimer(bannerAd, 30000, 1000).start();
                maybeShowInterstitial();
                selectedSection = 3;
                refreshCurrentPage();
                isDone = true;
                break;
            case R.id.action_messages:
                actionCount++;
                new CountdownAdTimer(bannerAd, 30000, 1000).start();
                maybeShowInterstitial();
                selectedSection = 2;
                refreshCurrentPage();
                isDone = true;
                break;
            case R.id.action_friends:
                actionCount++;
                new CountdownAdTimer(bannerAd, 30000, 1000).start();
                maybeShowInterstitial();
                selectedSection = 1;
                refreshCurrentPage();
                isDone = true;
                break;
            default:
                isDone = super.onOptionsItemSelected(item);
        }
        return isDone;
    }

    @Override
    protected void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    /**
     * Clears the flag before checking, so a return from settings opens the chooser at most once
     * here; if onActivityResult already handled the return, the flag is false and nothing happens.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (returnedFromSettings){
            returnedFromSettings = false;
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(LiteFacebookMessenger.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                launchMediaChooser(mediaType);
            }
        }
    }

    /**
     * Handles request 100: all granted opens the chooser stored in mediaType, a denial that can
     * still be explained asks again through a dialog, and a blocked one shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Starts false so an empty result, as when the request is interrupted, counts as not
            // granted; the loop stops at the first denial.
            boolean allgranted = false;
            for (int i =0; i< grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }
            if (allgranted) {
                launchMediaChooser(mediaType);
                showMessage(appContext, 5, Toast.LENGTH_LONG);
            } else if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,this.permissions[0])
                    || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,this.permissions[1])
                    || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,this.permissions[2])
                    || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,this.permissions[3])
                    || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,this.permissions[4])) {
                // The parameter named permissions shadows the field, so this.permissions is used
                // to check and request all five again.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs Camera, Location, Read and Storage permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        android.support.v4.app.ActivityCompat.requestPermissions(LiteFacebookMessenger.this, LiteFacebookMessenger.this.permissions, 100);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                Toast.makeText(getBaseContext(),"Unable to get Permission",Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    protected void onResume() {
        if (bannerAd != null) {
            bannerAd.resume();
        }
        super.onResume();
    }

    /**
     * Compares the root view height with the visible window frame; a gap over 100 pixels is taken
     * as an open keyboard. For a root of 1920 and a visible frame of 1100 the gap is 820, so
     * mainItem becomes invisible and a shown banner is removed.
     */
    protected void handleKeyboardVisibility(View mainView, View mainItem) {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        mainView.getWindowVisibleDisplayFrame(r);

        int heightDiff = mainView.getRootView().getHeight() - (r.bottom - r.top);
        if (heightDiff > 100) { // if more than 100 pixels, its probably keyboard
            if (mainItem != null) {
                mainItem.setVisibility(View.INVISIBLE);
                if (bannerAd != null && bannerAd.isShown()) {
                    bannerAd.setVisibility(View.GONE);
                }
            }
        } else {
            if (mainItem != null) {
                // Only mainItem is restored when the keyboard closes; the banner stays gone here.
                mainItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Registers on callbackManager, so initFacebookSdk must have run first. Success loads the
     * profile, which also switches to the drawer; cancel and error show toasts 1 and 0.
     */
    protected void setupLoginButton(LoginButton loginButton) {
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // load the profile after the user successfully logged in to Facebook
                new ProfileLoadTask().execute();

            }
            @Override
            public void onCancel() {
                showMessage(appContext, 1, Toast.LENGTH_SHORT);
            }
            @Override
            public void onError(FacebookException error) {
                showMessage(appContext, 0, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Shared handler for the six floating buttons. Counted actions reach the interstitial check
     * after the switch, and the menu closes after every click.
     */
    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fab1: // me
                    // Opens the user's own profile page without changing selectedSection, so the
                    // title and drawer check stay as they were; offline it only shows the network
                    // toast and does not count.
                    if (isNetworkAvailable()) {
                        actionCount++;
                        new CountdownAdTimer(bannerAd, 30000, 1000).start();
                        webView.loadUrl("https://m.facebook.com/me");
                        webView.setVisibility(View.VISIBLE);
                        networkErrorView.setVisibility(View.GONE);
                    } else {
                        showMessage(appContext, 3, Toast.LENGTH_LONG);
                    }
                    break;
                case R.id.fab2: // Home
                    actionCount++;
                    new CountdownAdTimer(bannerAd, 30000, 1000).start();
                    webView.scrollTo(0, 0);
                    selectedSection = 0;
                    refreshCurrentPage();
                    break;
                case R.id.fab6: // Share
                    actionCount++;
                    shareFacebookLink();
                    break;
                case R.id.fab3: // send Photo
                    actionCount++;
                    // Posting needs the Facebook app package; on newer releases the chooser waits
                    // for the permission flow, with mediaType remembering which chooser to open
                    // when permission arrives later.
                    if (isAppInstalled(appContext, "com.facebook.katana")) {
                        if (Build.VERSION.SDK_INT > 21) { //use this if Lollipop_MR1 (API 22) or above
                            mediaType = 3;
                            checkPermissions(mediaType);
                        } else {
                            showImageChooser();
                        }
                    } else {
                        showMessage(appContext, 4, Toast.LENGTH_LONG);
                    }
                    break;
                case R.id.fab4: // send Video
                    actionCount++;
                    if (isAppInstalled(appContext, "com.facebook.katana")) {
                        if (Build.VERSION.SDK_INT > 21) { //use this if Lollipop_MR1 (API 22) or above
                            mediaType = 4;
                            checkPermissions(mediaType);
                        } else {
                            showVideoChooser();
                        }
                    } else {
                        showMessage(appContext, 4, Toast.LENGTH_LONG);
                    }
                    break;
                case R.id.fab5: // Exit
                    // Reset to zero so the ad check below fails before the activity finishes.
                    actionCount = 0;
                    finish();
                    break;
                default:
                    break;
            }
            if (actionCount > 0 && actionCount % 3 == 1){
                showInterstitialAd();
            }
            fabMenu.close(true);
        }
    };

    /**
     * Same every-third-action rule as the other ad checks: counts 1, 4, 7 and so on show an ad
     * when one is loaded.
     */
    private void maybeShowInterstitial(){
        if (actionCount > 0 && actionCount % 3 == 1){
            showInterstitialAd();
        }
    }

    //Handle multiple UI elements
    private void refreshCurrentPage() {
        // Updates the drawer check and title first, loads the section only when online, then
        // closes the drawer and rebuilds the options menu for the new section.
        updateNavSelection();
        updateTitle();
        if(isNetworkAvailable()) {
            loadSectionUrl();
            webView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
        } else {
            showMessage(appContext, 3, Toast.LENGTH_LONG);
        }
        drawerLayout.closeDrawers();
        invalidateOptionsMenu();
    }
    private void updateNavSelection() {
        // selectedSection is used directly as a menu position, so drawer items 0 to 7 must appear
        // in section order.
        navigationView.getMenu().getItem(selectedSection).setChecked(true);
    }
    private void updateTitle() {
        // Needs the toolbar set as the action bar in onCreate and a title for each section index.
        getSupportActionBar().setTitle(navTitles[selectedSection]);
    }
    // Load the url of the selected section
    private void loadSectionUrl() {
        // The section numbers match the drawer's case values in onNavigationItemSelected() and the titles array order.
        switch (selectedSection) {
            // Section 0 and any unknown number both load the site root.
            case 0:
                webView.loadUrl("https://m.facebook.com");
                break;
            case 1: // Friends
                webView.loadUrl("https://m.facebook.com/friends/center/requests");
                break;
            case 2: //Messages
                webView.loadUrl("https://m.facebook.com/messages");
                break;
            case 3: //Notifications
                webView.loadUrl("https://m.facebook.com/notifications");
                break;
            case 4: //Chat
                webView.loadUrl("https://m.facebook.com/buddylist");
                break;
            case 5: //Photos
                webView.loadUrl("https://m.facebook.com/photos");
                break;
            case 6: //Groups
                webView.loadUrl("https://m.facebook.com/groups/?category=groups&ref=group_browse");
                break;
            case 7: //Settings
                webView.loadUrl("https://m.facebook.com/settings");
                break;
            default:
                webView.loadUrl("https://m.facebook.com");
        }
    }

    // Shows a chooser for a camera capture or a picked file for uploads from the web page.
    private class FileChooserChromeClient extends WebChromeClient{
        /**
         * Answers any older pending callback with null, keeps the new one, and starts a chooser
         * with request 107 offering a camera capture into a new file plus image or video picks;
         * returning true tells the WebView the callback will be answered later.
         */
        @Override
        public boolean onShowFileChooser (WebView mWebview, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            if (uploadCallbackMulti != null) {
                uploadCallbackMulti.onReceiveValue(null);
            }
            uploadCallbackMulti = filePathCallback;
            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // When a camera app resolves, the capture file is created first; if that fails,
            // pictureIntent becomes null and only file picks are offered.
            if (pictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    pictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e("LiteFacebookMessenger", "Unable to create Image File", ex);
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The file: prefix makes Uri.parse in onActivityResult give a file URI for the
                    // upload result.
                    cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    pictureIntent = null;
                }
            }

            // Create & launch the file chooser Intent
            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            getContentIntent.setType("*/*");
            // The wildcard type together with EXTRA_MIME_TYPES narrows picks to images and videos.
            getContentIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});

            // Offer the camera capture intent first
            Intent[] extraIntents;
            if (pictureIntent != null) {
                extraIntents = new Intent[]{pictureIntent};
            } else {
                extraIntents = new Intent[]{};
            }

            // Create & launch the chooser intent
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, getContentIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            startActivityForResult(chooserIntent, 107);
            return true;
        }
    }

    /**
     * createTempFile adds a random part between the prefix and the .jpg suffix, so two files made
     * in the same second still get different names; it throws IOException when the DCIM folder
     * cannot be written.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }

    /**
     * Skips when an ad is already loading or loaded, so repeated calls do not stack requests.
     */
    private void loadInterstitialAd(){
        if (interstitialAd.isLoading() || interstitialAd.isLoaded()){
            return;
        }
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
    }

    /**
     * Shows only a loaded ad; otherwise the trigger passes with no ad shown.
     */
    private void showInterstitialAd(){
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Opens the publisher search in a store app, falling back to the web store page when no
     * activity handles the market URI.
     */
    public void openPlayStoreDeveloper(Context context) {
        Uri uri = Uri.parse("market://search?q=pub:SamplePublisher");
        Intent openPlayStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(openPlayStoreIntent);
        } catch (ActivityNotFoundException activityNotFound) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=pub:SamplePublisher")));
        }
    }

    /**
     * Offline shows the network toast. Online it wraps the bitmap with a fixed caption and shows
     * the share dialog in automatic mode, only when the dialog can show photo content.
     */
    public void postImage(Bitmap bitmap) {
        if (isNetworkAvailable()) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .setCaption("Post Image")
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo).build();
            if (shareDialog.canShow(content)) {
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            }
        } else {
            showMessage(appContext, 3, Toast.LENGTH_LONG);
        }
    }

    /**
     * Wraps the local video URI with a fixed title and shows the share dialog when online; offline
     * shows the network toast.
     */
    public void postVideo(Uri selectedVideo) {
        if (isNetworkAvailable()) {
            ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(selectedVideo)
                    .build();
            ShareVideoContent content = new ShareVideoContent.Builder()
                    .setVideo(video)
                    .setContentTitle("Upload Video")
                    .build();
            shareDialog.show(content);
        } else {
            showMessage(appContext, 3, Toast.LENGTH_LONG);
        }
    }
}
