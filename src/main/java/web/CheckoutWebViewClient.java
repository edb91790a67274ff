/*
 * Connects the checkout WebView to its activity. Page start and finish toggle the progress bar,
 * each finished page is reported to Checkout, and non-web links leave the WebView. currentUrl, set
 * at construction and through updateUrl, decides what a main-frame load error does. detailsUrl,
 * set through setDetailsUrl, is where a later failure leads.
 */
package web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sollenex.webinterface.activity.Checkout;

import callback.ResultCallback;

/**
 * The checkout WebView's client. It shows the progress bar while a page loads, tells Checkout the
 * page that loaded, opens links of other schemes (such as upi:) in the app that handles them for a
 * result, and handles a page that fails to load.
 */
public class CheckoutWebViewClient extends WebViewClient {
    private final Activity activity;
    private final ResultCallback resultCallback;
    private final ProgressBar progressBar;
    /**
     * Changes only through updateUrl; while it is null or empty, onReceivedError takes its ending
     * branch.
     */
    private String currentUrl;
    /**
     * Null until setDetailsUrl is called; while it is null, later main-frame errors change
     * nothing.
     */
    private String detailsUrl;

    public CheckoutWebViewClient(Activity activity, ResultCallback resultCallback, ProgressBar progressBar, String currentUrl) {
        this.activity = activity;
        this.resultCallback = resultCallback;
        this.progressBar = progressBar;
        this.currentUrl = currentUrl;
    }

    public void updateUrl(String url) {
        this.currentUrl = url;
    }

    public void setDetailsUrl(String url) {
        this.detailsUrl = url;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        // Only a Checkout activity hears of loaded pages; under any other activity the client just
        // hides the progress bar.
        if (activity instanceof Checkout) {
            ((Checkout) activity).onPageLoaded(url, view);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // Returning false lets the WebView load http and https pages itself.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        try {
            // The other app's answer comes back to the activity's onActivityResult under
            // Checkout.activityRequestCode.
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), Checkout.activityRequestCode);
        } catch (ActivityNotFoundException e) {
            // no app handles the link: the page stays as it is
        }
        // True in both cases, so the WebView never tries to load a non-web scheme itself.
        return true;
    }

    /**
     * When the checkout page itself cannot load (no page has loaded yet), the checkout ends with
     * ERROR. A later page that fails gives way to the transaction's details page.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failed images, scripts or inner frames leave the checkout as it is.
        if (!request.isForMainFrame()) {
            return;
        }
        if (currentUrl == null || currentUrl.isEmpty()) {
            if (resultCallback != null) {
                // Reports Checkout.errorStatus with the error's description and "0"; with no
                // callback, the screen still closes.
                resultCallback.onResult(Checkout.errorStatus, String.valueOf(error.getDescription()), "0");
            }
            activity.finish();
        } else if (detailsUrl != null && !detailsUrl.equals(currentUrl)) {
            // When currentUrl already equals detailsUrl, the failing page is the details page, so
            // it is not loaded into itself again.
            view.loadUrl(detailsUrl);
        }
    }
}
