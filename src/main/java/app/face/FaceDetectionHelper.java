/*
 * Runs face detection on camera frames and still bitmaps and turns each tracked face's landmarks
 * into an alignment verdict. The constructor builds two detectors, attaches a tracker factory to
 * both when the secondary one is operational, and takes its three listeners from the context. Each
 * tracker computes roll, pitch and yaw ratios from landmark positions. It writes the results into
 * the shared static faceAligned flag and the instance faceState, then hands the face to a
 * FaceGraphic on the overlay. cropFace and cropCenter crop a bitmap around the single detected
 * face or the image centre, and record a size ratio that getRatio returns.
 */
package app.face;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.SparseArray;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.Landmark;
import com.sukshi.vishwamfrlib.Tracker.GraphicOverlay;

import java.util.List;

/**
 * Face detection implementation using the Google Play Services vision API.
 *
 */
public class FaceDetectionHelper {

    private Context context;
    private GraphicOverlay overlay;
    private FaceGraphic faceGraphic;
    /**
     * Static, so each new helper's initDetectors replaces the detectors used by every other
     * instance.
     */
    public static FaceDetector primaryDetector, secondaryDetector;

    /**
     * Set by initDetectors from the secondary detector's isOperational; cropFace, getFaceState and
     * FaceGraphic.draw all branch on it.
     */
    public static boolean detectorReady = true;

    public static StateListener stateListener;
    public static ImageListener imageListener;
    public static PreviewListener previewListener;

    /**
     * Written on every tracker update. It is true only when the 8- or 12-landmark checks pass, and
     * false for any other landmark count.
     */
    public static boolean faceAligned;
    /**
     * Bounds for the yaw ratio (width) and pitch ratio (height) in the first-15-second branch of
     * onUpdate; the later branch uses fixed bounds instead.
     */
    public static double minWidthRatio = .7, maxWidthRatio = 1.4;
    public static double minHeightRatio = .8, maxHeightRatio = 1.7;
    public static double angleDivisor = 18.0;
    /**
     * Time of the last update that had 8 or 12 landmarks. It starts at 0, so on the first such
     * update lastFaceTime minus startTime is negative and the stricter branch is taken.
     */
    Long lastFaceTime = 0L;


    public interface StateListener {
        void onState (int state);
    }

    public interface ImageListener {
        void onImage (byte[] data, int orientation);
    }

    static Long startTime = 0L;

    public interface PreviewListener {
        void onPreview ( byte [] bytes, Camera. Parameters parameters, Size size, int rotation);
    }

    /**
     * Initialize a new Face Detector instance
     * @param context Context used by factory to create detector instance for Google Play Services
     */
    public FaceDetectionHelper (Context context, GraphicOverlay overlay) {
        this.context = context;
        this.overlay = overlay;
        initDetectors ();
        // The context must implement all three listener interfaces, or these casts throw
        // ClassCastException.
        stateListener = (StateListener) this.context;
        imageListener = (ImageListener) this.context;
        previewListener = (PreviewListener) this.context;
    }


    /**
     * 11 or 12 after a landmark update, 0 before any; getFaceState reports 13 instead whenever
     * detection is unavailable.
     */
    int faceState = 0;
    /**
     * Squared height ratio of source to crop from the last cropFace or cropCenter call; -1 until
     * one has run.
     */
    float ratio = -1;

