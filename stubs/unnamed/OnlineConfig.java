package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Replacement for Umeng's analytics and online configuration, whose server can't be had. The
 * parameters are those kept on the device in the private preferences "online_config"; an update
 * tells the listener, on the main looper, that data arrived. Session pause and resume report
 * nothing.
 */
public class OnlineConfig {
    private static final String PREFERENCES = "online_config";
    private static ConfigCallback listener = null;

    public static void updateOnlineConfig(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onDataReceived();
                }
            }
        });
    }

    public static void setOnlineConfigureListener(ConfigCallback callback) {
        listener = callback;
    }

    /** Returns the parameter kept under key, or "" when there is none. */
    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
