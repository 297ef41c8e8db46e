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

    /** Starts an update of the parameters. */
    public static void c(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    public static void a(ConfigCallback callback) {
        listener = callback;
    }

    /** Returns the parameter kept under key, or "" when there is none. */
    public static String a(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    /** Session pause. */
    public static void a(Context context) {
    }

    /** Session resume. */
    public static void b(Context context) {
    }
}
