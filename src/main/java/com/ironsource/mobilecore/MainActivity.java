/*
 * Runs the game in a full-screen activity: onCreate builds a GameView sized to the display and
 * passes its bitmap to MobileCoreNative.L, and the lifecycle, focus and touch handlers then
 * forward events to MobileCoreNative.Y as numeric codes. State shared with NativeBridge lives in
 * static fields (activity, gameView, audioState, uiHandler), so those callbacks depend on onCreate
 * having run. Ads sit on top: StartApp loads in onCreate, and the AdMob banner and interstitial
 * start two seconds later. timerHandler posts timed ad and launchMenu tasks, and OnlineConfig may
 * replace the AdMob ids. onDestroy clears timerHandler's queue and the banner.
 */
package com.ironsource.mobilecore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evdebex.GunsShooting.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.umeng.common.u;

import java.util.Random;

import unnamed.AudioState;
import unnamed.ConfigCallback;
import unnamed.OnlineConfig;

public class MainActivity extends Activity {
    /**
     * Assigned in onCreate; launchMenu, scheduleAds, updateAdIds and NativeBridge use it, and only
     * some of them check for null first.
     */
    public static MainActivity activity = null;
    public static NativeBridge bridge = null;
    public static GameView gameView = null;
    public static AudioState audioState = null;

