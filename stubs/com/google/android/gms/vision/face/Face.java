/*
 * Stand-in for Google Play services' vision Face (com.google.android.gms.vision.face): the box and
 * landmarks of a face found in a frame, in the upright frame's pixels.
 */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.List;

/**
 * Carries no id, angles or eye and smile probabilities here, unlike Play services' Face.
 */
public class Face {
    private final PointF position;
    private final float width, height;
    private final List<Landmark> landmarks;

    public Face(PointF position, float width, float height, List<Landmark> landmarks) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.landmarks = landmarks;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }
}
