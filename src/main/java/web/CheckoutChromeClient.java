package web;

import android.webkit.WebChromeClient;

/**
 * The checkout WebView's chrome client. With one set, the WebView shows the page's JavaScript
 * alert and confirm dialogs; the defaults are what the checkout page needs.
 */
public class CheckoutChromeClient extends WebChromeClient {
}
