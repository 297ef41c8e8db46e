package com.google.ads;

/**
 * Stand-in for the AdMob SDK's ad, which the SDK is not here to serve: what the ad listener is
 * told about.
 */
public interface Ad {
}
