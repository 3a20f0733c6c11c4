/*
 * Hosts an in-app browser page that loads one address passed in the launch intent and reports
 * lifecycle events to a caller-supplied callback. start registers the callback under a string key
 * that travels in the intent; trackEvent later dispatches "init_success" and "close" events under
 * that key, and onDestroy unregisters it. The page's own back and forward controls use UrlHistory,
 * which the WebViewClient fills after each page finishes: a check runs on the executor, then the
 * index and arrow buttons are updated on the UI thread. Links to the platform's installer package
 * can be intercepted and turned into a download dialog or a toast, depending on a flag the page
 * sets through the JavaScript bridge.
 */
package com.taldarix.sdk.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.taldarix.sdk.callback.CallBack;
import com.taldarix.sdk.manager.DownLoadManager;
import com.taldarix.sdk.openapi.TaldarixApi;
import com.taldarix.sdk.proguard.CallBackManager;
import com.taldarix.sdk.proguard.DownloadDialog;
import com.taldarix.sdk.proguard.TaldarixAppChecker;
import com.taldarix.sdk.proguard.LogUtils;
import com.taldarix.sdk.proguard.SdkConfig;
import com.taldarix.sdk.proguard.ThreadPoolManager;
import com.taldarix.sdk.proguard.UrlHelper;
import com.taldarix.sdk.view.activity.base.BaseActivity;
import com.taldarix.sdk.view.indicator.WebIndicator;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

public class WebActivity extends BaseActivity implements View.OnClickListener, DownLoadManager.DownloadListener {

  public WebView webView;
  public WebIndicator webIndicator;
  /**
   * Null when start got no callback; trackEvent and the close report in onDestroy then do nothing.
   */
  public String callbackCode;
  public String url;
  public DownloadDialog dialog;
  public UrlHistory history;
  public ImageView leftButton;
  public ImageView rightButton;
  /**
   * Set in onCreate and compared with firstProgressTime to measure how long the first load took; a
   * firstProgressTime of 0 means that has not yet been reported.
   */
  public long startTime = 0L;
  public long firstProgressTime = 0L;
  /**
   * False until the page calls enableDownload(true) through the bridge; while false, intercepted
   * installer links show a toast instead of the dialog.
   */
  public boolean downloadEnabled = false;

  public static void start(Context context, String url, CallBack callBack) {
    String callBackCode = null;
    if (null != callBack) {
      // The key is the callback's hash code as a string, so the same object passed twice maps to
      // the same key.
      callBackCode = "" + callBack.hashCode();
      CallBackManager.register(callBackCode, callBack);
    }

    Intent intent = new Intent(context, WebActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("url", url);
    intent.putExtra("callBack_code", callBackCode);
    context.startActivity(intent);
  }

  @Override
  public void onBackPressed() {
    if (history.hasPrevious()) {
      history.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View view) {
    // View ids are looked up by resource name at run time, so they are compared with getViewId
    // instead of R constants.
    if (view.getId() == getViewId("iv_close")) {
      finish();
    } else if (view.getId() == getViewId("iv_left")) {
      if (history.hasPrevious()) {
        history.goBack();
      }
    } else if (view.getId() == getViewId("iv_right")) {
      if (history.hasNext()) {
        history.goForward();
      }
    } else if (view.getId() == getViewId("iv_refresh")) {
      webView.reload();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId("taldarix_webview_activity"));
    startTime = System.currentTimeMillis();
    DownLoadManager.getInstance().setListener(this);
    callbackCode = getIntent().getStringExtra("callBack_code");
    url = getIntent().getStringExtra("url");

    // With no address nothing is set up, and history and webView stay null.
    if (TextUtils.isEmpty(url)) {
      finish();
      return;
    }

    webView = findViewById(getViewId("wv_content"));
    webIndicator = findViewById(getViewId("web_indicator"));
    leftButton = findViewById(getViewId("iv_left"));
    leftButton.setOnClickListener(this);
    rightButton = findViewById(getViewId("iv_right"));
    rightButton.setOnClickListener(this);
    findViewById(getViewId("iv_refresh")).setOnClickListener(this);
    findViewById(getViewId("iv_close")).setOnClickListener(this);

    history = new UrlHistory();

    initWebView();
    loadPage(url);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (callbackCode != null) {
      String extMap = "";
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("taldarix_url", url);
        extMap = jsonObject.toString();
      } catch (Exception e) {
        e.printStackTrace();
      }

      trackEvent("close", extMap);
      CallBackManager.unregister(callbackCode);
    }

    // Runs even when onCreate returned early; destroyWebView ignores a null view.
    destroyWebView(webView);
    webView = null;
    DownLoadManager.getInstance().release();
  }

  public final void showDownloadDialog(final String url) {
    // Keeps a second dialog from opening while one is shown; both listener paths set dialog back
    // to null so a later link can open a new one.
    if (dialog != null) {
      return;
    }

    dialog = new DownloadDialog(this, new DownloadDialog.Listener() {
      @Override
      public void onConfirm() {
        dialog = null;
        DownLoadManager.getInstance().download(url);
      }

      @Override
      public void cancel() {
        dialog = null;
      }
    });
    dialog.show();
  }

  public final boolean isTaldarixApk(String url) {
    // A case-insensitive substring match anywhere in the address, so a path such as
    // /Taldarix_Setup.APK matches, and so does any address with both words only in its query.
    String str = url.toLowerCase();
    return str.contains("taldarix") && str.contains(".apk");
  }

  public final void initWebView() {
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setJavaScriptEnabled(true);
    StringBuilder userAgent = new StringBuilder(webSettings.getUserAgentString());
    userAgent.append(" sdkEnv/" + SdkConfig.getInstance().getEnv());
    userAgent.append(" sdkVersion/" + TaldarixApi.get().getSDKVersion());
    webSettings.setUserAgentString(userAgent.toString());
    webView.addJavascriptInterface(new JsBridge(), "taldarix");

    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // Reported once per activity: the first progress callback sets firstProgressTime, so later
        // calls skip this block; with startTime 1000 and first progress at 1350 the event carries
        // open_duration 350.
        if (firstProgressTime == 0) {
          firstProgressTime = System.currentTimeMillis();
          long duration = firstProgressTime - startTime;
          String extMap = "";
          try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("open_duration", duration);
            jsonObject.put("taldarix_url", url);
            extMap = jsonObject.toString();
          } catch (Exception e) {
            e.printStackTrace();
          }
          trackEvent("init_success", extMap);
        }

        // Bands: 0 resets the bar, 1 to 10 shows it, 11 to 94 move it, and 95 or more set the last
        // value and hide it.
        if (newProgress == 0) {
          webIndicator.reset();
        } else if (newProgress > 0 && newProgress <= 10) {
          webIndicator.show();
        } else if (newProgress > 10 && newProgress < 95) {
          webIndicator.setProgress(newProgress);
        } else {
          webIndicator.setProgress(newProgress);
          webIndicator.hide();
        }

        super.onProgressChanged(view, newProgress);
      }

