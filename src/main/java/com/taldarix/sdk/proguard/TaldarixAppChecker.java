/*
 * Counts the community app as installed when the package manager finds package info for
 * APP_PACKAGE.
 */
package com.taldarix.sdk.proguard;

import android.content.Context;
import android.content.pm.PackageManager;

import com.taldarix.sdk.openapi.TaldarixApi;

/** Tells whether the community app is installed on the device. */
public class TaldarixAppChecker {

  public static final String APP_PACKAGE = "com.taldarix.app";

  public static boolean isInstalled() {
    Context context = TaldarixApi.get().getContext();
    // Before TaldarixApi.init there is no context to ask, so the app counts as not installed.
    if (context == null) {
      return false;
    }
    try {
      context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
