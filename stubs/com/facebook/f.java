// Stand-in for the Facebook SDK, which is not served here and whose sign-in service is not rebuilt.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** The callback manager: hands an activity result to what was registered for its request code. */
public class f {

    public interface Handler {
        void onResult(int resultCode, Intent data);
    }

    public static class a_2 {
        public static f a() {
            return new f();
        }
    }

    private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();

    public void register(int requestCode, Handler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        Handler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onResult(resultCode, data);
        return true;
    }
}
