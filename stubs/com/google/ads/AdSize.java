package com.google.ads;

/**
 * Stand-in for the AdMob SDK's ad size.
 */
public class AdSize {
    /**
     * Has no dimensions; the SDK's BANNER is 320 by 50.
     */
    public static final AdSize BANNER = new AdSize();
}
