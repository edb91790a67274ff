/*
 * Stand-in for Google Play services' vision FaceDetector (com.google.android.gms.vision.face), which
 * runs inside the Play services app. This one answers from the frame it is given: the face is the
 * region of skin-coloured pixels (YCbCr skin range) of the Bitmap or NV21 bytes, seen upright. Its
 * centre, size and tilt come from the region's moments; the landmarks (eyes, nose base, mouth, cheeks,
 * mouth corners, ears) are placed at a face's usual proportions, turned by that tilt.
 */
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector extends Detector<Face> {
    public static final int ALL_CLASSIFICATIONS = 1;
    public static final int NO_LANDMARKS = 0, ALL_LANDMARKS = 1;
    public static final int FAST_MODE = 0;
    /** Landmark types in list order, and their place as fractions of the half width/height from the centre. */
    private static final int[] TYPES = {Landmark.LEFT_EYE, Landmark.RIGHT_EYE, Landmark.NOSE_BASE, Landmark.BOTTOM_MOUTH,
            Landmark.LEFT_MOUTH, Landmark.RIGHT_MOUTH, Landmark.LEFT_CHEEK, Landmark.RIGHT_CHEEK, Landmark.LEFT_EAR,
            Landmark.RIGHT_EAR, Landmark.LEFT_EAR_TIP, Landmark.RIGHT_EAR_TIP};
    private static final float[][] PLACES = {{-.4f, -.2f}, {.4f, -.2f}, {0, .24f}, {0, .68f}, {-.3f, .5f}, {.3f, .5f},
            {-.6f, .2f}, {.6f, .2f}, {-1, 0}, {1, 0}, {-1, -.3f}, {1, -.3f}};
    private static final int STEP = 2;
    private int landmarkType = NO_LANDMARKS;
    private boolean released;

    private FaceDetector() {
    }

    @Override
    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        Frame.Metadata m = frame.getMetadata();
        int w = m.getWidth(), h = m.getHeight(), turns = m.getRotation() & 3;
        boolean swap = (turns & 1) == 1;
        int uw = swap ? h : w, uh = swap ? w : h;
        Bitmap bitmap = frame.getBitmap();
        ByteBuffer nv21 = frame.getGrayscaleImageData();
        int[] row = new int[w];
        double n = 0, su = 0, sv = 0, suu = 0, svv = 0, suv = 0;
        for (int y = 0; y < h && !released; y += STEP) {
            if (bitmap != null) bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x += STEP) {
                int cb, cr;
                if (bitmap != null) {
                    int c = row[x], r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                    cb = (int) (128 - .168736 * r - .331264 * g + .5 * b);
                    cr = (int) (128 + .5 * r - .418688 * g - .081312 * b);
                } else {
                    int uv = w * h + (y / 2) * w + (x & ~1);
                    cr = nv21.get(uv) & 255;
                    cb = nv21.get(uv + 1) & 255;
                }
                if (cb < 77 || cb > 127 || cr < 133 || cr > 173) continue;
                // the pixel in the upright frame: the raw frame turned clockwise by the rotation
                int u = turns == 0 ? x : turns == 1 ? h - 1 - y : turns == 2 ? w - 1 - x : y;
                int v = turns == 0 ? y : turns == 1 ? x : turns == 2 ? h - 1 - y : w - 1 - x;
                n++;
                su += u;
                sv += v;
                suu += (double) u * u;
                svv += (double) v * v;
                suv += (double) u * v;
            }
        }
        // a face covers at least 2% of the frame
        if (n < 0.02 * (uw / STEP) * (uh / STEP)) return faces;
        double cx = su / n, cy = sv / n;
        double mxx = suu / n - cx * cx, myy = svv / n - cy * cy, mxy = suv / n - cx * cy;
        // roll: the tilt of the region's long axis from the vertical
        double roll = 0.5 * Math.atan2(2 * mxy, mxx - myy) - Math.PI / 2;
        while (roll < -Math.PI / 2) roll += Math.PI;
        while (roll > Math.PI / 2) roll -= Math.PI;
        double cos = Math.cos(roll), sin = Math.sin(roll);
        float width = (float) (4 * Math.sqrt(mxx * cos * cos + 2 * mxy * cos * sin + myy * sin * sin));
        float height = (float) (4 * Math.sqrt(mxx * sin * sin - 2 * mxy * cos * sin + myy * cos * cos));
        List<Landmark> landmarks = new ArrayList<>();
        for (int i = 0; landmarkType == ALL_LANDMARKS && i < TYPES.length; i++) {
            double lx = PLACES[i][0] * width / 2, ly = PLACES[i][1] * height / 2;
            landmarks.add(new Landmark(new PointF((float) (cx + lx * cos - ly * sin), (float) (cy + lx * sin + ly * cos)), TYPES[i]));
        }
        // Always at most one face, under id 0: two faces in a frame give one merged region here,
        // where Play services reports each face.
        faces.put(0, new Face(new PointF((float) cx - width / 2, (float) cy - height / 2), width, height, landmarks));
        return faces;
    }

    @Override
    public void release() {
        released = true;
        super.release();
    }

    public static class Builder {
        private final FaceDetector detector = new FaceDetector();

        public Builder(Context context) {
        }

        /**
         * Classification type, mode, prominent-face-only and tracking are ignored here, so faces
         * carry no classification and no tracking id.
         */
        public Builder setClassificationType(int type) {
            return this;
        }

        public Builder setLandmarkType(int type) {
            detector.landmarkType = type;
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public Builder setProminentFaceOnly(boolean prominentFaceOnly) {
            return this;
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        /**
         * Each call returns the same detector here, where Play services builds a new one.
         */
        public FaceDetector build() {
            return detector;
        }
    }
}
