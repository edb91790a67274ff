/*
 * Re-exports the stroke width dimension id from the app's R class.
 */
package t6;

import com.vallelia.peoplefirst.R;

/** Dimension resources of the face screens. */
public class DimenResources {
    public static final int strokeWidth = R.dimen.face_stroke_width;
}
