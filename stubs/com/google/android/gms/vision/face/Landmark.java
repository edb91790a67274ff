/*
 * Stand-in for Google Play services' vision face Landmark (com.google.android.gms.vision.face): a
 * named point of a detected face.
 */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public final class Landmark {
    public static final int BOTTOM_MOUTH = 0, LEFT_CHEEK = 1, LEFT_EAR_TIP = 2, LEFT_EAR = 3, LEFT_EYE = 4,
            LEFT_MOUTH = 5, NOSE_BASE = 6, RIGHT_CHEEK = 7, RIGHT_EAR_TIP = 8, RIGHT_EAR = 9, RIGHT_EYE = 10,
            RIGHT_MOUTH = 11;
    private final PointF position;
    private final int type;

    public Landmark(PointF position, int type) {
        this.position = position;
        this.type = type;
    }

    public PointF getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
