/*
 * The camera side calls updateState with each frame's face state and processFrame with the frame's
 * bytes. The state picks the guide colour and the text drawn in onDraw, and decides whether a
 * frame may be captured. Static fields share settings and paints with FaceGraphic, and each resize
 * publishes the view width for it.
 */
package app.face;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.widget.RelativeLayout;

import com.google.android.gms.common.images.Size;

import java.io.ByteArrayOutputStream;

import sdk.CameraSdkHelper;

/**
 * The face screens' overlay: shows the title and the state of the face over the preview, colours
 * the guide by that state, and captures the preview frame when the face is aligned inside the guide.
 */
@SuppressLint("ViewConstructor")
public class FaceOverlayView extends android.view.View {
    /**
     * The three face states, from no face to aligned; only ALIGNED turns the guide green and
     * allows a capture.
     */
    public static final int STATE_NO_FACE = 0, STATE_NOT_ALIGNED = 1, STATE_ALIGNED = 2;
    /** Also draws the crop rectangle of FaceGraphic. */
    public static boolean overlayEnabled;
    /** Whether FaceGraphic maps face heights onto the 3:4 preview area of a taller screen. */
    public static boolean scaleVertical;
    /**
     * Set in onSizeChanged, so it holds the width of whichever overlay was sized last.
     */
    public static int viewWidth;
    private final String title;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_NO_FACE;

    public FaceOverlayView(Activity activity, RelativeLayout layout, boolean scaleVertical, String title, boolean register) {
        super(activity);
        FaceOverlayView.scaleVertical = scaleVertical;
        this.title = title;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // This is 18dp in pixels: at density 2 it is 36px, so the title baseline sits 54px from
        // the top.
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
        FaceGraphic.facePaint = strokePaint(Color.RED);
        // overlayEnabled is read only here, so it must be set before the view is built for the
        // crop rectangle to show.
        FaceGraphic.rectPaint = strokePaint(overlayEnabled ? Color.YELLOW : Color.TRANSPARENT);
    }

    private Paint strokePaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // 4dp wide at any density.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(color);
        return paint;
    }

    public void updateState(int state) {
        this.state = state;
        FaceGraphic.facePaint.setColor(state == STATE_ALIGNED ? Color.GREEN : Color.RED);
        // postInvalidate may be called off the main thread, so frame callbacks can report state
        // directly.
        postInvalidate();
    }

    /** A frame showing the face aligned inside the guide is captured once, as JPEG, while capture is enabled. */
    public void processFrame(byte[] data, Camera.Parameters parameters, Size size, int rotation) {
        if (CameraSdkHelper.captureEnabled && state == STATE_ALIGNED && FaceGraphic.faceInside && FaceGraphic.faceRatioOk) {
            // Cleared before the listener runs, so later frames cannot capture again until capture
            // is enabled anew.
            CameraSdkHelper.captureEnabled = false;
            FaceDetectionHelper.imageListener.onImage(toJpeg(data, size.getWidth(), size.getHeight()), rotation);
        }
    }

    /** NV21 preview bytes to a JPEG image. */
    static byte[] toJpeg(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // NV21 holds a full-size luma plane, followed by interleaved V and U at half
                // resolution in both directions. For width 4, pixel (3,1) reads V at 8+0+2=10 and
                // U at 11.
                int uv = width * height + (y / 2) * width + (x & ~1);
                int lum = nv21[y * width + x] & 255, v = (nv21[uv] & 255) - 128, u = (nv21[uv + 1] & 255) - 128;
                // Full-range YUV to RGB, with each channel rounded and held to 0..255.
                argb[y * width + x] = Color.rgb(clamp(lum + 1.402f * v), clamp(lum - 0.344f * u - 0.714f * v), clamp(lum + 1.772f * u));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static int clamp(float value) {
        // Rounds first, then bounds: 390.2 becomes 255 and -3.6 becomes 0.
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float line = textPaint.getTextSize() * 1.5f;
        canvas.drawText(title, getWidth() / 2f, line, textPaint);
        canvas.drawText(state == STATE_ALIGNED ? "Hold still" : state == STATE_NOT_ALIGNED
                ? "Look straight into the circle" : "Place your face in the circle", getWidth() / 2f, getHeight() - line, textPaint);
    }
}
