package app.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ixnetec.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import aldaDex.frclasses.AuthenticationCameraActivity;
import aldaDex.frclasses.RegistrationCameraActivity;
import aldaDex.frclasses.RegistrationUserCameraActivity;
import networking.pojo.RegisterFRResponse;
import sdk.CameraSdkHelper;
import stubserver.StubServer;
import valsanix.ValsaNix;

/** A face drawn here is fed to the camera as preview frames, registered with the server stand-in and verified. */
@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionTest {
    private static final int W = 640, H = 480, SKIN = 0xFFE0AC8C, BLUE = 0xFF2850A0, WHITE = 0xFFFFFFFF;
    private StubServer server;
    private Activity host;
    private String frResult;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("server.url", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** ValsaNix.doRegisterFR (Dart's registerFR) gets the token and opens the registration screen for the user. */
    private Intent registerFR(String cookie) {
        ValsaNix.INSTANCE.doRegisterFR(host, "mhere", "dev", cookie, false, new RegisterFRResponse() {
            @Override
            public void onFrResponse(boolean ok, String message) {
                frResult = ok + ":" + message;
            }
        });
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void registeredFaceIsVerifiedAndAnotherIsRefused() {
        Intent intent = registerFR("pf-E1004");
        assertEquals(RegistrationUserCameraActivity.class.getName(), intent.getComponent().getClassName());
        Activity registration = Robolectric.buildActivity(RegistrationUserCameraActivity.class, intent).setup().get();
        show(registration, 0, BLUE);
        assertEquals("true:user Registered", frResult);
        assertNotNull(server.reference("E1004"));

        Activity same = Robolectric.buildActivity(AuthenticationCameraActivity.class).setup().get();
        show(same, 0, BLUE);
        assertEquals(Activity.RESULT_OK, shadowOf(same).getResultCode());

        Activity other = Robolectric.buildActivity(AuthenticationCameraActivity.class).setup().get();
        show(other, 0, WHITE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    @Test
    public void mapFlowRegistersOnlyAnUprightFaceInTheGuide() {
        registerFR("pf-E1005");
        Activity registration = Robolectric.buildActivity(RegistrationCameraActivity.class).setup().get();
        open(registration);
        // tilted by 30 degrees (past the 10 degree roll limit), too small for the guide, beside the guide, no face
        notCaptured(registration, face(registration, Math.toRadians(30), BLUE, SKIN, 1, 0));
        notCaptured(registration, face(registration, 0, BLUE, SKIN, .5f, 0));
        notCaptured(registration, face(registration, 0, BLUE, SKIN, 1, 200));
        notCaptured(registration, face(registration, 0, BLUE, 0, 1, 0));
        assertFalse(registration.isFinishing());
        assertNull(server.reference("E1005"));
        show(registration, 0, BLUE);
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        assertNotNull(server.reference("E1005"));
    }

    private static void notCaptured(Activity screen, int[] image) {
        // what the screen drew for an earlier image is not this image's
        FaceGraphic.faceInside = FaceGraphic.faceRatioOk = false;
        for (int i = 0; i < 4; i++) frame(screen, image);
        assertTrue(CameraSdkHelper.captureEnabled);
    }

    /** Holds the face in front of the camera until the screen has captured it and finished. */
    private void show(Activity screen, double tilt, int background) {
        open(screen);
        for (int i = 0; i < 10 && CameraSdkHelper.captureEnabled; i++) frame(screen, face(screen, tilt, background));
        await(screen::isFinishing);
    }

    /** The device creates the preview surface. */
    private static void open(Activity screen) {
        SurfaceView surface = (SurfaceView) ((ViewGroup) screen.findViewById(R.id.preview)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /** The camera delivers one preview frame, then the screen is drawn. */
    private static void frame(Activity screen, int[] argb) {
        Object source = ReflectionHelpers.getField(screen.findViewById(R.id.preview), "cameraSource");
        Camera camera = ReflectionHelpers.getField(source, "camera");
        if (camera != null) shadowOf(camera).invokePreviewCallback(nv21(argb));
        View decor = screen.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int[] face(Activity screen, double tilt, int background) {
        return face(screen, tilt, background, SKIN, 1, 0);
    }

    /** A skin-coloured oval on a plain background, placed where the screen shows its guide circle. */
    private static int[] face(Activity screen, double tilt, int background, int skin, float size, int shift) {
        View overlay = screen.findViewById(R.id.faceOverlay);
        float scale = overlay.getHeight() / (float) H * 4f * FaceMaskView.centerX / (3f * FaceMaskView.centerY);
        float cy = 4f * FaceMaskView.centerX / 3f / scale, a = 100 * size, b = 120 * size / scale;
        double cos = Math.cos(tilt), sin = Math.sin(tilt);
        int[] argb = new int[W * H];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                double u = (x - W / 2 - shift) * cos + (y - cy) * sin, v = -(x - W / 2 - shift) * sin + (y - cy) * cos;
                argb[y * W + x] = skin != 0 && u * u / (a * a) + v * v / (b * b) <= 1 ? skin : background;
            }
        }
        return argb;
    }

    /** The camera's NV21 bytes of an image: luminance, then V and U of each 2x2 block. */
    private static byte[] nv21(int[] argb) {
        byte[] out = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int c = argb[y * W + x], r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
                out[y * W + x] = (byte) (0.299 * r + 0.587 * g + 0.114 * b);
                if (y % 2 == 0 && x % 2 == 0) {
                    out[W * H + y / 2 * W + x] = (byte) (128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
                    out[W * H + y / 2 * W + x + 1] = (byte) (128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
                }
            }
        }
        return out;
    }

    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
