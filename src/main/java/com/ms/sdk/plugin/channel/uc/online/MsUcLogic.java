/*
 * Bridges router calls from the host SDK to the UC game SDK for one game activity. The singleton
 * holds the Application and host Activity, reads channel parameters, and forwards init, login,
 * pay, logout, exit and role reports to UCGameSdk, each posted to the main thread. Each request
 * stores its SDKRouterCallBack in a field. The shared eventReceiver answers that callback later,
 * when the UC SDK fires the matching subscribed event, so a second request of the same kind
 * arriving before that event replaces the earlier callback. setApplication and onCreate must run
 * before initSDK, because init reads both application and activity.
 */
package com.ms.sdk.plugin.channel.uc.online;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.idsky.lingdo.utilities.basic.utils.ContextUtil;
import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.base.gson.custom.MSGson;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.permission.request.PermissionManager;
import com.ms.sdk.base.router.compiler.utils.TextUtils;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.channel.MsChannelProvider;
import com.ms.sdk.plugin.channel.product.ProductResponse;
import com.ms.sdk.plugin.login.bean.MSLDAccount;
import com.ms.sdk.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsUcLogic {
    private final static String TAG = "MS-SDK:MsUcLogic";
    /**
     * Created by getInstance on first use, so every field below lives as long as that one object.
     */
    private static MsUcLogic instance = null;
    /**
     * Logged once, from the private constructor.
     */
    private final static String SDK_VERSION = "V" + "9.7.12.0" + "_" + "7.7.1.0";
    /**
     * Set by setApplication; initSDK passes it to the router when it reads channel parameters.
     */
    private Application application;
    /**
     * Host activity from the latest onCreate that was not a duplicate. initSDK, role reports,
     * switch-account notices and toasts use it, and onDestroy compares against it.
     */
    private Activity activity;
    /**
     * Callbacks stored one per request kind. Each is replaced by the next request of that kind and
     * answered from eventReceiver, except where a synchronous exception answers it at once.
     */
    private SDKRouterCallBack initCallBack;
    private SDKRouterCallBack loginCallBack;
    private SDKRouterCallBack logoutCallBack;
    private SDKRouterCallBack payCallBack;
    private SDKRouterCallBack exitCallBack;
    /**
     * Set once a duplicate activity has been finished in onCreate; the lifecycle hooks only log
     * it.
     */
    private boolean mRepeatCreate = false;

    /**
     * cpOrderId of the most recent pay call. The pay result handlers hand it back to payCallBack,
     * and the next pay call overwrites it.
     */
    private String mLedouOrderId;

    /**
     * thirdPartyOpenId saved by setThirdLoginInfo and returned by getPaymentParam; it stays null
     * until setThirdLoginInfo runs.
     */
    private String ucAccountId;
    /**
     * Integer channel ids filled by initChannelParam. They start at 0, and if a key fails to
     * parse, that key and every key read after it keep their previous values.
     */
    private int cpId;
    private int ucGameId;
    private int serverId;
    /**
     * Data string of the host activity's launch intent, captured in initSDK and passed to UC as
     * pullup_info when it is not empty.
     */
    private String pullupInfo;

    private MsUcLogic() {
        MSLog.i(TAG, "channelSDK UC online version: " + SDK_VERSION);
    }

    public static MsUcLogic getInstance() {
        if (instance == null) {
            instance = new MsUcLogic();
        }
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void onCreate(Activity activity) {
        // Launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT, this activity is a duplicate and is
        // finished at once; the activity already running stays the host. mRepeatCreate is never
        // reset afterwards, so the lifecycle hooks below keep logging the repeat state for the
        // rest of the singleton's life.
        int flag = activity.getIntent().getFlags();
        if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            MSLog.i(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            activity.finish();
            return;
        }
        this.activity = activity;
    }

    public Handler mainhandler;

    /**
     * Creates the handler on first use and binds it to the main looper whatever thread calls it,
     * so every posted runnable in this class runs on the UI thread.
     */
    private Handler mainHandler() {
        if (mainhandler == null) {
            mainhandler = new Handler(Looper.getMainLooper());
        }
        return mainhandler;
    }


    /**
     * Reports the outcome of a UC-requested account switch back to UC: true with the new
     * thirdPartyOpenId, or false with an empty id. It uses the stored host activity, and
     * not-initialized or missing-activity exceptions are only logged, in which case UC receives no
     * result.
     */
    private void noticeChannelSwitchAccount(final String sid, final boolean succ, final String thirdPartyOpenId) {
        MSLog.e(TAG, "noticeChannelSwitchAccount: " + thirdPartyOpenId);
        SDKParams params = new SDKParams();
        params.put("sid", sid);
        params.put("success", succ);
        params.put("account_id", thirdPartyOpenId);
        try {
            UCGameSdk.defaultSdk().switchAccountCallback(activity, params);
        } catch (AliNotInitException e) {
            MSLog.e(TAG, "switchAccountCallback exception: " + e.getMessage());
        } catch (AliLackActivityException e) {
            MSLog.e(TAG, "switchAccountCallback exception: " + e.getMessage());
        }
    }

    /**
     * Fetches the channel config from the router as a JSON string and copies three integer keys
     * from it. A JSONException, for example a missing ucGameId, is printed; cpId keeps its new
     * value while ucGameId and serverId keep their old ones.
     */
    private void initChannelParam(Context context) {
        String channelParamStr = (String) SDKRouter.getInstance().syncAction(context, "coreData/getChannelSdkParam", null);
        try {
            JSONObject channelParamObj = new JSONObject(channelParamStr);
            cpId = channelParamObj.getInt("cpId");
            ucGameId = channelParamObj.getInt("ucGameId");
            serverId = channelParamObj.getInt("serverId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. It builds ParamInfo from the channel ids and the activity's
     * orientation, registers eventReceiver, and then starts UC init. The result normally arrives
     * later through the receiver's init handlers; only a missing-activity exception answers
     * initCallBack here, with -12001.
     */
    public void initSDK(final SDKRouterCallBack callBack) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                initCallBack = callBack;

                initChannelParam(application);
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.setCpId(cpId);
                paramInfo.setGameId(ucGameId);
                paramInfo.setServerId(serverId);
                paramInfo.setEnablePayHistory(true);
                paramInfo.setEnableUserChange(true);
                // Orientation is read from the host activity at init time, so a game running in
                // landscape at that moment is initialised with UCOrientation.LANDSCAPE.
                boolean isLandscape = ContextUtil.isLandScape(activity);
                paramInfo.setOrientation(isLandscape ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);

                SDKParams sdkParams = new SDKParams();
                sdkParams.put("gameParams", paramInfo);
                Intent intent = activity.getIntent();
                // A deep-link launch carries its data here, for example a URI string, which UC
                // then receives as pullup_info.
                if (intent != null) {
                    pullupInfo = intent.getDataString();
                    MSLog.d(TAG, "init pullupInfo:" + pullupInfo);
                    if (!TextUtils.isEmpty(pullupInfo)) {
                        sdkParams.put("pullup_info", pullupInfo);
                    }
                }
                sdkParams.put("debugMode", false);
                // The receiver is registered before initSdk so that the init success or failure
                // events have a subscriber.
                UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
                try {
                    UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
                } catch (AliLackActivityException e) {
                    initCallBack.onFail(-12001, "channel init fail ", null);
                    e.printStackTrace();
                    return;
                }
                MSLog.i(TAG, "INIT.YSDK.SDK");
            }
        });
    }

    /**
     * The callback is stored before posting so that a later login event can reach it. Any
     * exception from the login call answers it with -14003, including the ClassCastException
     * thrown when context is not an Activity.
     */
    public void login(final Context context, final Uri uri, final SDKRouterCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().login((Activity) context, null);
                } catch (Exception e) {
                    loginLedouSdkError(-14003, "登陆失败");
                }
            }
        });
    }

    /**
     * Single path for login failures, shared by the synchronous exception in login and by the
     * receiver's login-failed handler; it does nothing while no login callback has been stored.
     */
    private void loginLedouSdkError(int errorCode, String errorDesc) {
        if (loginCallBack != null) {
            loginCallBack.onFail(errorCode, errorDesc, new Object());
        }
    }

    /**
     * Builds the UC pay request from the uri's query values on the main thread. A success or
     * cancel event arrives later through the receiver, which answers payCallBack with
     * mLedouOrderId and then clears it. A response that cannot be parsed, or an exception thrown
     * here, fails at once with -15008.
     */
    public void pay(final Context context, final Uri uri, final SDKRouterCallBack payCallBack) {
        this.payCallBack = payCallBack;
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    MSLog.i(TAG, "pay start");
                    // amount comes from one of two sources. With no productResponseList it is the
                    // raw "amount" query value. Otherwise it is the parsed response amount
                    // formatted with two decimals and a dot in any locale, e.g. 6 becomes "6.00"
                    // and 0.5 becomes "0.50".
                    String amount = "";
                    String response = uri.getQueryParameter("productResponseList");
                    if (TextUtils.isEmpty(response)) {
                        amount = StringUtils.getVaildString(uri.getQueryParameter("amount"));
                    } else {
                        ProductResponse paymentResponse = null;

                        try {
                            paymentResponse = ProductResponse.createFromString(response);
                        } catch (Exception e) {
                            MSLog.e(TAG, "response转换失败");
                            // Returning here happens before cpOrderId is read, so mLedouOrderId
                            // still holds the previous order's id.
                            payCallBack.onFail(-15008, "pay failed", null);
                            return;
                        }

                        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                        amount = df.format(paymentResponse.getAmount());
                    }

                    // Kept in a field because the pay result handlers return it to the caller
                    // after UC finishes.
                    mLedouOrderId = StringUtils.getVaildString(uri.getQueryParameter("cpOrderId"));
                    String notify_url = StringUtils.getVaildString(uri.getQueryParameter("notifyUrl"));
                    String signature = StringUtils.getVaildString(uri.getQueryParameter("signature"));
                    String account_id = StringUtils.getVaildString(uri.getQueryParameter("accountId"));

                    String callback_info = StringUtils.getVaildString(uri.getQueryParameter("callbackInfo"));
                    Map<String, String> map = new HashMap<>();

                    map.put("notifyUrl", notify_url);
                    map.put("callbackInfo", callback_info);
                    map.put("amount", amount);
                    map.put("cpOrderId", mLedouOrderId);

                    map.put("accountId", account_id);

                    // signMap is a copy of the five order fields plus signType MD5 and the
                    // caller's signature under sign. The signature is passed through as given;
                    // nothing here computes it.
                    Map<String, String> signMap = new HashMap<String, String>();
                    signMap.putAll(map);
                    signMap.put("signType", "MD5");
                    signMap.put("sign", signature);
                    SDKParams sdkParams = new SDKParams();
                    sdkParams.putAll(signMap);

                    // context must be an Activity; otherwise the cast throws and the outer catch
                    // reports -15008.
                    UCGameSdk.defaultSdk().pay((Activity) context, sdkParams);
                } catch (Exception e) {
                    MSLog.i(TAG, "pay exception:" + e.getMessage());
                    payCallBack.onFail(-15008, "Payment failed", e.getMessage());
                }
            }
        });

    }

    /**
     * The logout result normally comes back through the receiver's logout handlers. When UC throws
     * not-initialized or missing-activity, this path reports success directly.
     */
    public void logout(final Context context, final Uri uri, final SDKRouterCallBack logoutCallBack) {
        this.logoutCallBack = logoutCallBack;
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().logout((Activity) context, null);
                } catch (AliLackActivityException | AliNotInitException e) {
                    e.printStackTrace();
                    logoutCallBack.onSuccess("OK", new Object());
                }
            }
        });
    }

    /**
     * The exit result normally comes back through the receiver's exit handlers, which give success
     * or -11001 on cancel. When UC throws not-initialized or missing-activity, this path reports
     * success directly.
     */
    public void exit(final Context context, final SDKRouterCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().exit((Activity) context, null);
                } catch (AliLackActivityException | AliNotInitException e) {
                    e.printStackTrace();
                    exitCallBack.onSuccess("OK", new Object());
                }
            }
        });
    }

    /**
     * Saves the third-party open id from the uri for getPaymentParam; each call replaces the value
     * saved before it.
     */
    public void setThirdLoginInfo(Context context, Uri uri) {
        this.ucAccountId = StringUtils.getVaildString(uri.getQueryParameter("thirdPartyOpenId"));
    }

    /**
     * Answers synchronously with the UC_ONLINE label and a JSON object holding accountId. With
     * org.json, putting a null ucAccountId removes the key, so before setThirdLoginInfo runs the
     * object is empty.
     */
    public void getPaymentParam(Context context, Uri uri, SDKRouterCallBack payCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accountId", ucAccountId);
        } catch (Exception e) {
        }
        payCallBack.onSuccess("UC_ONLINE", jsonObject);
    }

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        public void onInitSucc() {
            MSLog.e(TAG, "onInitSucc");
            if (MsUcLogic.this.initCallBack != null) {
                MsUcLogic.this.initCallBack.onSuccess("init suc ", "");
            }
        }

        @Subscribe(event = 2)
        public void onInitFailed(String desc) {
            MSLog.e(TAG, "onInitFailed desc:" + desc);
            if (MsUcLogic.this.initCallBack != null) {
                MsUcLogic.this.initCallBack.onFail(-12001, "init fail " + desc, "");
            }
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            JSONObject object = new JSONObject();
            JSONObject custom = new JSONObject();
            try {
                custom.put("sid", sid);
                object.put("loginType", "UC_ONLINE");
                object.put("custom", custom);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (loginCallBack != null) {
                loginCallBack.onSuccess("OK", object);
            }
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            MSLog.i(TAG, "onLoginFailed desc:" + desc);
            loginLedouSdkError(-14003, "登陆失败");
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            logoutCallBack.onSuccess("OK", new Object());
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            logoutCallBack.onFail(0, "failuer", new Object());
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(final String sid) {
            MSLog.i(TAG, "onAccountSwitchRequest sid: " + sid);
            String channelName = null;
            Object obj = SDKRouter.getInstance().syncAction(activity, "coreData/getChannelIdentifier", null);
            if (obj != null) {
                channelName = (String) obj;
            }
            JSONObject object = new JSONObject();
            JSONObject custom = new JSONObject();
            try {
                custom.put("sid", sid);
                object.put("loginType", channelName == null ? "UC_ONLINE" : channelName);
                object.put("custom", custom);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MsChannelProvider.realSwitchAccount(object, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String errorDesc, Object data) {
                    MSLDAccount account = null;
                    try {
                        // data is read as a JSON string whose Account field holds a serialized
                        // MSLDAccount. A JSONException leaves account null, which sends the code
                        // into the failure branch below.
                        JSONObject json = new JSONObject((String) data);
                        String strAccount = json.getString("Account");
                        account = MSGson.newGson().fromJson(strAccount, MSLDAccount.class);
                    } catch (JSONException e) {
                        MSLog.e(TAG, "切换账号自动登录失败， msg：" + e.getMessage());
                    }
                    if (account != null && !TextUtils.isEmpty(account.thirdPartyOpenId)) {
                        noticeChannelSwitchAccount(sid, true, account.thirdPartyOpenId);
                    } else {
                        noticeChannelSwitchAccount(sid, false, "");
                        MsChannelProvider.switchAccount(true);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorDesc, Object data) {
                    MSLog.e(TAG, "切换账号自动登录失败， code：" + errorCode + ", msg：" + errorDesc);
                    noticeChannelSwitchAccount(sid, false, "");
                    MsChannelProvider.switchAccount(true);
                }
            });

        }

        @Subscribe(event = 7)
        private void onPaySucc(OrderInfo orderInfo) {
            if (payCallBack != null) {
                payCallBack.onSuccess("OK", mLedouOrderId);
                payCallBack = null;
            }

            MSLog.i(TAG, "支付下单成功: callback orderInfo = ");
            if (orderInfo != null) {
                MSLog.i(TAG, "支付下单成功: callback orderInfo = " + new StringBuilder()
                        .append(String.format("'orderId':'%s'", orderInfo.getOrderId()))
                        .append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()))
                        .append(String.format("'payWay':'%s'", orderInfo.getPayWay()))
                        .append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()))
                );
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            if (payCallBack != null) {
                payCallBack.onFail(MSLDSDK.PAY_CANCEL, "Cancel", mLedouOrderId);
                payCallBack = null;
            }

            MSLog.i(TAG, "支付界面关闭: callback orderInfo = ");
            if (orderInfo != null) {
                MSLog.i(TAG, "支付界面关闭: callback orderInfo = " + new StringBuilder()
                        .append(String.format("'orderId':'%s'", orderInfo.getOrderId()))
                        .append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()))
                        .append(String.format("'payWay':'%s'", orderInfo.getPayWay()))
                        .append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()))
                );
            }
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            MSLog.d(TAG, "渠道成功退出");
            exitCallBack.onSuccess("OK", new Object());
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {
            exitCallBack.onFail(-11001, "cancel", new Object());
        }

    };

    /**
     * Parses role data from the uri and submits it to UC on the main thread for stat types 0, 1
     * and 2. Any other type builds the parameters but sends nothing.
     */
    public void reportRoleInfo(Context context, final Uri uri, SDKRouterCallBack reportCallBack) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The level defaults to 1 when data_role_level is missing or not a number, so
                    // a value such as "abc" is reported as level 1.
                    int level = 1;
                    try {
                        String levelStr = StringUtils.getVaildString(uri.getQueryParameter("data_role_level"));
                        level = Integer.parseInt(levelStr);
                    } catch (Exception e) {
                    }
                    String typeStr = StringUtils.getVaildString(uri.getQueryParameter("data_stat_type"));
                    // A missing or non-numeric data_stat_type throws here, and the outer catch
                    // drops the whole report without logging it.
                    int type = Integer.parseInt(typeStr);

                    String roleName = StringUtils.getVaildString(uri.getQueryParameter("data_role_name"));
                    String roleId = StringUtils.getVaildString(uri.getQueryParameter("data_role_id"));
                    String zoneId = StringUtils.getVaildString(uri.getQueryParameter("data_server_id"));
                    String zoneName = StringUtils.getVaildString(uri.getQueryParameter("data_server_name"));

                    StringUtils.getVaildString(uri.getQueryParameter("data_point_party"));
                    SDKParams sdkParams = new SDKParams();
                    sdkParams.put("roleId", roleId);
                    sdkParams.put("roleName", roleName);
                    sdkParams.put("roleLevel", (long) level);
                    sdkParams.put("zoneId", zoneId);
                    sdkParams.put("zoneName", zoneName);
                    // roleCTime is the current time in whole seconds; integer division truncates,
                    // so 5999 ms becomes 5.
                    sdkParams.put("roleCTime", System.currentTimeMillis() / 1000);
                    // All three types submit the same parameters and differ only in their log
                    // line. Type 0 catches just the two UC exceptions, while types 1 and 2 catch
                    // any exception.
                    switch (type) {
                        case 0: {

                            MSLog.i(TAG, "登录 report end.");

                            try {
                                UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
                            } catch (AliNotInitException e) {
                                e.printStackTrace();
                            } catch (AliLackActivityException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case 1: {

                            MSLog.i(TAG, "角色创建 report end.");

                            try {
                                UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case 2: {

                            MSLog.i(TAG, "角色升级 report end.");

                            try {
                                UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    //数据错误
                }
            }
        });
    }

    public void onRestart(Context context) {
        MSLog.d(TAG, "恭喜你到达-》onRestart");
    }

    public void onResume(Context context) {
        MSLog.d(TAG, "onResume");
        // Only logs; a repeat creation does not change how this hook behaves.
        if (mRepeatCreate) {
            MSLog.i(TAG, "onResume is repeat activity!");
        }
    }

    public void onPause(Context context) {
        MSLog.d(TAG, "onPause");
        if (mRepeatCreate) {
            MSLog.i(TAG, "onPause is repeat activity!");
        }
    }

    public void onStop(Context context) {
        MSLog.d(TAG, "onStop");
        if (mRepeatCreate) {
            MSLog.i(TAG, "onStop is repeat activity!");
        }
    }

    public void onDestroy(Context context) {
        MSLog.d(TAG, "onDestroy");
        // A finished duplicate leaves the host's receiver registered.
        if (context != activity) {
            return;
        }
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }

    public void onNewIntent(Intent mIntent) {
        MSLog.i(TAG, "onNewIntent");
        if (mRepeatCreate) {
            MSLog.i(TAG, "onNewIntent is repeat activity!");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MSLog.i(TAG, "onActivityResult");
        if (mRepeatCreate) {
            MSLog.i(TAG, "onActivityResult is repeat activity!");
        }
    }

    /**
     * Posts the toast to the main thread only when a host activity exists; without one, the
     * message is dropped and not logged.
     */
    public void showToastTips(final String msg) {
        if (activity != null) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "msg:" + msg);
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 权限回调
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result unchanged to the PermissionManager singleton.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