      @Override
      public Bitmap getDefaultVideoPoster() {
        // Gives videos without a poster a 1x1 blank image in place of the WebView's default one.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
      }
    });

    webView.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
        // This overload is the one newer platforms call; the String overload below serves older
        // ones, and both route through handleUrlLoading, where true stops the WebView loading the
        // address.
        return handleUrlLoading(view, request.getUrl().toString())
            || super.shouldOverrideUrlLoading(view, request);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
      }

      @Override
      public void onPageFinished(final WebView view, final String url) {
        FutureTask<Boolean> futureTask = new FutureTask<>(new Callable<Boolean>() {
          @Override public Boolean call() {
            try {
              // The status request runs on the executor because network calls are not allowed on
              // the UI thread; any IOException is only logged and the task still returns true.
              HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
              int statusCode = con.getResponseCode();
              con.disconnect();

              // 仅记录非永久重定向且未在当前、前后位置出现过的地址
              if (statusCode != HttpURLConnection.HTTP_MOVED_PERM) {
                // An address equal to the current, previous or next entry is a move within
                // history, as after goBack or goForward, and must not be added again.
                if (!url.equals(history.getCurrentUrl())
                    && !url.equals(history.getPreviousUrl())
                    && !url.equals(history.getNextUrl())) {
                  // A new address drops the pages ahead of the current one, as in a browser.
                  history.subList(Math.min(history.currentIndex + 1, history.size()), history.size()).clear();
                  history.add(url);
                }
              }
            } catch (IOException e) {
              e.printStackTrace();
            }
            return true;
          }
        });

        ThreadPoolManager.getExecutor().execute(futureTask);
        // The check waits on the executor, not on the UI thread; the history and the buttons are
        // then updated on the UI thread.
        ThreadPoolManager.getExecutor().execute(() -> {
          try {
            // The task always returns true, so this branch runs after every check unless get
            // throws.
            if (futureTask.get() != null) {
              runOnUiThread(() -> {
                super.onPageFinished(view, url);

                // Must come after the list changes above so the arrow states below reflect the new
                // entry.
                history.updateIndex(url);

                if (history.hasPrevious()) {
                  leftButton.setImageDrawable(getResources().getDrawable(getDrawableId("taldarix_image_last")));
                  leftButton.setClickable(true);
                } else {
                  leftButton
                      .setImageDrawable(getResources().getDrawable(getDrawableId("taldarix_image_last_disable")));
                  leftButton.setClickable(false);
                }

                if (history.hasNext()) {
                  rightButton.setImageDrawable(getResources().getDrawable(getDrawableId("taldarix_image_next")));
                  rightButton.setClickable(true);
                } else {
                  rightButton
                      .setImageDrawable(getResources().getDrawable(getDrawableId("taldarix_image_next_disable")));
                  rightButton.setClickable(false);
                }
              });
            }
          } catch (ExecutionException e) {
            e.printStackTrace();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        });
      }
    });
  }

  public final void loadPage(String url) {
    // The indicator is shown at once rather than waiting for the first progress callback.
    webView.loadUrl(UrlHelper.buildUrl(url));
    webIndicator.show();
  }

  public final boolean handleUrlLoading(WebView view, String url) {
    LogUtils.d("WebActivity", "shouldOverrideLoading-url=" + url);

    // For web addresses, returning false lets the WebView load them; returning true below means
    // the address was handled here and is not loaded.
    if (url.startsWith("http:") || url.startsWith("https:")) {
      if (isTaldarixApk(url) && !TaldarixApi.get().isTaldarixAppInstalled()) {
        if (downloadEnabled) {
          showDownloadDialog(url);
        } else {
          // The link is still blocked after the toast, since the method falls through to return
          // true.
          Toast.makeText(this, "请前往手机应用市场搜索fanbook下载", Toast.LENGTH_LONG).show();
        }
      } else {
        return false;
      }
    } else {
      try {
        // Any other scheme goes to an outside app; clearing component and selector makes the
        // system resolve it only by action, category and data, and a failure such as no matching
        // app is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return true;
  }

  public final void destroyWebView(WebView webView) {
    // Only done on the main thread; from other threads the view is left as is.
    if (webView != null && Looper.myLooper() == Looper.getMainLooper()) {
      // Loading a blank page and stopping first halts the current page before its pending messages
      // are dropped and the view is detached and destroyed.
      webView.loadUrl("about:blank");
      webView.stopLoading();
      if (webView.getHandler() != null) {
        webView.getHandler().removeCallbacksAndMessages(null);
      }

      webView.removeAllViews();
      ViewGroup parent = (ViewGroup) webView.getParent();
      if (parent != null) {
        parent.removeView(webView);
      }

      // Clearing the clients keeps late WebView callbacks from reaching this finishing activity.
      webView.setWebChromeClient(null);
      webView.setWebViewClient(null);
      webView.setTag(null);
      webView.clearHistory();
      webView.destroy();
    }
  }

  public final void trackEvent(String eventParam, String extMap) {
    if (callbackCode != null) {
      Map map = new HashMap<>();
      map.put("eventId", "Taldarix_webview");
      map.put("eventParam", eventParam);
      map.put("extMap", extMap);

      CallBackManager.dispatch(callbackCode, map);
    }
  }

  /**
   * currentIndex points at the entry for the shown page and starts at 0, so an empty or one-entry
   * list has neither previous nor next.
   */
  public class UrlHistory extends ArrayList<String> {

    public int currentIndex;
    public String currentUrl;

    /**
     * Matches by substring and the last matching entry wins: with entries "a/x" and "a/x/y" and
     * address "a/x/y", both contain-checks pass and currentIndex becomes 1; if none match, the
     * index is left unchanged.
     */
    public void updateIndex(String url) {
      currentUrl = url;
      for (int i = 0; i < size(); i++) {
        if (url.contains(get(i))) {
          currentIndex = i;
        }
      }
    }

    public boolean hasNext() {
      return currentIndex < size() - 1;
    }

    public String getCurrentUrl() {
      return currentUrl;
    }

    public String getPreviousUrl() {
      if (size() > 0 && currentIndex > 0) {
        return get(currentIndex - 1);
      }
      return null;
    }

    public String getNextUrl() {
      if (size() > 0 && currentIndex < size() - 1) {
        return get(currentIndex + 1);
      }
      return null;
    }

    public void goBack() {
      if (size() > 0 && currentIndex > 0) {
        // Only loads the page; currentIndex moves when that page finishes and updateIndex finds
        // it.
        webView.loadUrl(get(currentIndex - 1));
      }
    }

    public void goForward() {
      if (size() > 0 && currentIndex < size() - 1) {
        webView.loadUrl(get(currentIndex + 1));
      }
    }

    public boolean hasPrevious() {
      return currentIndex > 0;
    }
  }

  /**
   * Exposed to page scripts as the "taldarix" object; its methods run on the WebView's bridge
   * thread, not the UI thread.
   */
  public class JsBridge {

    //判断 App 是否安装，1则已安装
    @JavascriptInterface
    public int isTaldarixAppInstalled() {
      boolean isInstalled = TaldarixAppChecker.isInstalled();
      return isInstalled ? 1 : 0;
    }

    //设置是否允许下载
    @JavascriptInterface
    public void enableDownload(boolean enabled) {
      downloadEnabled = enabled;
    }

    //获取设备品牌
    @JavascriptInterface
    public String getBrand() {
      return Build.BRAND;
    }
  }
}
