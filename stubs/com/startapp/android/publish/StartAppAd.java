package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for StartApp's ad SDK, which is not here. With no ad server, each call only logs under
 * the tag "StartApp".
 */
public class StartAppAd {
    private static final String TAG = "StartApp";

    public static void init(Context context, String developerId, String appId) {
        Log.i(TAG, "init " + developerId + " " + appId);
    }

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        Log.i(TAG, "loadAd");
    }

    public void showAd() {
        Log.i(TAG, "showAd");
    }

    public void doHome() {
        Log.i(TAG, "doHome");
    }
}
