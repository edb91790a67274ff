/*
 * Re-exports the face guide drawable's id from the app's R class.
 */
package t6;

import com.vallelia.peoplefirst.R;

/** Drawable resources of the face screens. */
public class DrawableResources {
    public static final int faceGuide = R.drawable.face_guide;
}
