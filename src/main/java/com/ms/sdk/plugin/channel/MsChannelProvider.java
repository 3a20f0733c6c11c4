/*
 * Dispatches channel/... actions from SDKRouter to the MsUcLogic singleton, passing on the routed
 * Uri so the plug-in reads its parameters from the query. Known actions answer, if at all, through
 * the callback and return null, while unknown ones go to noRoute. The two static helpers lead the
 * other way. realSwitchAccount logs a channel account in to the SDK's account service.
 * switchAccount tells the game through MSLDSDK.notifyGame that the account must switch.
 */
package com.ms.sdk.plugin.channel;

import android.content.Context;
import android.net.Uri;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.channel.uc.online.MsUcLogic;
import com.ms.sdk.plugin.login.MSLDAccountService;

import org.json.JSONObject;

/**
 * The channel module: hands channel/... actions to the channel plug-in.
 */
public class MsChannelProvider {
    /**
     * The notify code that tells the game its account must be switched.
     */
    public static final int NOTIFY_SWITCH_ACCOUNT = 1001;

    public static Object action(Context context, String action, Uri uri, SDKRouterCallBack callBack) {
        MsUcLogic logic = MsUcLogic.getInstance();
        switch (action) {
            case "login":
                logic.login(context, uri, callBack);
                break;
            case "pay":
                logic.pay(context, uri, callBack);
                break;
            case "logout":
                logic.logout(context, uri, callBack);
                break;
            case "exit":
                // exit takes no Uri, so any data sent with channel/exit is dropped.
                logic.exit(context, callBack);
                break;
            case "reportRoleInfo":
                logic.reportRoleInfo(context, uri, callBack);
                break;
            case "getPaymentParam":
                logic.getPaymentParam(context, uri, callBack);
                break;
            case "setThirdLoginInfo":
                // setThirdLoginInfo and showToastTips are not given the callback, so a caller's
                // callback is not answered by this method for them.
                logic.setThirdLoginInfo(context, uri);
                break;
            case "showToastTips":
                // Only the msg parameter is read; without one, null is passed on.
                logic.showToastTips(uri.getQueryParameter("msg"));
                break;
            default:
                return SDKRouter.noRoute("channel/" + action, callBack);
        }
        // A synchronous caller gets null for every known action; any real answer arrives through
        // callBack.
        return null;
    }

    /**
     * Logs the channel's account in to the SDK's account service.
     */
    public static void realSwitchAccount(JSONObject loginInfo, SDKRouterCallBack callBack) {
        MSLDAccountService.login(loginInfo, callBack);
    }

    public static void switchAccount(boolean needLogin) {
        // needLogin reaches the game as the data, boxed as a Boolean.
        MSLDSDK.notifyGame(NOTIFY_SWITCH_ACCOUNT, "switchAccount", needLogin);
    }
}
