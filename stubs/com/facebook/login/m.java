// Stand-in for the Facebook SDK, which is not served here and whose sign-in service is not rebuilt.
package com.facebook.login;

import com.facebook.a_2;

/** The login manager. */
public class m {

    private static final m INSTANCE = new m();

    public static m a() {
        return INSTANCE;
    }

    /** Signs out: no current token and nothing kept. */
    public void b() {
        a_2.setCurrent(null);
    }
}
