/*
 * Robolectric tests of the Checkout web activity. openCheckout starts it from a plain host with
 * JSON options and a callback that records "status|message|intentId" strings. It then extracts the
 * WebView's shadow, which is a PostRecordingWebView so the form post can be inspected. The tests
 * act as both the page and the Android key events: they read the last evaluated JavaScript from
 * the shadow and answer its callback by hand. server.url is set only while the activity starts.
 */
package com.sollenex.webinterface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import bridge.CheckoutJsInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckoutTest.PostRecordingWebView.class)
public class CheckoutTest {
    /**
     * postUrl is recorded rather than loaded, so this value only has to match the posted URL.
     */
    private static final String SERVER = "http://127.0.0.1:8765/";

    /** ShadowWebView that also records postUrl. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        String postedUrl;
        String postedData;

        /**
         * Records the URL and body instead of loading them; the body is decoded with the platform
         * charset, and the URL-encoded form is plain ASCII.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = new String(postData);
        }
    }

    private final List<String> results = new ArrayList<>();
    private Checkout checkout;
    private PostRecordingWebView web;

    @Before
    public void openCheckout() throws Exception {
        System.setProperty("server.url", SERVER);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // org.json accepts the unquoted keys and single quotes; the space in 'tok en' checks form
        // encoding, and intentid 42 appears in every callback string.
        Checkout.start(host, (status, message, intentId) -> results.add(status + "|" + message + "|" + intentId),
                new JSONObject("{appaccesstoken:'tok en', appidtoken:id, intentid:42, buildVariant:pp, theme:{brandColor:'#FF0000'}}"));
        // The activity is built from the Intent that start() launched, so it receives the same
        // extras.
        checkout = Robolectric.buildActivity(Checkout.class, shadowOf(host).getNextStartedActivity()).setup().get();
        web = Shadow.extract(checkout.findViewById(ViewIds.webView));
        System.clearProperty("server.url");
    }

    /**
     * Sends an ACTION_UP back key to the activity's key listener, then idles so the page is asked
     * to run onBackPress(). pageAnswer is fed back as the page's return value: "false" means the
     * page did not handle back, and "true" means it did.
     */
    private void pressBack(String pageAnswer) {
        checkout.keyListener.onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript: onBackPress()", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(pageAnswer);
    }

    @Test
    public void postsTheFormAndBackConfirmedEndsBounced() {
        assertEquals(SERVER, web.postedUrl);
        // '#' is encoded as %23 and the space as '+'; empty cvv and vaultId are still sent, and
        // startsWith allows for more fields after them.
        assertTrue(web.postedData.startsWith("appaccesstoken=tok+en&appidtoken=id&intentid=42&cvv=&vaultId=&brandColor=%23FF0000"));
        // the brand colour is read once the options are parsed, without an exception
        assertTrue(ShadowLog.getLogsForTag("Exception").isEmpty());

        // Simulates the result of an app started with activityRequestCode; its extras reach the
        // page as JSON through onResult.
        checkout.onActivityResult(Checkout.activityRequestCode, Activity.RESULT_OK, new Intent().putExtra("txn", "done"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript: onResult({\"txn\":\"done\"})", web.getLastEvaluatedJavascript());

        pressBack("false");
        // Confirming the dialog cancels the payment: the callback gets BOUNCED with intentid 42
        // and the activity finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("BOUNCED|Transaction canceled by user.|42"), results);
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void backHandledByThePageShowsNoDialogAndThePageReportsTheResult() {
        // The page handled the back key, so no confirmation dialog is shown.
        pressBack("true");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ((CheckoutJsInterface) web.getJavascriptInterface("JioPaymentWebViewInterface")).setResult("SUCCESS", "Paid");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("SUCCESS|Paid|42"), results);
    }

    @Test
    public void otherSchemesOpenAnAppForAResultAndAFailedCheckoutPageEndsInError() {
        // A hand-built main-frame request for a URL with a scheme other than http.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("upi://pay?pa=shop"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // Returning true means the WebView does not load the URL; the activity instead starts an
        // app for a result, with the URL as the Intent data.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(null, request));
        ShadowActivity.IntentForResult started = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(Checkout.activityRequestCode, started.requestCode);
        assertEquals("upi://pay?pa=shop", started.intent.getDataString());

        // A failed load of the main frame ends the checkout with ERROR, the error description as
        // the message, and 0 as the last field.
        web.getWebViewClient().onReceivedError(null, request, new WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals(List.of("ERROR|net::ERR_NAME_NOT_RESOLVED|0"), results);
        assertTrue(checkout.isFinishing());
    }
}
