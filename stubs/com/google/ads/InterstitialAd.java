package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the AdMob SDK's interstitial. With no ad server here, a load tells the listener,
 * on the main looper, that no ad came.
 */
public class InterstitialAd implements Ad {
    private final String adUnitId;
    private AdListener listener = null;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Always reports failure and ignores request; the SDK's interstitial can receive an ad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
        Log.i("AdMob", "interstitial show " + adUnitId);
    }
}
