/*
 * Static registry mapping a code to a CallBack. dispatch calls the registered callback, or does
 * nothing when none is registered. The ConcurrentHashMap lets threads register and dispatch
 * without locking, and registering a code again replaces the earlier callback.
 */
package com.taldarix.sdk.proguard;

import com.taldarix.sdk.callback.CallBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the callbacks under a code so that an activity can reach its caller's callback. */
public class CallBackManager {

  private static final Map<String, CallBack> CALLBACKS = new ConcurrentHashMap<>();

  public static void register(String code, CallBack callBack) {
    CALLBACKS.put(code, callBack);
  }

  public static void unregister(String code) {
    CALLBACKS.remove(code);
  }

  public static void dispatch(String code, Map map) {
    CallBack callBack = CALLBACKS.get(code);
    if (callBack != null) {
      callBack.onCallBack(map);
    }
  }
}
