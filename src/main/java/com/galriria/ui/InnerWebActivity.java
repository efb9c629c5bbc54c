/*
 * Hosts a WebView that loads a page given by a POST request, the intent's data URI or the static
 * notification_url, and lets the page steer the app by loading resources whose URLs carry
 * "intent=" markers. initData installs a WebViewClient that keeps navigation in this view and
 * routes those markers to closing, payment handling or opening another screen. It also installs a
 * WebChromeClient that tracks load progress for the toolbar. Navigation buttons go through
 * doClick. WebView state is saved and restored on recreation, and onDestroy tears the view down
 * and starts Launcher when SaveCallApplication.activitys is empty.
 */
package com.galriria.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.ToastUtil;

import org.apache.http.util.EncodingUtils;

/**
 * @Desc WebView页面
 */

public class InnerWebActivity extends BaseActivity {
  /**
   * Keys and action read by initData: with action "post", the body in EXTRA_POST_REQUEST is posted
   * to the URL in EXTRA_POST_URL.
   */
  public static final String EXTRA_POST_REQUEST = "post_request";
  public static final String EXTRA_POST_URL = "url";
  public static final String ACTION_POST = "post";

  private WebView webView;
  WebChromeClient wcc = null;
  ImageButton ib_web_refresh, ib_go_forword, ib_go_back;
  private TextView txtTitle;
  ProgressBar pb_web_refresh;
  Bundle savedInstanceState;

  /*
   * @Fields notification_url : 没有传入uri时加载的url
   */
  public static String notification_url = null;

  /**
   * Back and forward do nothing at the ends of history; refresh swaps the button for the progress
   * bar until onProgressChanged reports 100.
   */
  public void doClick(View view) {
    switch (view.getId()) {
      case R.id.ib_go_back:
        if (webView.canGoBack()) {
          webView.goBack();
        }
        break;
      case R.id.ib_go_forword:
        if (webView.canGoForward()) {
          webView.goForward();
        }
        break;
      case R.id.ib_web_refresh:
        ib_web_refresh.setVisibility(View.GONE);
        pb_web_refresh.setVisibility(View.VISIBLE);
        webView.reload();
        break;
      default:
        break;

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Kept in a field because initData reads it to choose between restoring the WebView and
    // loading a new page.
    this.savedInstanceState = savedInstanceState;
    super.onCreate(savedInstanceState);
  }

  @Override
  public void initView() {
    setContentView(R.layout.activity_webview);
    webView = (WebView) findViewById(R.id.webView);
    txtTitle = (TextView) findViewById(R.id.tv_title);
    pb_web_refresh = (ProgressBar) this.findViewById(R.id.pb_web_refresh);
    ib_web_refresh = (ImageButton) findViewById(R.id.ib_web_refresh);
    ib_go_forword = (ImageButton) findViewById(R.id.ib_go_forword);
    ib_go_back = (ImageButton) findViewById(R.id.ib_go_back);
    // Cookies set by loaded pages are accepted and synced to storage when a page finishes loading.
    CookieManager.getInstance().setAcceptCookie(true);
    webView.setDownloadListener(new MyWebViewDownLoadListener());
  }

  @Override
  public void initData() {
    wvc = new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link is loaded in this same WebView rather than handed to another app.
        view.loadUrl(url);
        return true;
      }

      @SuppressLint("NewApi")
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
        handler.cancel(); // 证书无效时不加载
      }

