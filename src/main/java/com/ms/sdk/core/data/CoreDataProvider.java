/*
 * Answers coreData/... actions synchronously by reading one key from a JSON asset. Three action
 * names map to three setting keys, and any other name goes to SDKRouter.noRoute. The asset is
 * opened and parsed again on every call, so nothing is cached between calls.
 */
package com.ms.sdk.core.data;

import android.content.Context;
import android.net.Uri;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The coreData module: the SDK's settings, read from the asset msld/config/msSdkConfig.json.
 * Answers synchronously; null when a setting cannot be read.
 */
public class CoreDataProvider {
    private static final String TAG = "MS-SDK:CoreData";
    private static final String CONFIG = "msld/config/msSdkConfig.json";

    public static Object action(Context context, String action, Uri uri, SDKRouterCallBack callBack) {
        switch (action) {
            case "getChannelSdkParam":
                return setting(context, "channelSdkParam");
            case "getChannelIdentifier":
                return setting(context, "channelIdentifier");
            case "getWxAppID":
                return setting(context, "wxAppId");
            default:
                // A caller that passed a callback gets ERROR_NO_ROUTE through it; the return value
                // is null either way.
                return SDKRouter.noRoute("coreData/" + action, callBack);
        }
    }

    private static String setting(Context context, String key) {
        // Without a context the assets cannot be opened, so the answer is null, the same as for a
        // missing key.
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(CONFIG); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token. optString gives
            // null for a missing key, and a number value comes back as its text.
            return new JSONObject(scanner.useDelimiter("\\A").next()).optString(key, null);
        } catch (Exception e) {
            // A missing asset, invalid JSON and an empty file all land here; an empty file makes
            // next() throw NoSuchElementException.
            MSLog.e(TAG, "setting " + key + ": " + e);
            return null;
        }
    }
}
