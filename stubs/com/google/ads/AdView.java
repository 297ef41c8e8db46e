package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import unnamed.b;
import unnamed.c;

/**
 * Stand-in for the AdMob SDK's banner. It is a plain, empty View, so it can be added, made
 * see-through and hidden; with no ad server here, a load fetches nothing.
 */
public class AdView extends View implements Ad {
    private final String adUnitId;

    public AdView(Activity activity, c size, String adUnitId) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void loadAd(b request) {
        Log.i("AdMob", "banner load " + adUnitId);
    }

    /** Destroys the banner: it leaves the layout that holds it. */
    public void a() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
