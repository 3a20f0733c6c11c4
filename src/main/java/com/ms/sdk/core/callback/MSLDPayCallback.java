/*
 * MSLDSDK's pay action calls one of these for each answer, choosing onCancel by the PAY_CANCEL
 * code.
 */
package com.ms.sdk.core.callback;

/**
 * The answer of one payment: completed, cancelled by the user, or failed with the SDK's code.
 */
public interface MSLDPayCallback {
    void onComplete();

    void onCancel();

    void onFail(int code, String msg);
}
