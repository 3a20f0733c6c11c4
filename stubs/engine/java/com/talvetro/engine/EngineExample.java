package com.talvetro.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.talvetro.msldsdk.MsldSdkBridge;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the engine under Robolectric. It launches the engine's activity with a deep
 * link, then calls the bridge's entry points as the engine does; ShadowMsldSdkBridge prints each
 * native callback. Run: mvn -q test -Dtest=EngineExample
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    @Test
    public void playTheEngine() {
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("klbqm://join?roomid=8848"));
        Robolectric.buildActivity(EngineActivity.class, deepLink).setup();

        MsldSdkBridge.SetDebugEnable(true);
        System.out.println("ReadCustomConfig: " + MsldSdkBridge.ReadCustomConfig().trim());
        MsldSdkBridge.InitSdk();
        idle();
        System.out.println("SyncAction coreData/getChannelIdentifier: "
                + MsldSdkBridge.SyncAction("coreData/getChannelIdentifier", null));

        MsldSdkBridge.AsyncAction("login-1", "channel/login", new Hashtable<>());
        idle();

        Hashtable<Object, Object> order = new Hashtable<>();
        order.put("cpOrderId", "order-42");
        order.put("productResponseList", "{\"productId\":\"gems-60\",\"amount\":6}");
        MsldSdkBridge.PayAction("channel/pay", order);
        idle();

        Hashtable<Object, Object> bind = new Hashtable<>();
        bind.put("roleId", "role-7");
        bind.put("apiUrls", "[\"https://api.example.test\"]");
        bind.put("platformClubList", "[101,102]");
        MsldSdkBridge.BindTaldarix("bind-1", "taldarix/bind", bind);
        idle();
        MsldSdkBridge.QueryBindTaldarix("query-1", "taldarix/queryBind", new Hashtable<>());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
