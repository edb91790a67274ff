/*
 * Static helpers for the checkout WebView: one turns on its settings, the other cuts a URL down to
 * scheme, authority and path.
 */
package web;

import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import bridge.CheckoutJsInterface;

public final class WebViewHelper {
    private WebViewHelper() {
    }

    /**
     * Turns on what the checkout page and its bridge need: JavaScript and DOM storage.
     */
    public static void configure(WebView webView, CheckoutJsInterface jsInterface) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * The page's address without its query and fragment, e.g. https://host/transaction/details.
     */
    public static String resolveUrl(String url) {
        if (url == null) {
            return "";
        }
        return Uri.parse(url).buildUpon().clearQuery().fragment(null).build().toString();
    }
}
