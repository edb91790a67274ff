/*
 * Built through Builder with a context, a detector and a facing mode. start opens the matching
 * camera on a surface and installs a preview callback. Each frame then runs detection and goes to
 * FaceDetectionHelper's state and preview listeners. stop gives the camera back so that start can
 * open it again, and release also ends the detector.
 */
package camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.io.IOException;
import java.nio.ByteBuffer;

import app.face.FaceDetectionHelper;
import app.face.FaceOverlayView;

/**
 * The camera source of the face screens: opens the camera facing the given mode (1 front, 0 back),
 * and hands each preview frame to the face detector, the state listener and the preview listener of
 * FaceDetectionHelper.
 */
public class FaceDetectorWrapper {

    public interface Listener {
    }

    private final Context context;
    private final FaceDetector detector;
    /**
     * Compared with CameraInfo.facing; it stays 0, which picks a back camera, unless setMode is
     * called.
     */
    private int mode;
    private Camera camera;
    private Size previewSize;
    /**
     * Set by start from the camera's mount angle and the display rotation, always a multiple of
     * 90.
     */
    private int rotation;

    private FaceDetectorWrapper(Context context, FaceDetector detector) {
        this.context = context;
        this.detector = detector;
    }

    public static class Builder {
        private final FaceDetectorWrapper wrapper;

        public Builder(Context context, FaceDetector detector) {
            wrapper = new FaceDetectorWrapper(context, detector);
        }

        public Builder setMode(int mode) {
            wrapper.mode = mode;
            return this;
        }

        public FaceDetectorWrapper build() {
            return wrapper;
        }
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    /** Degrees the frames turn clockwise to stand upright. */
    public int getRotation() {
        return rotation;
    }

    public boolean isFrontFacing() {
        return mode == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void start(SurfaceHolder holder) throws IOException {
        // A second start while the camera is open does nothing, so the earlier size and rotation
        // are kept.
        if (camera != null) return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Searches from the highest id down, so the last camera with the wanted facing is the one
        // taken.
        int id = Camera.getNumberOfCameras() - 1;
        while (id >= 0) {
            Camera.getCameraInfo(id, info);
            if (info.facing == mode) break;
            id--;
        }
        if (id < 0) throw new IOException("No camera facing " + mode);
        int degrees = 90 * ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // A front camera mounted at 270 with the display at 90 gives 0; a back camera mounted at
        // 90 with the display at 0 gives 90.
        rotation = isFrontFacing() ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
        camera = Camera.open(id);
        final Camera.Parameters parameters = camera.getParameters();
        // The camera's current preview size is used unchanged, and frames are read with this size.
        previewSize = new Size(parameters.getPreviewSize().width, parameters.getPreviewSize().height);
        // The front preview is mirrored, so its display turn is the complement: 270 becomes 90.
        camera.setDisplayOrientation(isFrontFacing() ? (360 - rotation) % 360 : rotation);
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback((data, cam) -> onFrame(data, parameters));
        camera.startPreview();
    }

    private void onFrame(byte[] data, Camera.Parameters parameters) {
        // rotation/90 gives the 0 to 3 rotation code that the Frame expects.
        Frame frame = new Frame.Builder()
                .setImageData(ByteBuffer.wrap(data), previewSize.getWidth(), previewSize.getHeight(), ImageFormat.NV21)
                .setRotation(rotation / 90).build();
        SparseArray<Face> faces = detector.detect(frame);
        // Also feeds the frame to the detector's processor, separately from the faces returned
        // above.
        detector.receiveFrame(frame);
        int state = faces.size() == 0 ? FaceOverlayView.STATE_NO_FACE
                : FaceDetectionHelper.faceAligned ? FaceOverlayView.STATE_ALIGNED : FaceOverlayView.STATE_NOT_ALIGNED;
        // The listeners are read on every frame, so they can be set or cleared while the preview
        // runs.
        if (FaceDetectionHelper.stateListener != null) FaceDetectionHelper.stateListener.onState(state);
        if (FaceDetectionHelper.previewListener != null)
            FaceDetectionHelper.previewListener.onPreview(data, parameters, previewSize, rotation);
    }

    public void stop() {
        if (camera == null) return;
        // The callback is removed first, so no frame reaches onFrame for a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void release() {
        stop();
        detector.release();
    }
}
