// Stand-in for the Facebook SDK: no Facebook service can be had here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * Does nothing here, while the SDK's version reads the app id and starts the SDK.
     */
    public static void sdkInitialize(Context context) {
    }
}
