/*
 * Forwards the game's calls into the SDK. initSDK caches the Application in ApplicationCache and
 * hands it to TaldarixApi and the MsUcLogic channel plug-in, then starts that plug-in. action and
 * syncAction pass a url and data map to SDKRouter, and the lifecycle methods pass each activity
 * event straight to MsUcLogic. Game callbacks are wrapped in SDKRouterCallBack adapters, and the
 * pay variant sorts failure codes into cancel or fail. Events the SDK raises on its own reach the
 * game through one listener held in a static field. initSDK has to run before anything that reads
 * the cached Application or the community SDK's context, since both are null until then.
 */
package com.ms.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.core.callback.MSLDNotifyListener;
import com.ms.sdk.core.callback.MSLDPayCallback;
import com.ms.sdk.plugin.channel.uc.online.MsUcLogic;
import com.taldarix.sdk.openapi.TaldarixApi;

import java.util.Map;

/**
 * The game SDK's facade. Actions go through SDKRouter; init and the host activity's lifecycle go
 * to the channel plug-in.
 */
public class MSLDSDK {
    /**
     * The failure code with which the channel reports a payment the user cancelled.
     */
    public static final int PAY_CANCEL = -15006;
    /**
     * Only one listener is kept: registering again replaces it, and registering null silences
     * notifyGame.
     */
    private static MSLDNotifyListener notifyListener;

    public static void registerNotifyListener(MSLDNotifyListener listener) {
        notifyListener = listener;
    }

    /**
     * Tells the game through the registered listener; nothing is told before one is registered.
     */
    public static void notifyGame(int code, String msg, Object data) {
        if (notifyListener != null) {
            notifyListener.notify(code, msg, data);
        }
    }

    public static void initSDK(Activity activity, MSLDCallback callback) {
        // The Application is cached and given to the community SDK before the channel plug-in
        // receives it and starts. Code the plug-in runs during init can therefore already read
        // both. A null activity throws here, before anything is set.
        Application application = activity.getApplication();
        ApplicationCache.set(application);
        TaldarixApi.get().init(application);
        MsUcLogic.getInstance().setApplication(application);
        MsUcLogic.getInstance().initSDK(routerCallBack(callback));
    }

    public static void setDebugEnable(boolean enable) {
        MSLog.setDebug(enable);
    }

    /**
     * Returns whatever the module answers synchronously, or null when no module serves the url;
     * e.g. coreData/getWxAppID yields the configured string.
     */
    public static Object syncAction(Context context, String url, Map<String, Object> data) {
        return SDKRouter.getInstance().syncAction(context, url, data);
    }

    /**
     * The game's callback gets the router's msg, data and code unchanged through routerCallBack.
     */
    public static void action(Context context, String url, Map<String, Object> data, MSLDCallback callback) {
        SDKRouter.getInstance().action(context, url, data, routerCallBack(callback));
    }

    /**
     * Success becomes onComplete and the result is dropped. PAY_CANCEL becomes onCancel. Any other
     * code, SDKRouter.ERROR_NO_ROUTE for an unknown url included, becomes onFail with only code
     * and msg.
     */
    public static void action(Context context, String url, Map<String, Object> data, final MSLDPayCallback callback) {
        SDKRouter.getInstance().action(context, url, data, new SDKRouterCallBack() {
            @Override
            public void onSuccess(String msg, Object result) {
                callback.onComplete();
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (code == PAY_CANCEL) {
                    callback.onCancel();
                } else {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * MSLDCallback is used raw here, so data of any type reaches onSuccess without a check; the
     * warning that produces is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static SDKRouterCallBack routerCallBack(final MSLDCallback callback) {
        return new SDKRouterCallBack() {
            @Override
            public void onSuccess(String msg, Object data) {
                callback.onSuccess(msg, data);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                callback.onFail(code, msg, data);
            }
        };
    }

    // The host activity's lifecycle, called by the game's activity.

    public static void onCreate(Activity activity) {
        // Every lifecycle call goes to the same MsUcLogic singleton that initSDK gave the
        // Application to.
        MsUcLogic.getInstance().onCreate(activity);
    }

    public static void onRestart(Context context) {
        MsUcLogic.getInstance().onRestart(context);
    }

    public static void onResume(Context context) {
        MsUcLogic.getInstance().onResume(context);
    }

    public static void onPause(Context context) {
        MsUcLogic.getInstance().onPause(context);
    }

    public static void onStop(Context context) {
        MsUcLogic.getInstance().onStop(context);
    }

    public static void onDestroy(Context context) {
        MsUcLogic.getInstance().onDestroy(context);
    }

    public static void onNewIntent(Intent intent) {
        MsUcLogic.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        MsUcLogic.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MsUcLogic.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