    /**
     * Crop a face for a given bitmap.
     * @param bitmap Bitmap to be processed.
     */
    public Bitmap cropFace ( Bitmap bitmap) {
        // When the detector is not operational, cropping falls back to a fixed centre square.
        if (detectorReady) {
            // Populate frame values from the bitmap
            Frame frame = new Frame.Builder ().setBitmap (bitmap).build ();
            // Detect the faces from within the frame
            SparseArray<Face> faces = primaryDetector.detect (frame);
            // Zero or several faces return the bitmap uncropped and leave ratio unchanged.
            if (faces.size () == 1) {
                // Extract the only face available in the frame
                Face face = faces.valueAt (0);
                Bitmap cropped;
                // Calculate the center of the face
                float centerX = face.getPosition().x + face.getWidth() / 2;
                float centerY = face.getPosition().y + face.getHeight() / 2;
                // Calculate the box
                float eyesDistance = face.getWidth(),
                        faceHeight = face.getHeight();
                // Calculate crop range based on face size and face center
                float cropRangeX0 = centerX - eyesDistance / 2 * 1, cropRangeX1 = centerX + eyesDistance / 2 * 1;
                // The box is one face width wide and extends 0.75 face height above the centre and
                // 0.5 below. For example, a face at (100,200) of size 200x240 has centre (200,320)
                // and crops x 100..300, y 140..440, before clamping to the bitmap.
                float cropRangeY0 = centerY - faceHeight / 2 * 1.5f, cropRangeY1 = centerY + faceHeight / 2 * 1;
                // If crop range X0 or Y0 are negative
                if (cropRangeX0 < 0) cropRangeX0 = 0;
                if (cropRangeY0 < 0) cropRangeY0 = 0;
                // If crop range X1 or y1 are bigger than the bitmap size
                if (cropRangeX1 > bitmap.getWidth()) cropRangeX1 = bitmap.getWidth();
                if (cropRangeY1 > bitmap.getHeight()) cropRangeY1 = bitmap.getHeight();
                // Final cut
               cropped = Bitmap.createBitmap (
                        bitmap, (int) cropRangeX0, (int) cropRangeY0,
                        (int) (cropRangeX1 - cropRangeX0), (int) (cropRangeY1 - cropRangeY0)
                );

                 // The division is done in float. With heights 1280 and 600, 1638400/360000 gives
                 // 4.55.
                 ratio = (float) (bitmap.getHeight()*bitmap.getHeight())/(cropped.getHeight()*cropped.getHeight());

                 return cropped;
            }
            else{
                // Returns the input unchanged, not a copy.
                return bitmap;
            }
        }
        else {
            return cropCenter(bitmap);
        }

    }
    public float getRatio() {
        return ratio;
    }
    /**
     * Method that crops in the center of the bitmap (used when the detector is not operational)
     * @param bitmap Bitmap to be cropped
     * @return Cropped bitmap
     */
    public Bitmap cropCenter ( Bitmap bitmap) {
        // Calculate crop values based on bitmap size
        int height = bitmap.getHeight (), width = bitmap.getWidth ();
        int left = width/10;
        // The square has side 4/5 of the width and is centred both ways. For a 1000x1600 bitmap:
        // left 100, top 800-400=400, side 800, so ratio becomes 1600²/800² = 4.
        int top = height/2 - 2*width/5;
        int boxSize = 4*width/5;
        // Create a cropped Bitmap from the bitmap dimensions returned before
        Bitmap cropped = Bitmap.createBitmap (bitmap,left,top,boxSize,boxSize);
        ratio = (float) (bitmap.getHeight()*bitmap.getHeight())/(cropped.getHeight()*cropped.getHeight());
        // Return cropped Bitmap back
        return cropped;
    }

    public int getFaceState () {

        // 13 overrides whatever state the trackers last wrote.
        if (!detectorReady)
            return 13;
        return faceState;
    }

    public void initDetectors () {
        // The startTime read by onUpdate's 15-second window and by FaceGraphic's 3-second waiting
        // colour.
        startTime = System.currentTimeMillis ();
        // Create the face detectors
        primaryDetector = new FaceDetector .Builder (context)
                .setClassificationType (FaceDetector.ALL_CLASSIFICATIONS)
                .setLandmarkType (FaceDetector.ALL_LANDMARKS)
                .setMode (FaceDetector.FAST_MODE)
                .setProminentFaceOnly (false)
                .setTrackingEnabled (true)
                .build ();
        // Built with the same settings as primaryDetector. Only this detector's isOperational
        // decides detectorReady.
        secondaryDetector = new FaceDetector .Builder (context)
                .setClassificationType (FaceDetector.ALL_CLASSIFICATIONS)
                .setLandmarkType (FaceDetector.ALL_LANDMARKS)
                .setMode (FaceDetector.FAST_MODE)
                .setProminentFaceOnly (false)
                .setTrackingEnabled (true)
                .build ();

        // Check if the detector is operational on the device, otherwise mark detection as unavailable
        if ( secondaryDetector.isOperational  ()) {
            // Apply a processor to the detector
            detectorReady = true;
            // Each detector gets its own MultiProcessor, so every face either detector tracks gets
            // a FaceTrackerImpl from the factory.
            primaryDetector.setProcessor (new MultiProcessor.Builder < > (new FaceTrackerFactory ()).build ());
            secondaryDetector.setProcessor (new MultiProcessor.Builder < > (new FaceTrackerFactory ()).build ());

        }
        else detectorReady = false;
    }

    private class FaceTrackerFactory implements MultiProcessor.Factory< Face >  {
        @Override
        public Tracker < Face > create (Face face) {
            // All trackers pass the helper's overlay to the graphic they create.
            return new FaceTrackerImpl (overlay);
        }
    }

    private class FaceTrackerImpl extends Tracker < Face >  {

        private GraphicOverlay overlay;

        FaceTrackerImpl (GraphicOverlay overlay) {
            this.overlay = overlay;
            // Writes the outer faceGraphic field, so the newest tracker's graphic replaces the one
            // every tracker draws and clears.
            faceGraphic = new FaceGraphic (overlay, context);
        }

