/*
 * One shared single-thread executor. Submitting an empty task and waiting for it, as
 * WebActivityTest does, also waits for every task submitted earlier.
 */
package com.taldarix.sdk.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The community SDK's background thread: its tasks run one at a time, in order. */
public class ThreadPoolManager {

  private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

  public static ExecutorService getExecutor() {
    return EXECUTOR;
  }
}
