// Stand-in for the Facebook SDK, which is not served here and whose sign-in service is not rebuilt.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.a_2;
import com.facebook.f;
import com.facebook.j;
import com.facebook.l;
import com.facebook.login.i;
import com.facebook.login.o;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A click asks, for result, for a sign-in; the answer carries the account as JSON in the string
 * extra "profile".
 */
public class LoginButton extends Button {

    private static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final int REQUEST_CODE = 64206;

    private i loginBehavior;
    private String readPermissions;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ACTION_LOGIN)
                        .putExtra("permissions", readPermissions)
                        .putExtra("login_behavior", String.valueOf(loginBehavior));
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    public void setLoginBehavior(i loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void setReadPermissions(String readPermissions) {
        this.readPermissions = readPermissions;
    }

    public void a(f callbackManager, final j<o> callback) {
        callbackManager.register(REQUEST_CODE, new f.Handler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.a();
                    return;
                }
                String profile = (data == null) ? null : data.getStringExtra("profile");
                try {
                    if (resultCode != Activity.RESULT_OK || profile == null) {
                        throw new JSONException("no profile in the answer");
                    }
                    a_2 token = new a_2(new JSONObject(profile));
                    a_2.setCurrent(token);
                    callback.a(new o(token));
                } catch (JSONException e) {
                    callback.a(new l("Sign-in failed: " + e.getMessage()));
                }
            }
        });
    }
}
