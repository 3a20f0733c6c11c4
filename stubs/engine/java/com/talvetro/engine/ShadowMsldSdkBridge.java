package com.talvetro.engine;

import com.talvetro.msldsdk.MsldSdkBridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game engine's native half of MsldSdkBridge: each native call is printed and
 * kept in {@link #calls}.
 */
@Implements(MsldSdkBridge.class)
public class ShadowMsldSdkBridge {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private static void receive(String call) {
        System.out.println("engine <- " + call);
        calls.add(call);
    }

    @Implementation
    protected static void MsldSdkNotify(int code, String msg, Object data) {
        receive("MsldSdkNotify(" + code + ", " + msg + ", " + data + ")");
    }

    @Implementation
    protected static void HandleIntentCallback(String url) {
        receive("HandleIntentCallback(" + url + ")");
    }

    @Implementation
    protected static void InitFinished(int code, String msg, Object data) {
        receive("InitFinished(" + code + ", " + msg + ", " + data + ")");
    }

    @Implementation
    protected static void AsyncActionSuccFinished(String ctx, String url, String msg, Object data) {
        receive("AsyncActionSuccFinished(" + ctx + ", " + url + ", " + msg + ", " + data + ")");
    }

    @Implementation
    protected static void AsyncActionFailFinished(String ctx, String url, int code, String msg, Object data) {
        receive("AsyncActionFailFinished(" + ctx + ", " + url + ", " + code + ", " + msg + ", " + data + ")");
    }

    @Implementation
    protected static void PayCallback(String status, int code, String msg) {
        receive("PayCallback(" + status + ", " + code + ", " + msg + ")");
    }
}
