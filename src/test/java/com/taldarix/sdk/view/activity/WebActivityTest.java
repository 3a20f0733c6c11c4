/*
 * Robolectric tests that drive WebActivity through WebActivity.start against a local HTTP server
 * on 127.0.0.1. Each test opens the activity from the intent that start fires. It then calls the
 * WebView's clients directly to simulate page loads, progress reports and link clicks. The
 * finished helper flushes ThreadPoolManager's single thread and then the main looper, so work the
 * activity queues after a page finish has run before any button is checked. The /slow endpoint
 * blocks until tearDown releases its latch or ten seconds pass.
 */
package com.taldarix.sdk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.taldarix.sdk.callback.CallBack;
import com.taldarix.sdk.openapi.TaldarixApi;
import com.taldarix.sdk.proguard.TaldarixAppChecker;
import com.taldarix.sdk.proguard.ThreadPoolManager;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The community web page as WebActivity.start opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

  private final Application application = RuntimeEnvironment.getApplication();
  /**
   * Every map the activity's CallBack receives, in arrival order; indicatorAndCallbackEvents
   * counts them.
   */
  private final List<Map> events = new ArrayList<>();
  private HttpServer server;
  private String pageOne;
  private String pageTwo;
  /**
   * Held closed so that /slow stays blocked for a test's lifetime; tearDown counts it down.
   */
  private final CountDownLatch slowServer = new CountDownLatch(1);

  @Before
  public void setUp() throws Exception {
    // The activity's install check and downloads read TaldarixApi's context, so init runs before
    // any activity is opened.
    TaldarixApi.get().init(application);
    // Port 0 lets the system pick a free port, read back below to build base.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Every path except /slow, /one and /two included, gets the same small page.
    server.createContext("/", exchange -> {
      byte[] body = "<html><body>page</body></html>".getBytes("UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.createContext("/slow", exchange -> {
      try {
        slowServer.await(10, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
      // Status 204 with length -1 sends no body.
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    server.start();
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    pageOne = base + "/one";
    pageTwo = base + "/two";
  }

  @After
  public void tearDown() {
    // Releasing the latch first lets a blocked /slow handler return instead of waiting out its ten
    // seconds while the server stops.
    slowServer.countDown();
    server.stop(0);
  }

  private ActivityController<WebActivity> open(String url) {
    WebActivity.start(application, url, new CallBack() {
      @Override
      public void onCallBack(Map map) {
        events.add(map);
      }
    });
    // start is expected to fire an activity intent; getNextStartedActivity takes it, and setup
    // drives the activity through create, start and resume.
    Intent intent = shadowOf(application).getNextStartedActivity();
    return Robolectric.buildActivity(WebActivity.class, intent).setup();
  }

  private static WebViewClient client(WebActivity activity) {
    // The WebViewClient the activity installed, so tests can call its callbacks as the WebView
    // would.
    return shadowOf(activity.webView).getWebViewClient();
  }

  /** The page finishes loading; its status check and the button update are waited for. */
  private static void finished(WebActivity activity, String url) throws Exception {
    client(activity).onPageFinished(activity.webView, url);
    // The empty task finishes only after the status check that onPageFinished queued on the single
    // background thread. idle then runs whatever that check posted to the main thread.
    ThreadPoolManager.getExecutor().submit(() -> null).get();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static int resIdOf(ImageView view) {
    // The drawable resource the button currently shows, compared with ids looked up by name
    // through getDrawableId.
    return shadowOf(view.getDrawable()).getCreatedFromResId();
  }

  @Test
  public void startOpensPageWithUserAgentAndJsBridge() {
    // Checks that the page loads the given url and that the user agent ends with sdkEnv and
    // sdkVersion. Also checks that a bridge named taldarix is exposed to the page.
    WebActivity activity = open(pageOne).get();

    assertEquals(pageOne, shadowOf(activity.webView).getLastLoadedUrl());
    String userAgent = activity.webView.getSettings().getUserAgentString();
    assertTrue(userAgent.endsWith(
        " sdkEnv/release sdkVersion/" + TaldarixApi.get().getSDKVersion()));

    WebActivity.JsBridge bridge =
        (WebActivity.JsBridge) shadowOf(activity.webView).getJavascriptInterface("taldarix");
    // The bridge reports the install state as an int: 0 before a package named APP_PACKAGE exists
    // and 1 after it is installed.
    assertEquals(0, bridge.isTaldarixAppInstalled());
    PackageInfo app = new PackageInfo();
    app.packageName = TaldarixAppChecker.APP_PACKAGE;
    shadowOf(application.getPackageManager()).installPackage(app);
    assertEquals(1, bridge.isTaldarixAppInstalled());
    // enableDownload sets the activity's downloadEnabled flag, which
    // linksOpenDownloadOrOutsideView also sets directly.
    bridge.enableDownload(true);
    assertTrue(activity.downloadEnabled);
    assertEquals(Build.BRAND, bridge.getBrand());
  }

  @Test
  public void emptyUrlFinishes() {
    // An empty url leaves nothing to load, and the activity is expected to finish during setup.
    assertTrue(open("").get().isFinishing());
  }

  @Test
  public void buttonsAndBackKeyWalkHistory() throws Exception {
    WebActivity activity = open(pageOne).get();
    WebView webView = activity.webView;
    finished(activity, pageOne);
    // After one finished page there is no history behind it, so this is the disabled back image,
    // used for comparison below.
    int lastDisabled = resIdOf(activity.leftButton);
    finished(activity, pageTwo);
    int lastEnabled = resIdOf(activity.leftButton);
    int nextDisabled = resIdOf(activity.rightButton);
    // After a second page, back shows its enabled image and forward its disabled one.
    assertEquals(activity.getDrawableId("taldarix_image_last"), lastEnabled);
    assertEquals(activity.getDrawableId("taldarix_image_next_disable"), nextDisabled);
    assertNotEquals(lastDisabled, lastEnabled);

    // Clicking back is expected to land on pageOne; once that page finishes, back is disabled
    // again and forward enabled.
    activity.leftButton.performClick();
    assertEquals(pageOne, shadowOf(webView).getLastLoadedUrl());
    finished(activity, pageOne);
    assertEquals(lastDisabled, resIdOf(activity.leftButton));
    assertEquals(activity.getDrawableId("taldarix_image_next"), resIdOf(activity.rightButton));

    activity.rightButton.performClick();
    assertEquals(pageTwo, shadowOf(webView).getLastLoadedUrl());
    finished(activity, pageTwo);
    // The back key is sent as a down and up pair and should step back to pageOne, not finish the
    // activity, while history remains.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertEquals(pageOne, shadowOf(webView).getLastLoadedUrl());
    assertFalse(activity.isFinishing());

    // Refresh reloads exactly once, and close finishes the activity.
    activity.findViewById(activity.getViewId("iv_refresh")).performClick();
    assertEquals(1, shadowOf(webView).getReloadInvocations());
    activity.findViewById(activity.getViewId("iv_close")).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void newLinkAfterGoingBackDropsTheForwardPages() throws Exception {
    // Finishing a new page while pageOne is current should drop the forward page pageTwo, as a
    // browser history does. Forward is then disabled, and back returns to pageOne.
    WebActivity activity = open(pageOne).get();
    finished(activity, pageOne);
    finished(activity, pageTwo);
    activity.leftButton.performClick();
    finished(activity, pageOne);

    // /three is served by the catch-all handler like the other pages.
    String pageThree = pageOne.replace("/one", "/three");
    finished(activity, pageThree);
    assertEquals(activity.getDrawableId("taldarix_image_next_disable"), resIdOf(activity.rightButton));
    activity.leftButton.performClick();
    assertEquals(pageOne, shadowOf(activity.webView).getLastLoadedUrl());
  }

  @Test
  public void pageFinishDoesNotWaitForTheServer() {
    // onPageFinished must hand its server check to the background thread. If it waited on /slow,
    // which blocks up to ten seconds, the call would exceed the five-second bound.
    WebActivity activity = open(pageOne).get();
    long start = System.nanoTime();
    client(activity).onPageFinished(activity.webView, pageOne.replace("/one", "/slow"));
    assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(5));
  }

  @Test
  public void indicatorAndCallbackEvents() {
    ActivityController<WebActivity> controller = open(pageOne);
    WebActivity activity = controller.get();
    WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
    // The indicator is visible as soon as the activity opens, before any progress is reported.
    assertEquals(View.VISIBLE, activity.webIndicator.getVisibility());

    // The first progress report fires one init_success event, and later reports fire none; at 100
    // the indicator is hidden.
    chrome.onProgressChanged(activity.webView, 5);
    assertEquals(1, events.size());
    assertEquals("init_success", events.get(0).get("eventParam"));
    chrome.onProgressChanged(activity.webView, 50);
    assertEquals(View.VISIBLE, activity.webIndicator.getVisibility());
    chrome.onProgressChanged(activity.webView, 100);
    assertEquals(View.GONE, activity.webIndicator.getVisibility());
    assertEquals(1, events.size());

    // Destroying the activity fires a close event whose extMap is JSON text holding the page url.
    controller.destroy();
    assertEquals(2, events.size());
    assertEquals("close", events.get(1).get("eventParam"));
    // JSON text escapes / as \/, hence the replace on the expected url.
    assertTrue(((String) events.get(1).get("extMap")).contains(pageOne.replace("/", "\\/")));
  }

  @Test
  public void linksOpenDownloadOrOutsideView() {
    WebActivity activity = open(pageOne).get();
    String apk = pageTwo + "/taldarix-app.apk";

    // A plain http link stays in the WebView, so the client returns false.
    assertFalse(client(activity).shouldOverrideUrlLoading(activity.webView, pageTwo));
    // Download is off by default, so an .apk link is taken over and only shows a toast.
    assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, apk));
    assertEquals(1, ShadowToast.shownToastCount());

    activity.downloadEnabled = true;
    // With download on, the same link opens a confirm dialog, and confirming should queue exactly
    // one DownloadManager request.
    assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, apk));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs anything the confirm click queued on the main thread before the request count is read.
    shadowOf(Looper.getMainLooper()).idle();
    DownloadManager downloads =
        (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
    assertEquals(1, shadowOf(downloads).getRequestCount());

    // A link whose scheme is not http is handed outside as an ACTION_VIEW intent carrying the same
    // Uri.
    assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, "market://details?id=x"));
    Intent outside = shadowOf(application).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, outside.getAction());
    assertEquals(Uri.parse("market://details?id=x"), outside.getData());
  }
}
