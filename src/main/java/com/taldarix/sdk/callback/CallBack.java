/*
 * Events arrive as a raw, untyped Map that is read by key, e.g. eventParam.
 */
package com.taldarix.sdk.callback;

import java.util.Map;

/** Receives the community SDK's events (eventId, eventParam, extMap). */
public interface CallBack {

  void onCallBack(Map map);
}
