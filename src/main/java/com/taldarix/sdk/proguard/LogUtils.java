/*
 * Passes debug lines straight to Android's Log with no on-off switch.
 */
package com.taldarix.sdk.proguard;

import android.util.Log;

/** The community SDK's logging. */
public class LogUtils {

  public static void d(String tag, String msg) {
    Log.d(tag, msg);
  }
}
