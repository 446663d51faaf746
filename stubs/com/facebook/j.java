// Stand-in for the Facebook SDK, which is not served here and whose sign-in service is not rebuilt.
package com.facebook;

/** A callback: success, cancel or error. */
public interface j<T> {
    void a(T result);

    void a();

    void a(l error);
}
