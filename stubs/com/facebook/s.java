// Stand-in for the Facebook SDK, which is not served here and whose sign-in service is not rebuilt.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/** A Graph request for the token's own profile, answered from the profile the token holds. */
public class s {

    public interface c {
        void a(JSONObject object, v response);
    }

    private final a_2 token;
    private final c callback;
    private Bundle parameters = new Bundle();

    private s(a_2 token, c callback) {
        this.token = token;
        this.callback = callback;
    }

    public static s a(a_2 token, c callback) {
        return new s(token, callback);
    }

    public void a(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs off the main thread, then answers on it. */
    public void j() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = requestedFields();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(result, new v(result));
                    }
                });
            }
        }).start();
    }

    // Only the fields named in "fields"; a field's modifiers, such as ".width(120)", are ignored.
    private JSONObject requestedFields() {
        if (token == null) {
            return null;
        }
        JSONObject result = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "").split(",")) {
                String name = field.trim().split("[.({]")[0];
                result.putOpt(name, token.profile.opt(name));
            }
        } catch (JSONException e) {
            return null;
        }
        return result;
    }
}
