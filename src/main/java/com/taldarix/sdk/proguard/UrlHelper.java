package com.taldarix.sdk.proguard;

/** Completes the urls the community SDK loads. */
public class UrlHelper {

  public static String buildUrl(String url) {
    return url.contains("://") ? url : "https://" + url;
  }
}
