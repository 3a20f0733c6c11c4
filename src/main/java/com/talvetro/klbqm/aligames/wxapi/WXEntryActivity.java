/*
 * Relays WeChat callbacks to a fixed set of handler classes. onCreate creates an instance of each
 * handler class by reflection and then looks up an app id. It then builds the WeChat API object
 * entirely through reflection, so no WeChat SDK type is named at compile time. The incoming intent
 * goes to the API's handleIntent together with a dynamic proxy for the event-handler interface.
 * Each onReq or onResp that reaches the proxy is forwarded to every stored handler through a
 * reflective method lookup. The handler map is the shared state, so initTargetEntryActivityRuntime
 * must run before registerWxApp.
 */
package com.talvetro.klbqm.aligames.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.utils.ApplicationCache;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class WXEntryActivity extends Activity {
    /**
     * Package of the share handler; getEntryActivity appends a simple class name to it.
     */
    public static final String CLASS_PACKAGE = "com.ms.sdk.plugin.wechat.wxapi";
    private static final String TAG = "MS-SDK:WXEntryActivity";

    /**
     * Keyed by class, so each target class has at most one instance. It is filled only by
     * initTargetEntryActivityRuntime.
     */
    public Map<Class,Object> targetEntryActivityMap = new HashMap<Class, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to take effect, so this relay shows no
        // visible window while it works.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
        // The proxy dispatches over the target map, so filling it after registerWxApp would leave
        // any event delivered during handleIntent with no receivers.
        initTargetEntryActivityRuntime();
        registerWxApp();
        // The intent is handled only here, so the activity also finishes when no event reached
        // the handler proxy (no app id, no SDK, or an intent without an event).
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Calls onCreate on each target instance, finding the method up the class hierarchy through
     * getMethod; a failure on one target is logged and the remaining targets still run.
     */
    @SuppressWarnings("unchecked")
    private void reflectTargetEntryActivityOnCreate(Bundle savedInstanceState){
        for (Map.Entry<Class, Object> entry : targetEntryActivityMap.entrySet()) {
            try {
                Class clazz = entry.getKey();
                Object o = entry.getValue();
                Method method = getMethod(clazz, "onCreate",  new Class[]{ Bundle.class });
                method.setAccessible(true);
                method.invoke(o,savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same pattern as the onCreate relay, passing the new intent to each target's onNewIntent.
     */
    @SuppressWarnings("unchecked")
    private void reflectTargetEntryActivityOnNewIntent(Intent newIntent){
        for (Map.Entry<Class, Object> entry : targetEntryActivityMap.entrySet()) {
            try {
                Class clazz = entry.getKey();
                Object o = entry.getValue();

                Method method = getMethod(clazz, "onNewIntent",  new Class[]{ Intent.class });
                method.setAccessible(true);
                method.invoke(o,newIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each name is loaded and built with its no-argument constructor; a class that is absent or
     * cannot be constructed is only logged, so the map holds just the handlers that actually load.
     * The instances are plain objects from newInstance, not activities started by the system.
     */
    @SuppressWarnings("unchecked")
    private void initTargetEntryActivityRuntime() {
        Set<String> targets = getEntryActivity();
        if(targets != null){
            for (String className : targets) {
                try {
                    Class clazz = Class.forName(className);
                    Object o = clazz.newInstance();
                    MSLog.d(TAG, "tagetEntryActivity:"+ clazz.getName());
                    targetEntryActivityMap.put(clazz, o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        MSLog.d(TAG, "tagetEntryActivity-size:"+ targetEntryActivityMap.size());
    }

    /**
     * Builds a fresh two-name set on each call; a duplicate name would collapse into one entry.
     */
    private Set<String> getEntryActivity() {
        Set<String> set = new HashSet<String>();
        set.add("com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity");
        set.add(CLASS_PACKAGE+".ShareWXEntryActivity");
        return set;
    }
    private void registerWxApp() {
        // The router's core data is tried first; only a null or empty result falls back to the
        // WX_APP_ID key of the ysdkconf.ini asset.
        String wxAppId = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(),"coreData/getWxAppID",null);
        MSLog.d(TAG, "通过msSdkConfig获取wxAppId:"+wxAppId);
        if( TextUtils.isEmpty(wxAppId) ) {
            wxAppId = getWxAppIdFromYsdkconf(this, "ysdkconf.ini", "WX_APP_ID", "");
            MSLog.d(TAG, "通过msSdkConfig获取wxAppId:"+wxAppId);
        }

        if( ! TextUtils.isEmpty(wxAppId)){  // 微信开放平台上申请的App ID
            try {
                // All WeChat SDK classes are reached by name, so a build without that SDK throws
                // here, the error is logged, and onCreate still finishes the activity.
                Class wxApiFactoryClass = Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
                Method createWxapiMethod = wxApiFactoryClass.getMethod("createWXAPI", Context.class, String.class);
                Object wxApi = createWxapiMethod.invoke(null, this, wxAppId);
                // getMethods returns public methods, inherited ones included. Matching is by name
                // only, so every overload named registerApp or handleIntent is invoked, and one
                // whose parameters don't fit throws into the inner catch without stopping the
                // loop.
                Method[] wxApiMethods = wxApi.getClass().getMethods();

                for( Method method : wxApiMethods ) {
                    try {
                        // The SDK's implementation class is not public.
                        method.setAccessible(true);
                        if( method.getName().equals("registerApp")) {
                            method.invoke(wxApi, wxAppId);
                        }

                        if( method.getName().equals("handleIntent")) {
                            Class eventHandlerClass = Class.forName("com.tencent.mm.opensdk.openapi.IWXAPIEventHandler");
                            WXAPIEventHandlerProxy proxy = new WXAPIEventHandlerProxy();
                            // The proxy implements the SDK's event-handler interface at run time
                            // and is defined through this class's loader.
                            Object eventHandler = Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{eventHandlerClass}, proxy);
                            method.invoke(wxApi, getIntent(), eventHandler);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Receives every call made on the proxy; only onReq and onResp are routed, and any other
     * method gets null back.
     */
    public class WXAPIEventHandlerProxy implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            MSLog.d(TAG, "WXAPIEventHandlerProxy:"+method.getName());
            if(method.getName().equals("onReq")){
                reflectReq(args);
            }else if(method.getName().equals("onResp")){
                reflectResp( args);
            }
            return null;
        }
    }

    /**
     * Passes the response object (args[0]) to each target's onResp(BaseResp) in turn, then
     * finishes this activity. The BaseResp class is resolved by name on every iteration.
     */
    @SuppressWarnings("unchecked")
    private void reflectResp(Object[] args) {
        for (Map.Entry<Class, Object> entry : targetEntryActivityMap.entrySet()) {
                try {
                    Class clazz = entry.getKey();
                    Object o = entry.getValue();

                    Method method4OnResp = getMethod(clazz, "onResp",  new Class[]{Class.forName("com.tencent.mm.opensdk.modelbase.BaseResp") });
                    method4OnResp.setAccessible(true);
                    method4OnResp.invoke(o,args[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        finish();
    }

    /**
     * Mirror of reflectResp for requests: args[0] goes to each target's onReq(BaseReq), then the
     * activity finishes.
     */
    @SuppressWarnings("unchecked")
    private void reflectReq(Object[] args) {
        for (Map.Entry<Class, Object> entry : targetEntryActivityMap.entrySet()) {
                try {
                    Class clazz = entry.getKey();
                    Object o = entry.getValue();

                    Method method4OnReq = getMethod(clazz, "onReq",  new Class[]{Class.forName("com.tencent.mm.opensdk.modelbase.BaseReq") });
                    method4OnReq.setAccessible(true);
                    method4OnReq.invoke(o,args[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
        finish();
    }

    /**
     * Reads a Java properties asset. A null context, a missing file, a read error or an empty
     * value all yield the empty string. A non-empty value is returned trimmed, so a value of only
     * spaces comes back empty.
     */
    private String getWxAppIdFromYsdkconf(Context context, String fileName, String key, String defValue) {
        if (context == null) {
            return "";
        }

        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(fileName);
            Properties props = new Properties();
            props.load(in);

            String value = props.getProperty(key, "");
            if (value == null || value.length() == 0) {
                return "";
            }
            return value.trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here on both the success path and the error path.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * Tries a declared method of any visibility first, then a public one (including inherited),
     * then recurses into the superclass. It returns null once the search passes Object, whose
     * superclass is null. Example: if onResp is private in a parent class, both lookups fail on
     * the child, and the recursive call finds it as a declared method of the parent.
     */
    public static Method getMethod(Class clazz, String methodName,Class[] params) throws Exception {
        Method method = null;
        try {
            method = clazz.getDeclaredMethod(methodName,params);
        } catch (NoSuchMethodException e) {
            try {
                method =  clazz.getMethod(methodName,params);
            } catch (NoSuchMethodException e2) {
                if(clazz.getSuperclass()==null){//递归到Object.class,直接返回null
                    return null;
                }else{
                    method = getMethod(clazz.getSuperclass(), methodName, params);
                }
            }
        }
        return method;
    }
    /**
     * Searches declared fields by name up the class chain and returns null if no class declares
     * the field; any exception is swallowed and also yields null.
     */
    public Field getField(Class clazz, String fieldName) {
        try {
            Field[] fields = clazz.getDeclaredFields();
            Field field = null;
            for (Field field2 : fields) {
                if (fieldName.equals(field2.getName())) {
                    field = field2;
                    break;
                }
            }
            if (field == null && clazz.getSuperclass() != null) {
                field = getField(clazz.getSuperclass(), fieldName);
            }
            return field;
        } catch (Exception e) {}
        return null;
    }
}
