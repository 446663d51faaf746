// Stand-in for the Facebook SDK, which is not served here and whose sign-in service is not rebuilt.
package com.facebook;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** The access token of the signed-in account, holding its profile; kept across starts. */
public final class a_2 {

    private static final String PREFS = "com.facebook.session";
    private static final String PROFILE = "profile";
    private static a_2 current;

    final JSONObject profile;

    public a_2(JSONObject profile) {
        this.profile = profile;
    }

    public static a_2 a() {
        return current;
    }

    /** Makes the token current and keeps it; null signs out and keeps nothing. */
    public static void setCurrent(a_2 token) {
        current = token;
        SharedPreferences.Editor editor = prefs().edit();
        if (token == null) {
            editor.remove(PROFILE);
        } else {
            editor.putString(PROFILE, token.profile.toString());
        }
        editor.apply();
    }

    static void restore() {
        String kept = prefs().getString(PROFILE, null);
        try {
            current = (kept == null) ? null : new a_2(new JSONObject(kept));
        } catch (JSONException e) {
            current = null;
        }
    }

    private static SharedPreferences prefs() {
        return p.context().getSharedPreferences(PREFS, 0);
    }
}
