/*
 * Re-exports four colour resource ids from the app's R class: two guide colours and the two ends
 * of a gradient.
 */
package t6;

import com.vallelia.peoplefirst.R;

/** Colour resources of the face screens. */
public class ColorResources {
    public static final int guideWaiting = R.color.face_guide_waiting;
    public static final int guideUnavailable = R.color.face_guide_unavailable;
    public static final int gradientStart = R.color.face_gradient_start;
    public static final int gradientEnd = R.color.face_gradient_end;
}
