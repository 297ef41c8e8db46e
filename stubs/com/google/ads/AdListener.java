package com.google.ads;

/**
 * Stand-in for the AdMob SDK's ad listener: onReceiveAd is told that an ad was received,
 * onFailedToReceiveAd that no ad came.
 */
public interface AdListener {
    void onReceiveAd(Ad ad);

    /**
     * The SDK's version of this method also receives the ad and an error code.
     */
    void onFailedToReceiveAd();
}