      @Override
      public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (url == null) {
          return;
        }
        LogUtil.i("点击的url" + url);
        // Specific suffixes are checked before the generic test, since each of them also contains
        // "intent=". The "Intent=getpackageList" check is case-sensitive, so a lowercase form
        // falls through to the generic branch.
        if (url.endsWith("intent=finish")) {
          finish();
          return;
        } else if (url.endsWith("intent=paySuccessful")) {
          paySuccessful();
          return;
        } else if (url.endsWith("intent=payFail")) {
          ToastUtil.show(InnerWebActivity.this, "支付失败", Gravity.BOTTOM);
          finish();
          return;
        } else if (url.endsWith("intent=queryBalance")) {
          intentToActivity(QueryBalanceActivity.class);
          return;
        } else if (url.endsWith("intent=toSettings")) {
          intentToActivity(MoreActivity.class);
          return;
        } else if (url.endsWith("Intent=getpackageList")) {
          intentToActivity(ComboActivity.class);
          return;
        } else if (url.contains("intent=")) {
          // Everything after "intent=" is taken as a class name, e.g.
          // "…?intent=com.galriria.ui.MoreActivity" gives "com.galriria.ui.MoreActivity".
          int i = url.indexOf("intent=");
          String className = url.substring(i + "intent=".length());
          intentToActivity(className);
          return;
        }

      }
    };
    wcc = new WebChromeClient() {

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        view.getOriginalUrl();

        // Back and forward buttons follow the current history on every progress step.
        ib_go_forword.setEnabled(webView.canGoForward());
        ib_go_back.setEnabled(webView.canGoBack());

        // At 100 the page is done: its title is shown, the refresh button replaces the progress
        // bar, and cookies are synced.
        if (newProgress == 100) {
          txtTitle.setText(view.getTitle());
          ib_web_refresh.setVisibility(View.VISIBLE);
          pb_web_refresh.setVisibility(View.GONE);
          CookieSyncManager.getInstance().sync();
        }
        super.onProgressChanged(view, newProgress);
      }

    };
    webView.setWebViewClient(wvc);
    webView.setWebChromeClient(wcc);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.setHorizontalScrollBarEnabled(true);
    // 这里是主页面重启的时候webview恢复的地方
    if (savedInstanceState != null) {
      // Restoring skips intent handling, so the page comes from saved history instead of being
      // loaded again.
      webView.restoreState(savedInstanceState);
    } else {
      Intent intent = getIntent();
      if (intent != null) {
        Uri uri = intent.getData();
        String uri_url = null;
        if (uri != null) {
          uri_url = uri.toString();
        }

        if (intent.getAction() != null && intent.getAction().equals(ACTION_POST)) {
          // A POST intent must carry extras; the body is sent as UTF-8 bytes.
          String postDataStr = intent.getExtras().getString(EXTRA_POST_REQUEST);
          String url = intent.getExtras().getString(EXTRA_POST_URL);
          byte[] postData = EncodingUtils.getBytes(postDataStr, "utf-8");
          webView.postUrl(url, postData);

        } else {
          // The data URI wins over notification_url, and the loaded URL is kept as the title
          // view's tag; with neither, nothing is loaded.
          if (uri_url != null) {
            webView.loadUrl(uri_url);
            txtTitle.setTag(uri_url);
          } else {
            if (notification_url != null) {
              webView.loadUrl(notification_url);
              txtTitle.setTag(notification_url);
            }
          }

        }

      }
    }
  }

  @Override
  public void bindEvent() {
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves WebView history for the restoreState call in initData.
    webView.saveState(outState);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Stops cookie syncing and any load in progress while the screen is hidden.
    CookieSyncManager.getInstance().stopSync();
    webView.stopLoading();
  }

  WebViewClient wvc = null;

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LogUtil.i("Activity的数量：" + SaveCallApplication.activitys.size());
    if (SaveCallApplication.activitys.size() == 0 ) {
      startActivity(new Intent(this, Launcher.class));
    }
    // Views are removed from the window before the WebView itself is destroyed.
    ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
    view.removeAllViews();
    destroyWebView();

  }

  /**
   * Clients are detached before destroy so no further callbacks reach this activity; the WebView
   * must not be used afterward.
   */
  protected void destroyWebView() {
    if (wvc != null) {
      webView.setWebViewClient(null);
      wvc = null;
    }
    if (wcc != null) {
      webView.setWebChromeClient(null);
      wcc = null;
    }

    webView.destroy();
  }

  private void paySuccessful() {

    // Finishes each tracked OrderComboActivity or RechargeWayActivity, matched by class-name
    // suffix, before closing this screen.
    for (Activity aty : SaveCallApplication.activitys) {
      String className = aty.getClass().getName();
      if (className.endsWith(".OrderComboActivity")) {
        aty.finish();
      } else if (className.endsWith(".RechargeWayActivity")) {
        aty.finish();
      }
    }
    ToastUtil.show(this, "支付成功！", Gravity.BOTTOM);
    finish();
  }

  /**
   * webView下载监听器
   */
  private class MyWebViewDownLoadListener implements DownloadListener {

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
      // Downloads are handed to whichever app handles ACTION_VIEW for the URL instead of being
      // saved by the WebView.
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(intent);
    }
  }

  private void intentToActivity(Class<? extends Activity> cls) {
    // Existing instances of the target class are finished first so only the new one remains; start
    // failures are ignored and this screen closes either way.
    for (Activity aty : SaveCallApplication.activitys) {
      if (aty.getClass().getName().equals(cls.getName())) {
        aty.finish();
      }
    }
    try {
      startActivity(new Intent(InnerWebActivity.this, cls));
    } catch (Exception e) {

    }
    finish();

  }

  private void intentToActivity(String className) {
    LogUtil.i("链接取到的类名:" + className);
    Class cls;
    // Both lookups throw for a name that does not resolve; the method then returns and, unlike the
    // Class overload, this page stays open.
    try {
      // only a screen that this app's manifest declares
      getPackageManager().getActivityInfo(new ComponentName(this, className), 0);
      cls = Class.forName(className);
      LogUtil.i("获取到的类" + cls.getName());
      for (Activity aty : SaveCallApplication.activitys) {
        if (aty.getClass().getName().equals(cls.getName())) {
          aty.finish();
        }
      }
      startActivity(new Intent(InnerWebActivity.this, cls));
    } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
      LogUtil.e("没有找到类");
      e.printStackTrace();
      return;
    }
   
    // Reached only after the new screen was started.
    finish();

  }
}
