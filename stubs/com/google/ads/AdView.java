package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the AdMob SDK's banner. It is a plain, empty View, so it can be added, made
 * see-through and hidden; with no ad server here, a load fetches nothing.
 */
public class AdView extends View implements Ad {
    private final String adUnitId;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    /**
     * Only logs the id; the SDK's banner requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdMob", "banner load " + adUnitId);
    }

    /** The banner leaves the layout that holds it. */
    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
