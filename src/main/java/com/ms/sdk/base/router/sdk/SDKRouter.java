package com.ms.sdk.base.router.sdk;

import android.content.Context;
import android.net.Uri;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.core.data.CoreDataProvider;
import com.ms.sdk.plugin.channel.MsChannelProvider;
import com.ms.sdk.plugin.taldarix.TaldarixProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes a url "module/action" to its module. The data map becomes the query of the Uri that the
 * module reads, e.g. channel/pay with {amount=6} becomes msld://channel/pay?amount=6.
 */
public class SDKRouter {
    private static final String TAG = "MS-SDK:SDKRouter";
    /**
     * The failure code noRoute reports; MSLDSDK's pay action passes it on through onFail.
     */
    public static final int ERROR_NO_ROUTE = -10404;
    /**
     * Created lazily under the class lock, so the three built-in modules are registered on first
     * use.
     */
    private static SDKRouter instance = null;

    /**
     * One module. A synchronous call passes no callBack and gets the answer returned.
     */
    public interface Module {
        Object action(Context context, String action, Uri uri, SDKRouterCallBack callBack);
    }

    /**
     * Keyed by the host part of the routed Uri, e.g. "channel".
     */
    private final Map<String, Module> modules = new HashMap<>();

    private SDKRouter() {
        register("coreData", CoreDataProvider::action);
        register("channel", MsChannelProvider::action);
        register("taldarix", TaldarixProvider::action);
    }

    /**
     * Serves the urls "name/..." by the module, in place of any module of that name.
     */
    public void register(String name, Module module) {
        modules.put(name, module);
    }

    public static synchronized SDKRouter getInstance() {
        if (instance == null) {
            instance = new SDKRouter();
        }
        return instance;
    }

    public Object syncAction(Context context, String url, Map<String, Object> data) {
        return route(context, url, data, null);
    }

    public void action(Context context, String url, Map<String, Object> data, SDKRouterCallBack callBack) {
        route(context, url, data, callBack);
    }

    private Object route(Context context, String url, Map<String, Object> data, SDKRouterCallBack callBack) {
        // The prefix makes the first segment parse as the host. A query already in the url stays,
        // and data entries are appended after it.
        Uri.Builder builder = Uri.parse("msld://" + url).buildUpon();
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                // Values go through String.valueOf, so a null value becomes "null" and a list
                // becomes its toString text. Modules read every parameter back as a string.
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Uri uri = builder.build();
        Module module = modules.get(uri.getHost());
        String path = uri.getPath();
        // A url with no action, such as "channel" or "channel/", leaves a path shorter than two
        // characters and is refused. "channel/pay" gives path "/pay" and action "pay".
        if (module == null || path == null || path.length() < 2) {
            return noRoute(url, callBack);
        }
        // Deeper paths keep their slashes: "channel/a/b" calls the channel module with action
        // "a/b", which matches none of its cases.
        return module.action(context, path.substring(1), uri, callBack);
    }

    /**
     * The answer to a url that no module serves: a failure to the callBack, null to a synchronous
     * caller.
     */
    public static Object noRoute(String url, SDKRouterCallBack callBack) {
        MSLog.e(TAG, "no route: " + url);
        if (callBack != null) {
            callBack.onFail(ERROR_NO_ROUTE, "no route: " + url, null);
        }
        return null;
    }
}
