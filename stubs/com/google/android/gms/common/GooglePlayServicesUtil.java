// Stand-in for Google Play services' GooglePlayServicesUtil: there is no Play services app to fix.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /** Gives no dialog: the caller logs its fallback message instead. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // Null for every code here, while the library gives a dialog for errors the user can fix.
        return null;
    }
}
