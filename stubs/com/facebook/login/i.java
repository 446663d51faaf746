// Stand-in for the Facebook SDK, which is not served here and whose sign-in service is not rebuilt.
package com.facebook.login;

/** How the sign-in is shown. */
public enum i {
    WEB_VIEW_ONLY
}
