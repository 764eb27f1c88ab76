// Stand-in for Google+ sign-in, asked for beside Play Games; the stand-in client never signs in.
package com.google.android.gms.plus;

public final class Plus {
    /**
     * A string here, where the library has an Api object.
     */
    public static final String API = "Plus.API";
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

    private Plus() {
    }
}
