/*
 * Holds the screen and the WebView. The page calls setResult, which hands the outcome to Checkout,
 * and Checkout calls invokeJs to run the page's functions.
 */
package bridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sollenex.webinterface.activity.Checkout;

/**
 * The JavaScript bridge between the checkout page and the Checkout screen: the page reports its
 * outcome through it, and the screen calls the page's functions through it.
 */
public class CheckoutJsInterface {
    private final Checkout checkout;
    private final WebView webView;

    public CheckoutJsInterface(Checkout checkout, WebView webView) {
        this.checkout = checkout;
        this.webView = webView;
    }

    /**
     * Called by the page, through the bridge that Checkout adds to the WebView, when the checkout
     * ends, e.g. setResult("SUCCESS", "Paid").
     */
    @JavascriptInterface
    public void setResult(String status, String message) {
        // The WebView this bridge was built with is passed along with the page's status and
        // message.
        checkout.finishWithResult(webView, status, message);
    }

    /**
     * Calls the page's function with a JSON object as its one argument, on the WebView's thread.
     */
    public void invokeJs(final WebView view, String function, String json) {
        // The JSON is pasted in unchanged: function onBack with {"a":1} gives javascript:
        // onBack({"a":1}).
        final String script = "javascript: " + function + "(" + json + ")";
        // Posting queues the call on the view's thread, since evaluateJavascript must run there.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.evaluateJavascript(script, null);
            }
        });
    }
}
