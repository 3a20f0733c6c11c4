package com.ms.sdk.plugin.login;

import com.ms.sdk.base.gson.custom.MSGson;
import com.ms.sdk.base.router.compiler.utils.TextUtils;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.login.bean.MSLDAccount;

import org.json.JSONObject;

/**
 * Stand-in for the game SDK's account service (a sign-in server): it logs a channel account in
 * and answers {"Account": <MSLDAccount>} whose thirdPartyOpenId is made from the channel's sid.
 */
public class MSLDAccountService {
    public static final int ERROR_LOGIN = -14004;

    public static void login(JSONObject loginInfo, SDKRouterCallBack callBack) {
        JSONObject custom = loginInfo.optJSONObject("custom");
        String sid = custom == null ? null : custom.optString("sid");
        if (TextUtils.isEmpty(sid)) {
            callBack.onFail(ERROR_LOGIN, "no sid", null);
            return;
        }
        MSLDAccount account = new MSLDAccount();
        account.thirdPartyOpenId = loginInfo.optString("loginType") + "_" + sid;
        callBack.onSuccess("OK", "{\"Account\":" + MSGson.newGson().toJson(account) + "}");
    }
}
