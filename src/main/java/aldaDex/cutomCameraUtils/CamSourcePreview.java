/*
 * Two flags gate the camera start. start() records the source and overlay and sets startRequested,
 * while the surface callback sets surfaceAvailable, and whichever of the two comes last runs
 * startIfReady. After a start, the overlay learns the upright frame size and the facing, and the
 * request is cleared. A surface that is destroyed and created again therefore does not reopen the
 * camera without a new start call.
 */
package aldaDex.cutomCameraUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.gms.common.images.Size;
import com.sukshi.vishwamfrlib.Tracker.GraphicOverlay;

import java.io.IOException;

import camera.FaceDetectorWrapper;

/**
 * Shows the camera preview of a FaceDetectorWrapper on its surface, and tells the overlay the size
 * of the upright frames. The camera starts once both a start was asked for and the surface exists.
 */
public class CamSourcePreview extends FrameLayout {
    private final SurfaceView surfaceView;
    private FaceDetectorWrapper cameraSource;
    private GraphicOverlay overlay;
    private boolean startRequested;
    private boolean surfaceAvailable;

    public CamSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    public void start(FaceDetectorWrapper cameraSource, GraphicOverlay overlay) throws IOException {
        // A different earlier source is stopped before it is replaced; the same source passed
        // again is kept as it is.
        if (this.cameraSource != null && this.cameraSource != cameraSource) this.cameraSource.stop();
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        startRequested = true;
        startIfReady();
    }

    public void stop() {
        if (cameraSource != null) cameraSource.stop();
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            cameraSource.start(surfaceView.getHolder());
            Size size = cameraSource.getPreviewSize();
            // A turn of 90 or 270 swaps the sides, so a 640x480 preview at 90 degrees reaches the
            // overlay as 480 wide and 640 high.
            boolean turned = cameraSource.getRotation() % 180 != 0;
            overlay.setCameraInfo(turned ? size.getHeight() : size.getWidth(), turned ? size.getWidth() : size.getHeight(),
                    cameraSource.isFrontFacing());
            // This is cleared only after a successful start, so if start throws, the request stays
            // and the next surfaceCreated tries again.
            startRequested = false;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                // Here the failure can only be logged, because the callback cannot throw
                // IOException.
                Log.e("CamSourcePreview", "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceAvailable = false;
        }
    }
}
