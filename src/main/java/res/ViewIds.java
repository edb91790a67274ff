/*
 * Exposes as constants the ids of the checkout layout's web view, progress bar and container,
 * taken from the app's R class.
 */
package res;

import com.vallelia.peoplefirst.R;

/**
 * The views that the checkout screen looks up in its layout.
 */
public final class ViewIds {
    public static final int webView = R.id.checkout_web_view;
    public static final int progressBar = R.id.checkout_progress;
    public static final int container = R.id.checkout_container;

    private ViewIds() {
    }
}
