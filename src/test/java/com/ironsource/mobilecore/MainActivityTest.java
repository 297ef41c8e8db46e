/*
 * Drives MainActivity under Robolectric through launch, touches, lifecycle, keys, orientation and
 * ad events. It checks the results through window flags, MainActivity's static fields and the
 * lines the tests expect under the log tags Mobilecore, StartApp and AdMob. The helpers are shared
 * with the other tests: launch sets up the activity and advances the paused main looper past the
 * ad delay, idle moves that looper's clock, and logs reads one tag's messages in order. Static
 * fields of MainActivity outlive a test, so freshProcess clears them before each one. Timers are
 * checked by moving the clock well past 180 s and looking for a started activity.
 */
package com.ironsource.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdebex.GunsShooting.R;
import com.google.ads.Ad;
import com.umeng.common.u;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Gives the message of each line logged under tag, oldest first; the tests follow calls to the
     * ad classes and to MobileCoreNative through these lines rather than through mocks.
     */
    static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Moves the paused main looper's clock forward and runs every task that falls due in that
     * time, delayed ones included; idle(0) runs only what is already due.
     */
    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Launches the activity and lets the 2 s pass after which the ads start. */
    static ActivityController<MainActivity> launch() {
        // setup takes the activity through create, start, post-create, resume and visible; the ads
        // come only from delayed tasks, which idle(2) then runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(2);
        return controller;
    }

    /**
     * Turns the device to the hidden orientation, then to the shown one, with the window shown as
     * Android's ActivityThread shows it on resume.
     */
    static void assertWindowShownOnlyIn(ActivityController<MainActivity> controller, int shown, int hidden) {
        ReflectionHelpers.setField(controller.get(), "mVisibleFromServer", true);
        View window = controller.get().getWindow().getDecorView();
        // A copy of the current configuration, so that orientation is the only field that changes
        // between the two calls.
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = hidden;
        controller.configurationChange(config);
        assertEquals(View.INVISIBLE, window.getVisibility());
        config.orientation = shown;
        controller.configurationChange(config);
        assertEquals(View.VISIBLE, window.getVisibility());
    }

    static void assertMenuStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each start can be asserted only
        // once, and null means no activity was started since the last call.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(u.class.getName(), started.getComponent().getClassName());
    }

    /** The activity's static fields start empty, as in a fresh process. */
    @Before
    public void freshProcess() {
        // Robolectric can run several tests in one sandbox, where static fields keep their values;
        // a banner or timer left by an earlier test would otherwise be seen here.
        MainActivity.bannerView = null;
        MainActivity.interstitialAd = null;
        MainActivity.timerHandler = null;
        MainActivity.fallbackTask = null;
        MainActivity.startAppAd = null;
    }

    @Test
    public void launchFillsTheScreenInLandscapeAndStartsTheAds() {
        // Built without launch, so no looper time passes and the delayed ads have not started; the
        // checks before the idle below see only what setup did.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Bitmap bitmap = MainActivity.gameView.getBitmap();
        // 470 wide by 320 high in landscape; the portrait test expects the two sides swapped.
        assertEquals(470, bitmap.getWidth());
        assertEquals(320, bitmap.getHeight());
        assertEquals(Bitmap.Config.RGB_565, bitmap.getConfig());
        assertSame(activity.rootLayout, MainActivity.gameView.getParent());
        // The bitmap's 470 and 320 are expected again in one Mobilecore line.
        assertTrue(logs("Mobilecore").contains("L 35 470 320"));
        // Exactly init, then loadAd: no ad is shown at launch.
        assertEquals(Arrays.asList("init YOUR_STARTAPP_DEVELOPER_ID YOUR_STARTAPP_APP_ID", "loadAd"), logs("StartApp"));
        assertNull(MainActivity.bannerView);

        // The 2 s delay creates the banner, the interstitial and the fallback timer; the
        // interstitial's failure is posted to the same looper, so it also runs within this idle.
        idle(2);
        assertNotNull(MainActivity.interstitialAd);
        assertNotNull(MainActivity.fallbackTask);
        View banner = MainActivity.bannerView;
        assertSame(activity.rootLayout, banner.getParent());
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // A delta of 0 makes the alpha match 0.7f exactly.
        assertEquals(0.7f, banner.getAlpha(), 0f);
        // the interstitial found no ad, so the listener fell back to the StartApp ad
        assertTrue(logs("StartApp").contains("showAd"));
    }

    @Test
    public void touchesReachTheNativeSideInWholePixels() {
        MainActivity activity = launch().get();
        // Drops the launch's lines, so the list checked below holds only the touch calls.
        ShadowLog.clear();
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10.8f, 20.3f, 0)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 11.5f, 21.9f, 0)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 12.2f, 22.7f, 0)));
        // other actions go to the superclass, which does not handle them
        assertFalse(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 13f, 23f, 0)));
        // Down, up and move send 1, 2 and 3. 10.8 gives 10 and 21.9 gives 21, so coordinates are
        // cut toward zero, not rounded.
        assertEquals(Arrays.asList("Y 1 10 20", "Y 2 11 21", "Y 3 12 22"), logs("Mobilecore"));
    }

    @Test
    public void lifecycleAndFocusPauseAndResumeTheNativeSideAndTheBanner() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        View banner = MainActivity.bannerView;
        ShadowLog.clear();

        activity.onWindowFocusChanged(false);
        // The banner change for focus is expected to arrive through the main looper, so idle(0)
        // runs it before the check.
        idle(0);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        controller.pause();
        assertTrue(logs("StartApp").contains("doHome"));
        controller.resume();
        // Resume shows the banner at once, with no idle, unlike the focus change.
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.onWindowFocusChanged(false);
        idle(0);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        activity.onWindowFocusChanged(true);
        idle(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        controller.pause().stop();
        // One line per event, repeats included: focus loss, pause, resume, focus loss, focus gain,
        // pause and stop. Both focus loss and pause send 5, so 5 can come twice in a row.
        assertEquals(Arrays.asList("Y 5 0 0", "Y 5 0 0", "Y 6 0 0", "Y 5 0 0", "Y 6 0 0", "Y 5 0 0", "Y 5 0 0"),
                logs("Mobilecore"));

        ShadowLog.clear();
        controller.destroy();
        // Destroy sends 7 alone and releases the banner, which leaves the root layout.
        assertEquals(Arrays.asList("Y 7 0 0"), logs("Mobilecore"));
        assertNull(MainActivity.bannerView);
        assertNull(banner.getParent());
        // the fallback timer was cancelled, so the menu never opens
        idle(200);
        // 200 s is past the 180 s at which the fallback opens the menu in the timer test.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        MainActivity activity = launch().get();
        // The back key returns false, yet it opens the exit dialog.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Notify", shadowOf(dialog).getTitle());
        assertEquals("Are you sure Exit ?", shadowOf(dialog).getMessage());
        ImageView icon = dialog.findViewById(android.R.id.icon);
        // The icon is compared by the resource id Robolectric records for the drawable, because
        // two drawables can't be compared by value.
        assertEquals(R.drawable.sl_icon_pic, shadowOf(icon.getDrawable()).getCreatedFromResId());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) runs anything the click posted before the menu is checked.
        idle(0);
        assertMenuStarted(activity);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Negative only closes the dialog: the activity does not finish and starts nothing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The mode is a random pick, so Exit is pressed on fresh launches until each mode has run. */
    @Test
    public void exitTakesEachOfItsThreeModes() {
        Set<Integer> modes = new HashSet<>();
        // Stops at three modes or after 100 launches. If the three were equally likely, the chance
        // that one never comes up in 100 tries is about 3 × (2/3)^100, near 7e-18.
        for (int i = 0; i < 100 && modes.size() < 3; i++) {
            MainActivity activity = launch().get();
            // Taken before Exit, so a different fallbackTask afterwards shows that the ads were
            // scheduled again.
            Runnable fallback = MainActivity.fallbackTask;
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Cleared after the dialog opens, so the first StartApp line is the one that Exit
            // caused.
            ShadowLog.clear();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            idle(0);
            // Mode 2 finishes at once and opens the menu, and it skips the timing check below.
            if (activity.isFinishing()) {
                assertMenuStarted(activity);
                modes.add(2);
                continue;
            }
            if (MainActivity.fallbackTask != fallback) {
                modes.add(0);
            } else {
                // Mode 1 keeps the old fallback, and its first StartApp call is showAd.
                assertEquals("showAd", logs("StartApp").get(0));
                modes.add(1);
            }
            // Modes 0 and 1 finish later: not within 2 s of the click, but within 3 s.
            idle(2);
            assertFalse(activity.isFinishing());
            idle(1);
            assertTrue(activity.isFinishing());
        }
        assertEquals(3, modes.size());
    }

    @Test
    public void menuKeySchedulesTheAdsAgain() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        Runnable fallback = MainActivity.fallbackTask;
        ShadowLog.clear();
        // Menu returns true and replaces fallbackTask, as launch does when it schedules the ads.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertNotSame(fallback, MainActivity.fallbackTask);
        // idle(0) runs the new interstitial's posted failure, which falls back to showAd.
        idle(0);
        assertTrue(logs("StartApp").contains("showAd"));

        // neither the first timers nor the new ones outlive the activity
        controller.pause().stop().destroy();
        ShadowLog.clear();
        // 200 s after destroy passes the 180 s fallback of either schedule; no menu and no
        // StartApp line may follow.
        idle(200);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(logs("StartApp").isEmpty());
    }

    @Test
    public void windowShowsOnlyInTheRequestedOrientation() {
        assertWindowShownOnlyIn(launch(), Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT);
    }

    @Test
    public void portraitModeSortsTheSidesAndHidesTheWindowInLandscape() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Set before setup so that create reads it; the requested orientation and the bitmap's
        // sides follow it.
        controller.get().landscape = false;
        controller.setup();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        // The sides swap, giving 320 wide and 470 high.
        assertEquals(320, MainActivity.gameView.getBitmap().getWidth());
        assertEquals(470, MainActivity.gameView.getBitmap().getHeight());
        assertWindowShownOnlyIn(controller, Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_LANDSCAPE);
    }

    /** A value kept online replaces an id; an empty one keeps the current id. */
    @Test
    public void onlineConfigReplacesTheAdIds() {
        String fullId = MainActivity.admobFullId;
        // Written before launch, so the values are already stored when the activity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Activity.MODE_PRIVATE).edit()
                .putString("ADMOB_BANNER_ID", "banner-online").putString("ADMOB_FULL_ID", "").commit();
        launch();
        assertEquals("banner-online", MainActivity.admobBannerId);
        assertEquals(fullId, MainActivity.admobFullId);
        // The banner loads with the replaced id, so the replacement happens before the delayed
        // banner load.
        assertTrue(logs("AdMob").contains("banner load banner-online"));
    }

    @Test
    public void interstitialEventsShowTheAdOrFallBack() {
        MainActivity activity = launch().get();
        ShadowLog.clear();
        // an ad from another ad, here the banner, shows nothing
        MainActivity.adListener.onReceiveAd((Ad) MainActivity.bannerView);
        assertTrue(logs("AdMob").isEmpty());
        // The stored interstitial is shown exactly once.
        MainActivity.adListener.onReceiveAd(MainActivity.interstitialAd);
        assertEquals(1, logs("AdMob").size());
        assertTrue(logs("AdMob").get(0).startsWith("interstitial show"));

        MainActivity.adListener.onFailedToReceiveAd();
        // A failure shows the StartApp ad, then loads the next one.
        assertEquals(Arrays.asList("showAd", "loadAd"), logs("StartApp"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        MainActivity.startAppAd = null;
        // With no StartApp ad, the failure opens the menu instead, and no idle is needed for it.
        MainActivity.adListener.onFailedToReceiveAd();
        assertMenuStarted(activity);
    }

    @Test
    public void fallbackTimerOpensTheMenu() {
        MainActivity activity = launch().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // idle(180) on top of launch's 2 s puts the clock at 182 s, which is enough for the
        // fallback made when the ads started.
        idle(180);
        assertMenuStarted(activity);
    }
}