        @Override
        public void onNewItem (int faceId, Face item) {
            faceGraphic.setTrackingId (faceId);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onUpdate (Detector.Detections< Face > detections, Face face) {

            List <Landmark> landmarks = face.getLandmarks ();
            float pitch = 0, roll = 0, yaw = 0;

            // Only the 12- and 8-landmark cases compute angles. They differ in the pitch numerator
            // (landmark 3 versus landmark 7) and in how the first branch's roll limit is taken.
            if (landmarks.size () == 12) {

                // Roll is the slope from landmark 0 to landmark 1; pitch divides a vertical gap
                // below landmark 2 by landmark 2's drop from the 0–1 midline; yaw divides the 1–2
                // horizontal gap by the 2–0 gap. Example: landmarks 0 (100,100), 1 (200,100), 2
                // (150,160), 3 (150,220) give roll 0, pitch 60/60 = 1, yaw 50/50 = 1, which is
                // aligned under the default bounds. Equal coordinates in a denominator give an
                // infinite or NaN float, which fails the range checks, so faceAligned becomes
                // false.
                roll = (landmarks.get(1).getPosition().y - landmarks.get(0).getPosition().y) /
                        (landmarks. get(1). getPosition().x - landmarks.get(0).getPosition().x);
                pitch = (landmarks.get(3).getPosition().y - landmarks.get(2).getPosition().y) /
                        (landmarks. get(2).getPosition().y - (landmarks.get(0).getPosition().y +
                                landmarks. get(1).getPosition().y)/2);

                yaw = (landmarks.get(1).getPosition().x - landmarks.get(2).getPosition().x) /
                        (landmarks. get(2).getPosition().x - landmarks.get(0).getPosition().x);

                // Strict limits during the first 15 seconds (state 11), looser ones afterwards (state 12)
                if ((lastFaceTime - startTime) <= 15000){
                    faceState = 11;


                    // With angleDivisor 18, tan(π/18) ≈ 0.176, so roll must lie strictly between
                    // about -0.176 and 0.176.
                    double tan = Math.tan(Math.PI/angleDivisor);
                    if (minHeightRatio <= pitch && pitch <= maxHeightRatio && minWidthRatio <= yaw && yaw <= maxWidthRatio && (-1*tan) < roll && roll < tan) {
                        faceAligned = true;

                    } else {
                        faceAligned = false;
                    }
                }
                else{
                    faceState = 12;
                    double tan = Math.tan(0.349345103079185);

                    if (0.9 <= pitch && pitch <= 2.3 && 0.46 <= yaw && yaw <= 2.2 && (-1*tan) < roll && roll < tan) {
                        faceAligned = true;
                    } else {
                        faceAligned = false;
                    }
                }
                // Updating the time after the check means the window closes on the first update
                // that starts more than 15 s after startTime.
                lastFaceTime = System.currentTimeMillis();
            }
            else if (landmarks.size () == 8) {

                roll = (landmarks.get(1).getPosition().y - landmarks.get(0).getPosition().y) /
                        (landmarks. get(1). getPosition().x - landmarks.get(0).getPosition().x);
                pitch = (landmarks.get(7).getPosition().y - landmarks.get(2).getPosition().y) /
                        (landmarks. get(2).getPosition().y - (landmarks.get(0).getPosition().y +
                                landmarks. get(1).getPosition().y)/2);

                yaw = (landmarks.get(1).getPosition().x - landmarks.get(2).getPosition().x) /
                        (landmarks. get(2).getPosition().x - landmarks.get(0).getPosition().x);


                if ((lastFaceTime - startTime) <= 15000){
                    faceState = 11;


                    // Fixed divisor 18, not angleDivisor, so changing angleDivisor affects only
                    // the 12-landmark case.
                    double tan = Math.tan(Math.PI/18);
                    if (minHeightRatio <= pitch && pitch <= maxHeightRatio && minWidthRatio <= yaw && yaw <= maxWidthRatio && (-1*tan) < roll && roll < tan) {
                        faceAligned = true;

                    } else {
                        faceAligned = false;
                    }
                }
                else{
                    faceState = 12;
                    double tan = Math.tan(0.349345103079185);
                    if (0.9 <= pitch && pitch <= 2.3 && 0.46 <= yaw && yaw <= 2.2 && (-1*tan) < roll && roll < tan) {
                        faceAligned = true;
                    } else {
                        faceAligned = false;
                    }
                }
                lastFaceTime = System.currentTimeMillis();
            }

            else {
                // faceState and lastFaceTime keep their previous values here.
                faceAligned = false;
            }

            // The graphic is re-added on every update. setFace then stores the face and triggers a
            // redraw.
            overlay.add (faceGraphic);
            faceGraphic.setFace (face);

        }

        @Override
        public void onDone () {
            // Clearing also resets FaceGraphic's static faceInside and faceRatioOk flags, so they
            // read false once no face is tracked.
            faceGraphic.clear ();
            overlay.remove (faceGraphic);
            overlay.refresh ();
        }

        @Override
        public void onMissing (Detector.Detections< Face > detectionResults) {
            faceGraphic.clear ();
            overlay.remove (faceGraphic);
            overlay.refresh ();
        }
    }

}
