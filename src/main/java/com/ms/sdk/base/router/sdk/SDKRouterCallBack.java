/*
 * Receives the outcome of a routed action: msg and data on success, plus a code such as
 * SDKRouter.ERROR_NO_ROUTE on failure.
 */
package com.ms.sdk.base.router.sdk;

/**
 * The answer of one routed action.
 */
public interface SDKRouterCallBack {
    void onSuccess(String msg, Object data);

    void onFail(int code, String msg, Object data);
}
