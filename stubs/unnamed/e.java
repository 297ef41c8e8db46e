package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.Ad;

/**
 * Stand-in for the AdMob SDK's interstitial. With no ad server here, a load tells the listener,
 * on the main looper, that no ad came.
 */
public class e implements Ad {
    private final String adUnitId;
    private a listener = null;

    public e(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(b request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    public void setAdListener(a listener) {
        this.listener = listener;
    }

    /** Shows the interstitial. */
    public void a() {
        Log.i("AdMob", "interstitial show " + adUnitId);
    }
}
