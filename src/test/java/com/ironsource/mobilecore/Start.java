/*
 * Prints what one launch left behind without asserting anything. It can fail only on an exception,
 * such as a banner that was never made.
 */
package com.ironsource.mobilecore;

import static com.ironsource.mobilecore.MainActivityTest.idle;
import static com.ironsource.mobilecore.MainActivityTest.logs;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as Android would, lets the delayed ads start, sends one touch
 * and prints what the screen holds. Not part of the plain test run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three seconds pass the 2 s ad delay and run the interstitial's posted failure, so
        // bannerView is set when it is read below.
        idle(3);
        // dispatchTouchEvent passes the event through the window and its views before
        // onTouchEvent, as a real touch would; MotionEvent times are on the uptimeMillis clock.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100.7f, 50.2f, 0));

        int flags = activity.getWindow().getAttributes().flags;
        System.out.println("fullscreen: " + ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0));
        System.out.println("keep screen on: " + ((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
        System.out.println("requested orientation: " + activity.getRequestedOrientation());
        System.out.println("game view: " + MainActivity.gameView.getBitmap().getWidth() + "x"
                + MainActivity.gameView.getBitmap().getHeight() + " " + MainActivity.gameView.getBitmap().getConfig());
        FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) MainActivity.bannerView.getLayoutParams();
        System.out.println("banner: gravity " + banner.gravity + ", alpha " + MainActivity.bannerView.getAlpha());
        // Nothing clears the log in this test, so the printed lines come from both the launch and
        // the touch.
        for (String line : logs("Mobilecore")) {
            System.out.println("native: " + line);
        }
    }
}
