/*
 * Tests that drive WXEntryActivity with an answer delivered the way WeChat delivers it. A
 * SendAuth.Resp is written into a bundle and sent through MMessageActV2; Robolectric only records
 * the intent this starts, and that intent is used to build the activity. Results are read from two
 * places: Robolectric's captured log shows which app id was chosen, and ShadowMsldSdkBridge.calls
 * shows what reached the game. SetDebugEnable(true) has to run before the answer arrives, or the
 * app id line is never logged.
 */
package com.talvetro.klbqm.aligames.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ms.sdk.base.utils.ApplicationCache;
import com.talvetro.engine.EngineActivity;
import com.talvetro.engine.ShadowMsldSdkBridge;
import com.talvetro.msldsdk.MsldSdkBridge;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A WeChat answer, sent as the WeChat app sends it, reaches the game SDK's target and the game.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Builds a response with errCode -2 and a fixed code. That -2 is the value the first test
     * expects to see again in the 2002 notify sent to the game.
     */
    private static WXEntryActivity receiveWeChatAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = -2;
        resp.code = "auth-code";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Under Robolectric, send does not launch anything; the started intent is only recorded,
        // so it is taken back from the shadow application and used to build the activity by hand.
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Only create() runs, so the answer is handled in onCreate. The activity is returned so
        // the caller can check that it finished itself.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    /**
     * Substring match over every log line captured so far in this test, not only the newest one.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void answerReachesTheGameWithTheSdkAppId() {
        // The engine activity, InitSdk and an idle main looper come first, so the SDK settings are
        // loaded. The app id is then expected from them ("wx00000000sdkconf") rather than from the
        // ini value used in the next test.
        Robolectric.buildActivity(EngineActivity.class).setup();
        MsldSdkBridge.SetDebugEnable(true);
        MsldSdkBridge.InitSdk();
        shadowOf(Looper.getMainLooper()).idle();

        WXEntryActivity activity = receiveWeChatAnswer();

        assertTrue(logged("wxAppId:wx00000000sdkconf"));
        assertTrue(activity.isFinishing());
        // The answer must be the last call the game received, forwarded as MsldSdkNotify 2002 with
        // its errCode.
        String last = ShadowMsldSdkBridge.calls.get(ShadowMsldSdkBridge.calls.size() - 1);
        assertTrue(last, last.startsWith("MsldSdkNotify(2002, errCode:-2, "));
    }

    @Test
    public void withoutTheSdkSettingsTheIniAppIdIsUsed() {
        // With the application cache set to null, the app id is expected from the ini value
        // ("wx0000000000ysdkconf") instead of the SDK settings, and the activity must still
        // finish.
        ApplicationCache.set(null);
        MsldSdkBridge.SetDebugEnable(true);
        assertTrue(receiveWeChatAnswer().isFinishing());
        assertTrue(logged("wxAppId:wx0000000000ysdkconf"));
    }

    @Test
    public void launchWithoutAnAnswerStillFinishes() {
        // Launched with no WeChat extras at all, the activity must still finish.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());
    }
}