    // 1: hide banner, 2: show banner, 4: open the menu
    public static Handler uiHandler = new Handler() {
        // Created with no Looper argument during class initialisation, so it runs on the thread
        // that first loads MainActivity, and NativeBridge posts to it so that banner and
        // launchMenu work happens on that thread. Other what values, such as 5 and 6, match no
        // branch.
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The banner exists only after the delayed showBanner call in onCreate, so
                // messages that arrive earlier do nothing.
                if (bannerView != null) {
                    bannerView.setVisibility(AdView.INVISIBLE);
                }
            } else if (msg.what == 2) {
                if (bannerView != null) {
                    bannerView.setVisibility(AdView.VISIBLE);
                }
            } else if (msg.what == 4) {
                if (activity != null) {
                    launchMenu();
                }
            }
        }
    };

    // admob
    public static String admobBannerId = "YOUR_ADMOB_BANNER_ID";
    /**
     * Both ids start as placeholders and may be replaced by updateAdIds.
     */
    public static String admobFullId = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static View bannerView = null;
    /**
     * Holds only the latest fallback task; earlier ones stay posted on timerHandler until they run
     * or onDestroy clears the queue.
     */
    public static Runnable fallbackTask = null;
    public static Handler timerHandler = null;
    public static InterstitialAd interstitialAd = null;

    // startapp
    public static StartAppAd startAppAd = null;

    /**
     * onReceiveAd reacts only when the event comes from the current interstitial.
     * onFailedToReceiveAd falls back to the start app ad if one exists, and otherwise opens the
     * menu.
     */
    public static AdListener adListener = new AdListener() {

        @Override
        public final void onReceiveAd(Ad d) {
            if (d == interstitialAd) {
                interstitialAd.show();
            }
        }

        @Override
        public final void onFailedToReceiveAd() {
            if (startAppAd != null) {
                showStartAppAd();
            } else {
                launchMenu();
            }
        }
    };

    // layout
    public boolean landscape = true;
    public FrameLayout rootLayout = null;

    /**
     * Needs rootLayout from onCreate and is first called from the two-second delayed task there.
     * Each call builds a fresh AdView with the current admobBannerId, so an id changed by
     * updateAdIds applies on the next call.
     */
    public final void showBanner() {
        // remove previous banner
        if (bannerView != null) {
            removeBanner();
        }

        AdView adView = new AdView(this, AdSize.BANNER, admobBannerId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER;
        // View.setAlpha exists from API 11, so older devices get an opaque banner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            adView.setAlpha(0.7f);
        }
        rootLayout.addView(adView, params);
        adView.loadAd(new AdRequest());

        // Recorded so that uiHandler, onResume and removeBanner can reach the banner.
        bannerView = adView;
    }

    /**
     * Reads both ids from OnlineConfig; an empty value keeps the current id, and true means at
     * least one id changed. A new banner id is used on the next showBanner, while a new
     * admobFullId is used only if interstitialAd is still null when scheduleAds runs. Example: the
     * config returns "" for the banner and a different full id, so only admobFullId changes and
     * the result is true.
     */
    public static boolean updateAdIds() {
        boolean changed = false;
        String new_id;
        new_id = OnlineConfig.getConfigParams(activity, "ADMOB_BANNER_ID");
        if (new_id.length() != 0 && !new_id.equals(admobBannerId)) {
            admobBannerId = new_id;
            changed = true;
        }
        new_id = OnlineConfig.getConfigParams(activity, "ADMOB_FULL_ID");
        if (new_id.length() != 0 && !new_id.equals(admobFullId)) {
            admobFullId = new_id;
            changed = true;
        }
        return changed;
    }

    /**
     * The start app ad shows after 120 or 180 s, and the fallback fires after 60 to 180 s.
     * Each call posts a fresh fallback and a fresh start app task on timerHandler, so onDestroy
     * cancels them all.
     */
    public static void scheduleAds() {
        // nextInt(2) yields 0 or 1; for 1 the delay is (2 + 1) * 60 = 180 s, posted below as
        // 180000 ms.
        int startAppDelay = (2 + new Random().nextInt(2)) * 60;

        // preload admob full
        if (interstitialAd == null) {
            // Created once and reused; later calls only request a new load.
            interstitialAd = new InterstitialAd(activity, admobFullId);
        }

        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest());
            // Once a load succeeds, adListener.onReceiveAd shows the ad immediately, and a failed
            // load falls back to StartApp or launchMenu.
            interstitialAd.setAdListener(adListener);
        }

        // nextInt(3) gives 0 to 2, so the delay is 60, 120 or 180 s; for 2 it is 3 * 60 * 1000 =
        // 180000 ms.
        int fallbackDelay = (1 + new Random().nextInt(3)) * 60;
        if (timerHandler == null) {
            timerHandler = new Handler();
        }
        // This task calls launchMenu whether or not an ad was shown.
        fallbackTask = new Runnable() {
            public final void run() {
                launchMenu();
            }
        };
        timerHandler.postDelayed(fallbackTask, fallbackDelay * 1000);

        // schedule start app
        timerHandler.postDelayed(new Runnable() {
            public final void run() {
                showStartAppAd();
            }
        }, startAppDelay * 1000);
    }

    /**
     * Shows the loaded ad, then loads the next one so a later call has one ready; does nothing
     * before onCreate creates startAppAd.
     */
    public static void showStartAppAd() {
        if (startAppAd != null) {
            startAppAd.showAd();
            startAppAd.loadAd();
        }
    }

    /**
     * Starts the u activity from the stored activity without a null check, so callers must run
     * after onCreate.
     */
    public static void launchMenu() {
        Intent intent = new Intent(activity, u.class);
        activity.startActivity(intent);
    }

    /**
     * Destroys the AdView and clears bannerView so later visibility messages skip it.
     */
    private static void removeBanner() {
        if (bannerView != null) {
            AdView adView = (AdView) bannerView;
            adView.destroy();
            bannerView = null;
        }
    }

    /**
     * Order matters here: the window feature and flags are requested before setContentView,
     * audioState and gameView exist before MobileCoreNative.L receives the bitmap, and
     * timerHandler is created before the delayed ad task is posted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init
        OnlineConfig.updateOnlineConfig(this);
        // The listener calls updateAdIds, which reads activity without a check, so it relies on
        // activity being assigned by the time the data arrives.
        OnlineConfig.setOnlineConfigureListener(new ConfigCallback() {
            @Override
            public final void onDataReceived() {
                Log.i("OnlineConfigure", "onDataReceived");
                updateAdIds();
            }
        });

        activity = this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Example: metrics of 720 x 1280 in landscape mode give width 1280 and height 720, so the
        // buffer matches the requested orientation whatever the current rotation.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width;
        int height;
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            width = Math.max(dm.widthPixels, dm.heightPixels);
            height = Math.min(dm.widthPixels, dm.heightPixels);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            width = Math.min(dm.widthPixels, dm.heightPixels);
            height = Math.max(dm.widthPixels, dm.heightPixels);
        }

        rootLayout = new FrameLayout(this);
        // NativeBridge's audio methods read this field without a null check.
        audioState = new AudioState();

        // init native
        gameView = new GameView(this, width, height, Bitmap.Config.RGB_565);
        // The bitmap passed here is the one GameView copies to the screen in drawToSurface, which
        // NativeBridge.renderFrame calls.
        MobileCoreNative.L(Build.VERSION.SDK_INT, width, height, gameView.getBitmap(), new MobileCoreNative());
        rootLayout.addView(gameView);
        setContentView(rootLayout);

        // start app
        StartAppAd.init(activity, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
        startAppAd = new StartAppAd(activity);
        startAppAd.loadAd();

        // delayed init admob
        timerHandler = new Handler();
        // Delays AdMob setup by 2000 ms; this Handler replaces any earlier timerHandler, and
        // scheduleAds reuses it.
        timerHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                scheduleAds();
                showBanner();
            }
        }, 2000);
    }

    /**
     * Hides the window while the device orientation differs from the one requested in onCreate and
     * shows it again once they match; other orientation values leave visibility unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (landscape) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setVisible(true);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setVisible(false);
            }
        } else {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setVisible(true);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setVisible(false);
            }
        }
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Sends code 5, the same code onStop and focus loss send, so a pause followed by a stop sends
     * it twice.
     */
    public void onPause() {
        super.onPause();

        OnlineConfig.onPause(this);
        MobileCoreNative.Y(5, 0, 0);
        if(startAppAd!=null) {
        	startAppAd.doHome();
        }
    }

    /**
     * Sends 6, matching focus gain, and makes any existing banner visible again.
     */
    public void onResume() {
        super.onResume();

        OnlineConfig.onResume(this);
        MobileCoreNative.Y(6, 0, 0);
        if (bannerView != null)
            bannerView.setVisibility(AdView.VISIBLE);
    }

    public void onStop() {
        super.onStop();
        MobileCoreNative.Y(5, 0, 0);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending ad, fallback and launchMenu task on
     * timerHandler, and nulling the field makes the next scheduleAds create a new Handler. The
     * Handlers created in the exit dialog are separate and are not cleared here.
     */
    public void onDestroy() {
        // clean timer
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }

        removeBanner();
        MobileCoreNative.Y(7, 0, 0);
        super.onDestroy();
    }

    /**
     * Touch actions map to codes 1 (down), 2 (up) and 3 (move), with coordinates truncated to int;
     * other actions, including multi-touch pointer events and cancel, go to the default handler.
     */
    public boolean onTouchEvent(android.view.MotionEvent event) {
        boolean handled = true;
        int action = event.getAction();
        int xval = (int) event.getX();
        int yval = (int) event.getY();

        if (action == android.view.MotionEvent.ACTION_MOVE) {
            MobileCoreNative.Y(3, xval, yval);
        } else if (action == android.view.MotionEvent.ACTION_DOWN) {
            MobileCoreNative.Y(1, xval, yval);
        } else if (action == android.view.MotionEvent.ACTION_UP) {
            MobileCoreNative.Y(2, xval, yval);
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * Back shows a three-button dialog and returns false, Menu calls scheduleAds and reports the
     * key as handled, and other keys go to the default handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Notify");
            builder.setMessage("Are you sure Exit ?");
            builder.setIcon(R.drawable.sl_icon_pic);

            builder.setPositiveButton("More", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    launchMenu();
                }
            });
            builder.setNeutralButton("Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // nextInt(3) gives 0, 1 or 2 with equal odds: 0 schedules ads and finishes
                    // after 3000 ms, 1 shows a StartApp ad and finishes after 3000 ms, and 2
                    // starts the u activity and finishes at once.
                    int mode = new Random().nextInt(3);
                    if (mode == 0) {
                        scheduleAds();
                        // delay exit for 3 seconds
                        new Handler().postDelayed(new Runnable() {
                            public final void run() {
                                activity.finish();
                            }
                        }, 3000);
                    } else if (mode == 1) {
                        showStartAppAd();

                        // delay exit for 3 seconds
                        new Handler().postDelayed(new Runnable() {
                            public final void run() {
                                activity.finish();
                            }
                        }, 3000);
                    } else {
                        launchMenu();
                        activity.finish();
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
            handled = false;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            scheduleAds();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Focus gain sends 6 and shows the banner, and focus loss sends 5 and hides it; the banner
     * changes go through uiHandler messages 2 and 1.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            MobileCoreNative.Y(6, 0, 0);
            uiHandler.sendEmptyMessageDelayed(2, 0);
        } else {
            MobileCoreNative.Y(5, 0, 0);
            uiHandler.sendEmptyMessageDelayed(1, 0);
        }

        super.onWindowFocusChanged(hasFocus);
    }
}
