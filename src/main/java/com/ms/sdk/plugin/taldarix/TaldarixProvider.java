/*
 * Serves taldarix/bind and taldarix/queryBind, answering both through the callback and returning
 * null; other actions go to noRoute. bind rebuilds a JSON object from the Uri's query parameters,
 * reading two of them as JSON arrays. It hands that object to TaldarixBindService and sends it
 * back on success.
 */
package com.ms.sdk.plugin.taldarix;

import android.content.Context;
import android.net.Uri;

import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.taldarix.sdk.bind.TaldarixBindService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The taldarix module: binds the game to the community and asks for that binding.
 */
public class TaldarixProvider {
    public static final int ERROR_BIND = -17001;

    public static Object action(Context context, String action, Uri uri, SDKRouterCallBack callBack) {
        switch (action) {
            case "bind":
                try {
                    JSONObject binding = new JSONObject();
                    for (String name : uri.getQueryParameterNames()) {
                        String value = uri.getQueryParameter(name);
                        // apiUrls and platformClubList must carry JSON array text, e.g.
                        // apiUrls=["a"] becomes a one-element array. Every other value stays a
                        // string, numbers included.
                        boolean isArray = name.equals("apiUrls") || name.equals("platformClubList");
                        binding.put(name, isArray ? new JSONArray(value) : value);
                    }
                    TaldarixBindService.bind(binding);
                    callBack.onSuccess("OK", binding);
                } catch (JSONException e) {
                    callBack.onFail(ERROR_BIND, "bind failed: " + e.getMessage(), null);
                }
                return null;
            case "queryBind":
                callBack.onSuccess("OK", TaldarixBindService.queryBind());
                return null;
            default:
                return SDKRouter.noRoute("taldarix/" + action, callBack);
        }
    }
}
