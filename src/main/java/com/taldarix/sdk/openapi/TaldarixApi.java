/*
 * Singleton that keeps the application context given to init. DownLoadManager and
 * TaldarixAppChecker read it, and both see null until init runs. It also reports a fixed SDK
 * version and whether the community app is installed.
 */
package com.taldarix.sdk.openapi;

import android.content.Context;

import com.taldarix.sdk.proguard.TaldarixAppChecker;

/** Entry point of the community SDK; the game SDK hands it the application context. */
public class TaldarixApi {

  private static final String SDK_VERSION = "1.0.0";
  private static final TaldarixApi INSTANCE = new TaldarixApi();

  private Context context;

  public static TaldarixApi get() {
    return INSTANCE;
  }

  public void init(Context context) {
    // The application context is kept rather than the given one, so the singleton keeps no
    // activity alive.
    this.context = context.getApplicationContext();
  }

  public Context getContext() {
    return context;
  }

  public String getSDKVersion() {
    return SDK_VERSION;
  }

  public boolean isTaldarixAppInstalled() {
    return TaldarixAppChecker.isInstalled();
  }
}
