// Stand-in for the Facebook SDK, which is not served here and whose sign-in service is not rebuilt.
package com.facebook.login;

import com.facebook.a_2;

/** The result of a sign-in: the new token. */
public class o {

    private final a_2 token;

    public o(a_2 token) {
        this.token = token;
    }
}
