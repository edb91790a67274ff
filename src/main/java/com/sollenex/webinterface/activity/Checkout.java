/*
 * Hosts a checkout page in a WebView. start stashes the caller's ResultCallback in CallbackHolder
 * and launches this activity with the options JSON as a string extra. onCreate takes the callback
 * back, posts the encoded tokens and theme to the chosen host, and wires up the web clients and
 * back-key handling. The page and its clients report through onPageLoaded and finishWithResult,
 * which hands status, message and intent id to the callback and finishes. A back press asks the
 * page first and falls back to the cancel dialog.
 */
package com.sollenex.webinterface.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import res.Layouts;
import res.ViewIds;

import bridge.CheckoutJsInterface;

import java.net.URLEncoder;

import callback.ResultCallback;

import holder.CallbackHolder;

import web.CheckoutChromeClient;
import web.CheckoutWebViewClient;
import web.WebViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Checkout extends Activity implements DialogInterface.OnClickListener {
  public static String errorStatus = "ERROR";
  /**
   * onActivityResult forwards results to the page only for this request code.
   */
  public static int activityRequestCode = 1;

  private WebView webView;
  private ProgressBar progressBar;
  private FrameLayout container;

  private ResultCallback resultCallback;
  private CheckoutWebViewClient webClient;
  public Activity activity;

  /**
   * Handed to the web client when it is created and updated after every page load.
   */
  private String currentUrl = "";
  private JSONObject options;
  private CheckoutJsInterface jsInterface;
  View.OnKeyListener keyListener;

  private void initViews() {
    this.keyListener = this::onKey;
    this.webView = findViewById(ViewIds.webView);
    this.progressBar = findViewById(ViewIds.progressBar);
    try {
      // Tints the spinner with theme.brandColor; a missing theme or a bad colour string is only
      // logged, and the default tint stays.
      this.progressBar.getIndeterminateDrawable()
                      .setColorFilter(Color.parseColor(options.getJSONObject("theme")
                                                              .getString("brandColor")), PorterDuff.Mode.SRC_IN);
    } catch (Exception e) {
      Log.e("Exception", e.getMessage());
    }
    this.container = findViewById(ViewIds.container);
    this.jsInterface = new CheckoutJsInterface(this, webView);
    WebViewHelper.configure(webView, jsInterface);
    // Page scripts reach the bridge under this name, so the page must use the same one.
    webView.addJavascriptInterface(jsInterface, "JioPaymentWebViewInterface");
  }

  private void invokeBackPress() {
    webView.evaluateJavascript("javascript: onBackPress()", new BackPressCallback(this));
  }

  private boolean onKey(View v, int keyCode, KeyEvent event) {
    // Acts only on the release of the back key; posting to the WebView runs the script on the UI
    // thread after the key event is done.
    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
      webView.post(this::invokeBackPress);
      return true;
    }
    return false;
  }

  public static void start(Activity activity, ResultCallback resultCallback, JSONObject options) {
    // An Intent cannot carry the callback, so it goes through the static holder, which onCreate
    // reads and then clears.
    CallbackHolder.set(resultCallback);
    Intent intent = new Intent(activity, Checkout.class);
    intent.putExtra("options", options.toString());
    activity.startActivity(intent);
  }

  private void initWebClient() {
    this.webClient = new CheckoutWebViewClient(activity, resultCallback, progressBar, currentUrl);
    webView.setWebViewClient(webClient);
    webView.setWebChromeClient(new CheckoutChromeClient());
  }

  /**
   * Copies every extra into JSON; a value that put rejects is skipped and the rest are still
   * copied.
   */
  JSONObject intentExtrasToJson(Intent intent) {
    JSONObject json = new JSONObject();

    if (intent != null) {
      Bundle extras = intent.getExtras();
      if (extras != null) {
        for (String key : extras.keySet()) {
          try {
            json.put(key, extras.get(key));
          } catch (JSONException ignored) {
          }
        }
      }
    }

    return json;
  }

  public void finishWithResult(final WebView webView, final String status, final String message) {
    // Calls from any WebView other than this activity's own are ignored.
    if (webView == this.webView) {
      this.activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // finish() makes isFinishing true, so a later call returns here and the callback fires
          // at most once.
          if (activity == null || activity.isFinishing()) {
            return;
          }

          // Falls back to "0" when options is absent or has no intentid.
          String intentId = options != null ? options.optString("intentid", "0") : "0";
          if (resultCallback != null) {
            resultCallback.onResult(status, message, intentId);
          }
          Checkout.this.finish();
        }
      });
    }
  }

  public void onPageLoaded(String url, WebView view) {
    if (view == webView) {
      this.currentUrl = WebViewHelper.resolveUrl(url);
      if (webClient != null) {
        webClient.updateUrl(this.currentUrl);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == activityRequestCode) {
      // The launched activity's result extras reach the page's onResult function as a JSON string.
      jsInterface.invokeJs(webView, "onResult", intentExtrasToJson(data).toString());
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // onClick ignores which, so any dialog button reports BOUNCED.
    finishWithResult(webView, "BOUNCED", "Transaction canceled by user.");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(Layouts.activityCheckout);
    activity = this;
    try {
      // Clearing the holder right away means a later start cannot hand its callback to this
      // activity.
      resultCallback = CallbackHolder.get();
      CallbackHolder.set(null);
      options = new JSONObject(getIntent().getStringExtra("options"));
    } catch (JSONException e) {
      e.printStackTrace();
      finishWithResult(webView, "ERROR", "Invalid options supplied.");
      return;
    }
    initViews();

    // Pick the checkout host for the requested build variant
    String url = "https://checkout.pay.example/";
    // "pp" and "sit" select other hosts and any other value keeps the default; the server.url
    // system property then overrides all three.
    String buildVariant = options.optString("buildVariant", "");
    switch (buildVariant) {
      case "pp":
        url = "https://pp-checkout.pay.example:8443/";
        break;
      case "sit":
        url = "https://mandate-sit.wallet.example:3003/pg/";
        break;
    }
    url = System.getProperty("server.url", url);

    try {
      JSONObject theme = options.optJSONObject("theme");
      JSONObject checkout = options.optJSONObject("checkout");

      // appaccesstoken, appidtoken and intentid are required, since getString throws and the catch
      // reports ERROR; cvv and vaultId default to empty. For example, an intentid of "a b" is sent
      // as "a+b".
      String data = "appaccesstoken=" + URLEncoder.encode(options.getString("appaccesstoken"), "UTF8") + "&" +
              "appidtoken=" + URLEncoder.encode(options.getString("appidtoken"), "UTF8") + "&" +
              "intentid=" + URLEncoder.encode(options.getString("intentid"), "UTF-8") + "&" +
              "cvv=" + URLEncoder.encode(options.optString("cvv", ""), "UTF-8") + "&" +
              "vaultId=" + URLEncoder.encode(options.optString("vaultId", ""), "UTF-8");
      // Theme fields are sent only when a theme object exists; each missing field is sent empty.
      if (theme != null) {
        data += "&brandColor=" + URLEncoder.encode(theme.optString("brandColor", ""), "UTF-8") +
                "&bodyBgColor=" + URLEncoder.encode(theme.optString("bodyBgColor", ""), "UTF-8") +
                "&bodyTextColor=" + URLEncoder.encode(theme.optString("bodyTextColor", ""), "UTF-8") +
                "&headingText=" + URLEncoder.encode(theme.optString("headingText", ""), "UTF-8");
      }
      if (checkout != null) {
        data += "&checkout=" + URLEncoder.encode(checkout.toString(), "UTF-8");
      }
      // Every value has already been URL-encoded, so the body bytes are plain ASCII form data sent
      // as POST.
      webView.postUrl(url, data.getBytes());
    } catch (Exception e) {
      e.printStackTrace();
      finishWithResult(webView, "ERROR", "Invalid options supplied.");
    }

    initWebClient();
    // The details URL is the chosen host with "transaction/details" appended.
    webClient.setDetailsUrl(url + "transaction/details");
    // The WebView needs focus to receive the key events that the back listener handles.
    webView.setFocusableInTouchMode(true);
    webView.requestFocus();
    webView.setOnKeyListener(keyListener);
  }
}
