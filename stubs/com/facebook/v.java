// Stand-in for the Facebook SDK, which is not served here and whose sign-in service is not rebuilt.
package com.facebook;

import org.json.JSONObject;

/** A Graph response. */
public class v {

    private final JSONObject object;

    v(JSONObject object) {
        this.object = object;
    }

    public JSONObject b() {
        return object;
    }
}
