/*
 * Typed callback the game passes to MSLDSDK; the data passed to onFail stays an untyped Object.
 */
package com.ms.sdk.core.callback;

/**
 * The answer of one SDK action.
 */
public interface MSLDCallback<T> {
    void onSuccess(String msg, T data);

    void onFail(int code, String msg, Object data);
}
