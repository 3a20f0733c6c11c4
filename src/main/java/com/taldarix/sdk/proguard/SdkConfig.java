/*
 * Singleton whose environment is fixed to "release"; WebActivityTest expects it in the page's user
 * agent as sdkEnv/release.
 */
package com.taldarix.sdk.proguard;

/** The community SDK's settings: the environment it runs against. */
public class SdkConfig {

  private static final SdkConfig INSTANCE = new SdkConfig();

  public static SdkConfig getInstance() {
    return INSTANCE;
  }

  public String getEnv() {
    return "release";
  }
}
