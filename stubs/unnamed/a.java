package unnamed;

import com.google.ads.Ad;

/**
 * Stand-in for the AdMob SDK's ad listener: a(Ad) is told that an ad was received, a() that no ad
 * came.
 */
public interface a {
    void a(Ad ad);

    void a();
}
