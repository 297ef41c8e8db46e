package com.ironsource.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(2);
        return controller;
    }

    /** The activity's static fields start empty, as in a fresh process. */
    @Before
    public void freshProcess() {
        MainActivity.bannerView = null;
        MainActivity.interstitialAd = null;
        MainActivity.timerHandler = null;
        MainActivity.fallbackTask = null;
        MainActivity.startAppAd = null;
    }

    @Test
    public void launchFillsTheScreenInLandscapeAndStartsTheAds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Bitmap bitmap = MainActivity.gameView.getBitmap();
        assertEquals(470, bitmap.getWidth());
        assertEquals(320, bitmap.getHeight());
        assertEquals(Bitmap.Config.RGB_565, bitmap.getConfig());
        assertSame(activity.rootLayout, MainActivity.gameView.getParent());
        assertTrue(logs("Mobilecore").contains("L 35 470 320"));
        assertEquals("loadAd", logs("StartApp").get(logs("StartApp").size() - 1));

        idle(2);
        assertNotNull(MainActivity.interstitialAd);
        assertNotNull(MainActivity.fallbackTask);
        View banner = MainActivity.bannerView;
        assertSame(activity.rootLayout, banner.getParent());
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(0.7f, banner.getAlpha(), 0f);
        // the interstitial found no ad, so the listener fell back to the StartApp ad
        assertTrue(logs("StartApp").contains("showAd"));
    }
}
