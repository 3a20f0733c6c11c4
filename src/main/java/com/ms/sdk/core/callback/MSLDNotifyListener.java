/*
 * Registered through MSLDSDK.registerNotifyListener; codes include
 * MsChannelProvider.NOTIFY_SWITCH_ACCOUNT.
 */
package com.ms.sdk.core.callback;

/**
 * Tells the game what the SDK learns outside any request, such as an account switch.
 */
public interface MSLDNotifyListener {
    void notify(int code, String msg, Object data);
}
