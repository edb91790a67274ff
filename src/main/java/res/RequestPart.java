package res;

import com.vallelia.peoplefirst.R;

/**
 * The checkout screen's layout.
 */
public final class RequestPart {
    public static final int activityCheckout = R.layout.activity_checkout;

    private RequestPart() {
    }
}
