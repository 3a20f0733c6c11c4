/*
 * Tests that run each entry point of MsldSdkBridge and the UC channel plug-in behind it end to end
 * under Robolectric. Every test starts from fresh singletons and an engine activity launched with
 * a deep link. Calls then go into the bridge as the engine makes them, and UCGameSdk posts its
 * results on the main looper, so idle() must run before any asynchronous outcome is asserted.
 * Outcomes are read from three places: the native callbacks the shadow records, the fields in
 * which UCGameSdk keeps what it was last given, and Robolectric's captured log.
 */
package com.talvetro.msldsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.plugin.channel.uc.online.MsUcLogic;
import com.talvetro.engine.EngineActivity;
import com.talvetro.engine.ShadowMsldSdkBridge;

import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each job of the bridge and of the UC channel plug-in, called as the engine calls it, with the UC
 * stand-in behind and the engine's native half (ShadowMsldSdkBridge) in front.
 */
@RunWith(RobolectricTestRunner.class)
public class MsldSdkBridgeTest {
    /**
     * Static list shared by every test and the shadow, so it is cleared in startEngine; otherwise
     * lastCall could see an earlier test's callback.
     */
    private static final List<String> engine = ShadowMsldSdkBridge.calls;
    private ActivityController<EngineActivity> controller;

