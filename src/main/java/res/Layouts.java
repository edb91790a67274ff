/*
 * Exposes the checkout layout's resource id as a constant outside the app package.
 */
package res;

import com.vallelia.peoplefirst.R;

/**
 * The checkout screen's layout.
 */
public final class Layouts {
    public static final int activityCheckout = R.layout.activity_checkout;

    private Layouts() {
    }
}
