// Stand-in for the Facebook SDK, which is not served here and whose sign-in service is not rebuilt.
package com.facebook;

/** The SDK's exception. */
public class l extends RuntimeException {
    public l(String message) {
        super(message);
    }
}