    @Before
    public void startEngine() {
        // Resets the singletons so each test starts from a clean state: an uninitialised UCGameSdk
        // with no receivers and a null lastOrder, and routes such as the coreData override of the
        // no-game-id test are dropped.
        ReflectionHelpers.setStaticField(MsUcLogic.class, "instance", null);
        ReflectionHelpers.setStaticField(UCGameSdk.class, "sdk", null);
        ReflectionHelpers.setStaticField(SDKRouter.class, "instance", null);
        // Debug is off by default, so debug-only log lines appear only in tests that switch them
        // on.
        MsldSdkBridge.SetDebugEnable(false);
        engine.clear();
        // setup() runs the whole launch, so HandleIntent sees roomid=8848 before any test body
        // runs; the room id and pull-up link tests depend on this.
        controller = Robolectric.buildActivity(EngineActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("klbqm://join?roomid=8848"))).setup();
    }

    /**
     * Runs everything posted to the main looper. Without this, no posted UCGameSdk event reaches
     * the plug-in or the shadow.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void initSdk() {
        MsldSdkBridge.InitSdk();
        idle();
    }

    /**
     * Takes alternating keys and values; an odd count indexes past the end. Hashtable also refuses
     * null keys or values.
     */
    private static Hashtable<Object, Object> data(String... keysAndValues) {
        Hashtable<Object, Object> data = new Hashtable<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    /**
     * Fails with an index error if no callback has been recorded yet.
     */
    private static String lastCall() {
        return engine.get(engine.size() - 1);
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void initSdkReportsSuccessWithThePullUpLink() {
        MsldSdkBridge.SetDebugEnable(true);
        initSdk();
        // The message is compared exactly, including the space after "suc".
        assertEquals("InitFinished(0, init suc , )", lastCall());
        assertTrue(logged("init pullupInfo:klbqm://join?roomid=8848"));
    }

    @Test
    public void initSdkFailsWhenTheSettingsHoldNoGameId() {
        // Settings with a cpId but no game id give gameParams a game id of 0. UCGameSdk then
        // raises event 2 with "gameParams hold no game id", which the bridge reports as -12001
        // with that text appended.
        SDKRouter.getInstance().register("coreData", (context, action, uri, callBack) -> "{\"cpId\":1}");
        initSdk();
        assertEquals("InitFinished(-12001, init fail gameParams hold no game id, )", lastCall());
    }

    @Test
    public void handleIntentLogsTheRoomId() {
        // Logged during setup in startEngine; the test body makes no call of its own.
        assertTrue(logged("HandleIntent roomId = 8848"));
    }

    @Test
    public void debugLinesFollowSetDebugEnable() {
        // Debug is still off from startEngine here, so this resume must log nothing.
        controller.pause().resume();
        assertTrue(!logged("onResume"));
        MsldSdkBridge.SetDebugEnable(true);
        controller.pause().resume();
        assertTrue(logged("onResume"));
    }

    @Test
    public void readCustomConfigReturnsTheAsset() {
        assertEquals("{}", MsldSdkBridge.ReadCustomConfig().trim());
    }

    @Test
    public void syncActionAnswersFromTheSettings() {
        // Both answers come from the settings without InitSdk having run.
        assertEquals("UC_ONLINE", MsldSdkBridge.SyncAction("coreData/getChannelIdentifier", null));
        assertEquals("{\"cpId\":1001,\"ucGameId\":2002,\"serverId\":3003}",
                MsldSdkBridge.SyncAction("coreData/getChannelSdkParam", null));
    }

    @Test
    public void unknownRoutesFail() {
        // An unknown sync route gives null. An unknown async route is answered -10404 before
        // AsyncAction returns, which is why no idle() is needed.
        assertNull(MsldSdkBridge.SyncAction("coreData/nothing", null));
        MsldSdkBridge.AsyncAction("c1", "nowhere/login", null);
        assertEquals("AsyncActionFailFinished(c1, nowhere/login, -10404, no route: nowhere/login, null)", lastCall());
    }

    @Test
    public void loginAnswersTheChannelSid() {
        initSdk();
        MsldSdkBridge.AsyncAction("c1", "channel/login", data());
        idle();
        // The sid is a random UUID from UCGameSdk.login, so any 36 characters of hex digits and
        // dashes are accepted.
        assertTrue(lastCall(), lastCall().matches(
                "AsyncActionSuccFinished\\(c1, channel/login, OK, \\{\"loginType\":\"UC_ONLINE\",\"custom\":\\{\"sid\":\"[-0-9a-f]{36}\"}}\\)"));
    }

    @Test
    public void loginBeforeInitFailsWith14003() {
        // Without initSdk, UCGameSdk throws AliNotInitException, and the bridge reports it as
        // -14003.
        MsldSdkBridge.AsyncAction("c1", "channel/login", data());
        idle();
        assertTrue(lastCall().startsWith("AsyncActionFailFinished(c1, channel/login, -14003, "));
    }

    /**
     * German formatting would print 0,50, so "0.50" shows the amount taken from
     * productResponseList is formatted independently of locale. The first pay answers unpaid
     * (event 8 → Cancel, 0). After answerNextPayAsPaid it answers event 7 → Complete, 1. A plain
     * amount of "6" is expected to pass through unchanged.
     */
    @Test
    @Config(qualifiers = "de")
    public void payFormatsTheProductAmountAndAnswersCancelOrComplete() {
        initSdk();
        MsldSdkBridge.PayAction("channel/pay", data("cpOrderId", "o1", "productResponseList", "{\"amount\":0.5}"));
        idle();
        assertEquals("PayCallback(Cancel, 0, )", lastCall());
        assertEquals("0.50", UCGameSdk.defaultSdk().lastOrder.get("amount"));

        UCGameSdk.defaultSdk().answerNextPayAsPaid();
        MsldSdkBridge.PayAction("channel/pay", data("cpOrderId", "o2", "amount", "6"));
        idle();
        assertEquals("PayCallback(Complete, 1, )", lastCall());
        assertEquals("6", UCGameSdk.defaultSdk().lastOrder.get("amount"));
    }

    @Test
    public void payWithABadProductResponseListFailsWith15008() {
        initSdk();
        // A productResponseList that cannot be parsed fails with -15008 before UCGameSdk.pay is
        // reached, so lastOrder stays null.
        MsldSdkBridge.PayAction("channel/pay", data("productResponseList", "not json"));
        idle();
        assertEquals("PayCallback(Fail, -15008, pay failed)", lastCall());
        assertNull(UCGameSdk.defaultSdk().lastOrder);
    }

    @Test
    public void logoutAndExitSucceedBeforeAndAfterInit() {
        // Round 0 runs before init, when UCGameSdk would throw AliNotInitException, and round 1
        // runs after init; both must answer OK, with logout recorded before exit.
        for (int round = 0; round < 2; round++) {
            engine.clear();
            MsldSdkBridge.AsyncAction("c1", "channel/logout", data());
            MsldSdkBridge.AsyncAction("c2", "channel/exit", data());
            idle();
            assertTrue(engine.get(0).startsWith("AsyncActionSuccFinished(c1, channel/logout, OK, "));
            assertTrue(engine.get(1).startsWith("AsyncActionSuccFinished(c2, channel/exit, OK, "));
            initSdk();
        }
    }

    @Test
    public void accountSwitchLogsTheNewAccountInToTheChannel() {
        initSdk();
        // Event 23 makes the plug-in log sid-9 in through MSLDAccountService, which builds the id
        // as loginType + "_" + sid, giving "UC_ONLINE_sid-9".
        UCGameSdk.defaultSdk().requestAccountSwitch("sid-9");
        idle();
        assertEquals(true, UCGameSdk.defaultSdk().lastSwitchAccountResult.get("success"));
        assertEquals("UC_ONLINE_sid-9", UCGameSdk.defaultSdk().lastSwitchAccountResult.get("account_id"));
    }

    @Test
    public void failedAccountSwitchTellsTheGameToSwitch() {
        initSdk();
        // An empty sid fails the account login with "no sid". The channel is told false, and the
        // game gets notify 1001 to switch accounts itself.
        UCGameSdk.defaultSdk().requestAccountSwitch("");
        idle();
        assertEquals(false, UCGameSdk.defaultSdk().lastSwitchAccountResult.get("success"));
        assertEquals("MsldSdkNotify(1001, switchAccount, true)", lastCall());
    }

    @Test
    public void roleReportSubmitsTypes0To2Only() {
        initSdk();
        // "x" is not a number and 3 lies outside 0 to 2, so neither report reaches submitRoleData.
        MsldSdkBridge.SyncAction("channel/reportRoleInfo", data("data_stat_type", "x", "data_role_id", "r0"));
        MsldSdkBridge.SyncAction("channel/reportRoleInfo", data("data_stat_type", "3", "data_role_id", "r3"));
        idle();
        assertNull(UCGameSdk.defaultSdk().lastRoleData);
        MsldSdkBridge.SyncAction("channel/reportRoleInfo",
                data("data_stat_type", "2", "data_role_id", "r2", "data_role_level", "12", "data_server_name", "s1"));
        idle();
        assertEquals("r2", UCGameSdk.defaultSdk().lastRoleData.get("roleId"));
        // The level string "12" arrives parsed as a Long, and the server name arrives under
        // zoneName.
        assertEquals(12L, UCGameSdk.defaultSdk().lastRoleData.get("roleLevel"));
        assertEquals("s1", UCGameSdk.defaultSdk().lastRoleData.get("zoneName"));
    }

    @Test
    public void paymentParamAnswersTheThirdPartyAccount() {
        MsldSdkBridge.SyncAction("channel/setThirdLoginInfo", data("thirdPartyOpenId", "open-1"));
        MsldSdkBridge.AsyncAction("c1", "channel/getPaymentParam", data());
        // Answered before AsyncAction returns and without init: the stored openId comes back as
        // accountId, with the channel id as the message.
        assertEquals("AsyncActionSuccFinished(c1, channel/getPaymentParam, UC_ONLINE, {\"accountId\":\"open-1\"})", lastCall());
    }

    @Test
    public void duplicateLaunchFinishesAndDestroyStopsChannelEvents() {
        // A launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT counts as a duplicate and finishes at
        // once.
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityController<EngineActivity> duplicate = Robolectric.buildActivity(EngineActivity.class, intent).setup();
        assertTrue(duplicate.get().isFinishing());

        initSdk();
        // Destroying the duplicate must leave the channel receiver working, while destroying the
        // first activity must stop it, so the second login records nothing.
        duplicate.destroy();
        MsldSdkBridge.AsyncAction("c1", "channel/login", data());
        idle();
        assertTrue(lastCall().startsWith("AsyncActionSuccFinished(c1, channel/login, OK, "));
        controller.destroy();
        engine.clear();
        MsldSdkBridge.AsyncAction("c1", "channel/login", data());
        idle();
        assertTrue(engine.isEmpty());
    }

    @Test
    public void showToastTipsShowsTheMessage() {
        MsldSdkBridge.SyncAction("channel/showToastTips", data("msg", "hello"));
        // The toast is posted to the main looper, so it exists only after idle().
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionResultsAreReported() {
        // Request code 7 with one permission granted and one denied; the log must split them into
        // the two lists.
        controller.get().onRequestPermissionsResult(7,
                new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(logged("request 7 granted:[android.permission.CAMERA] denied:[android.permission.RECORD_AUDIO]"));
    }

    @Test
    public void bindThenQueryGivesTheBindingBack() {
        // Both calls are answered before they return. The apiUrls array is kept, with its slashes
        // escaped as \/ in the answer, and a platformClubList that is not JSON is stored as an
        // empty array.
        MsldSdkBridge.BindTaldarix("b1", "taldarix/bind",
                data("roleId", "r1", "apiUrls", "[\"https://a.test\"]", "platformClubList", "not json"));
        MsldSdkBridge.QueryBindTaldarix("q1", "taldarix/queryBind", data());
        assertTrue(engine.get(0).startsWith("AsyncActionSuccFinished(b1, taldarix/bind, OK, "));
        String binding = lastCall();
        assertTrue(binding, binding.startsWith("AsyncActionSuccFinished(q1, taldarix/queryBind, OK, {"));
        assertTrue(binding, binding.contains("\"apiUrls\":[\"https:\\/\\/a.test\"]"));
        assertTrue(binding, binding.contains("\"platformClubList\":[]"));
        assertTrue(binding, binding.contains("\"roleId\":\"r1\""));
    }
}
