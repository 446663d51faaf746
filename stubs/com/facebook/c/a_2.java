// Stand-in for the Facebook SDK, which is not served here and whose share service is not rebuilt.
package com.facebook.c;

/** The sharer. */
public interface a_2 {

    /** The result of a share. */
    final class a_3 {
    }
}
