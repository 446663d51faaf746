// Stand-in for the Facebook SDK, which is not served here and whose share service is not rebuilt.
package com.facebook.c.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.c.b.c;
import com.facebook.c.b.k;
import com.facebook.c.b.l;
import com.facebook.c.b.n;
import com.facebook.f;
import com.facebook.j;
import com.facebook.p;

/**
 * The share dialog: sends the content, for result, to the Facebook app; a link goes to any app
 * that takes text when that app is missing.
 */
public class a_2 {

    public enum b {
        AUTOMATIC
    }

    private static final String FACEBOOK_APP = "com.facebook.katana";
    private static final int REQUEST_CODE = 64207;

    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public void a(f callbackManager, final j<com.facebook.c.a_2.a_3> callback) {
        callbackManager.register(REQUEST_CODE, new f.Handler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.a(new com.facebook.c.a_2.a_3());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.a();
                }
            }
        });
    }

    /** Link content can always be shown; photos and videos only with the Facebook app. */
    public static boolean a(Class<?> contentType) {
        return contentType == c.class || isFacebookAppInstalled(p.context());
    }

    public boolean a(Object content) {
        return a(content.getClass());
    }

    public void a(Object content, b mode) {
        b(content);
    }

    public void b(Object content) {
        if (!a(content)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (isFacebookAppInstalled(activity)) {
            intent.setPackage(FACEBOOK_APP);
        }
        if (content instanceof c) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(((c) content).link));
        } else if (content instanceof l) {
            k photo = ((l) content).photo;
            intent.setType("image/*");
            intent.putExtra("photo", photo.bitmap);
            intent.putExtra(Intent.EXTRA_TEXT, photo.caption);
        } else if (content instanceof n) {
            n video = (n) content;
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, video.video.uri);
            intent.putExtra(Intent.EXTRA_TITLE, video.title);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private static boolean isFacebookAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
