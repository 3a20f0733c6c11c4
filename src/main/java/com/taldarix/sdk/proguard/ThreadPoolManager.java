package com.taldarix.sdk.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The community SDK's shared background threads. */
public class ThreadPoolManager {

  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

  public static ExecutorService getExecutor() {
    return EXECUTOR;
  }
}
