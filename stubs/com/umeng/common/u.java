package com.umeng.common;

import android.app.Activity;

/**
 * Stand-in for Umeng's "more games" screen: a plain Activity.
 */
public class u extends Activity {
}
