/*
 * Drives the face flows end to end under Robolectric against a StubServer. setUp points the app's
 * base URL at the server through the server.url property and adds a front camera. The helpers open
 * the preview surface, draw a synthetic face, convert it to NV21 and feed it in as preview frames.
 * await pumps the main looper until the app reacts. frResult collects replies from the Dart
 * channel and from uploads, and OfficeLocator state is cleared around every test.
 */
package app.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.Map;
import java.util.function.BooleanSupplier;

import aldaDex.frclasses.AuthenticationCameraActivity;
import aldaDex.frclasses.RegistrationCameraActivity;
import aldaDex.frclasses.RegistrationUserCameraActivity;
import app.face.auth.FormPart;
import app.face.auth.MultipartUploadTask;
import app.face.auth.Request;
import app.face.auth.ResponseCallback;
import app.session.SessionState;
import attendance.OfficeLocator;
import com.google.android.gms.vision.face.FaceDetector;
import com.ixnetec.activities.MapActivity;
import com.vallelia.peoplefirst.MainActivity;
import io.flutter.plugin.common.MethodChannel;
import sdk.CameraSdkHelper;
import stubserver.StubServer;
import valsanix.ValsaNix;

/** A face drawn here is fed to the camera as preview frames, registered with the server stand-in and verified. */
@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionTest {
    /**
     * Frames are W by H pixels and the colours are ARGB ints. Faces are registered and verified on
     * BLUE, while a face on WHITE is the one that must not be verified.
     */
    private static final int W = 640, H = 480, SKIN = 0xFFE0AC8C, BLUE = 0xFF2850A0, WHITE = 0xFFFFFFFF;
    private StubServer server;
    /**
     * The last reply from either the Dart channel or an upload callback; registerFR resets it
     * before each call.
     */
    private Object frResult;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // DeviceInfoHelper.baseUrl reads this property, so every request goes to the StubServer,
        // and pinning is off because the URL is not the environment's host.
        System.setProperty("server.url", server.url());
        // Grants the camera permission to the application, so permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers one front-facing camera at id 0 with the shadow camera.
        ShadowCamera.addCameraInfo(0, front);
        OfficeLocator.INSTANCE.clearState(); // a new session, as when the app starts
    }

    @After
    public void tearDown() {
        // Cleared again so that this test's session does not reach the next test.
        OfficeLocator.INSTANCE.clearState();
        server.stop();
    }

    /** Dart calls registerFR through MainActivity's channel; the reply Dart gets lands in frResult. */
    private Intent registerFR(String cookie, boolean reRegister) {
        // Cleared first, so the await below cannot be met by the previous call's reply.
        frResult = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls the method channel as Dart would, passing the cookie, env dev, the app id and the
        // reRegister flag. Every reply path stores something non-null in frResult.
        main.getFlutterEngine().getDartExecutor().getBinaryMessenger().callFromDart("com.peoplefirst/mychannel", "registerFR",
                Map.of("pfCookie", cookie, "env", "dev", "appId", "mhere", "reRegister", reRegister), new MethodChannel.Result() {
                    public void success(Object result) { frResult = result; }
                    public void error(String code, String message, Object details) { frResult = code; }
                    public void notImplemented() { frResult = "notImplemented"; }
                });
        // Waits for either outcome: an immediate reply, or a started screen whose reply comes
        // later.
        await(() -> frResult != null || shadowOf(main).peekNextStartedActivity() != null);
        // getNextStartedActivity gives null when no screen was started.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void registerFrFromDartAnswersAtOnceWhenUploadedElseAfterTheScreenAndAnotherIsNotVerified() {
        assertNull(registerFR("pf-E1007", false)); // E1007's reference is uploaded: true, no screen
        assertEquals(true, frResult);
        assertNotNull(registerFR("pf-E1007", true)); // re-registering opens the screen
        assertNull(registerFR("pf-E9999", false)); // the server refuses the session
        assertEquals(false, frResult);
        // E1004 has no reference yet, so the registration screen opens, and the reply comes only
        // after it captures a face.
        Intent intent = registerFR("pf-E1004", false);
        assertEquals(RegistrationUserCameraActivity.class.getName(), intent.getComponent().getClassName());
        Activity registration = Robolectric.buildActivity(RegistrationUserCameraActivity.class, intent).setup().get();
        show(registration, BLUE);
        assertEquals(true, frResult);
        // The server now holds a reference for E1004, made from the face on BLUE.
        assertNotNull(server.reference("E1004"));

        // A verification screen opened without an intent; a face on WHITE ends it with
        // RESULT_CANCELED.
        Activity other = Robolectric.buildActivity(AuthenticationCameraActivity.class).setup().get();
        show(other, WHITE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheFaceSentAgain() {
        Intent intent = registerFR("pf-E1006", false);
        // The tokens expire after the screen was started. The registration below still succeeds,
        // so the screen refreshes the token and sends the face again.
        server.expireTokens();
        show(Robolectric.buildActivity(RegistrationUserCameraActivity.class, intent).setup().get(), BLUE);
        assertEquals(true, frResult); // told before the screen closes
        assertNotNull(server.reference("E1006"));
        // The tokens expire again before a second registration screen, opened without an intent,
        // which must still end with RESULT_OK.
        server.expireTokens();
        Activity registration = Robolectric.buildActivity(RegistrationCameraActivity.class).setup().get();
        show(registration, BLUE);
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
    }

    @Test
    public void aScreenOpenedWithTheCameraAllowedBuildsOneDetector() {
        ActivityController<RegistrationUserCameraActivity> screen = Robolectric.buildActivity(RegistrationUserCameraActivity.class).create();
        // Read after create and again after start and resume; the same instance both times means
        // starting and resuming build no second detector.
        FaceDetector detector = FaceDetectionHelper.primaryDetector;
        screen.start().resume();
        assertSame(detector, FaceDetectionHelper.primaryDetector);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropsGiveTheirAreaRatioUnrounded() {
        FaceDetectionHelper helper = new FaceDetectionHelper(Robolectric.buildActivity(AuthenticationCameraActivity.class).setup().get(), null);
        // cropCenter of a 720 by 1280 bitmap sets the ratio to 1280 squared over 576 squared,
        // about 4.94, where integer division would give 4.
        helper.cropCenter(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        assertEquals(1280f * 1280 / (576 * 576), helper.getRatio(), 1e-3);
        Bitmap frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        frame.eraseColor(BLUE);
        Paint skin = new Paint();
        skin.setColor(SKIN);
        // A skin-coloured oval 200 wide and 300 tall sits on a blue frame; the expected ratio is H
        // squared over the squared height of the cropped face.
        new Canvas(frame).drawOval(new RectF(220, 100, 420, 400), skin);
        Bitmap face = helper.cropFace(frame);
        assertEquals((float) H * H / (face.getHeight() * face.getHeight()), helper.getRatio(), 1e-3);
    }

    @Test
    public void aClearedFaceIsNoLongerInsideTheGuide() {
        Activity screen = Robolectric.buildActivity(RegistrationUserCameraActivity.class).setup().get();
        FaceGraphic.faceInside = FaceGraphic.faceRatioOk = true; // as drawn for the last frame's face
        // clear must reset both static flags, which stay set after the graphic that set them is
        // gone.
        new FaceGraphic(screen.findViewById(R.id.faceOverlay), screen).clear();
        assertFalse(FaceGraphic.faceInside || FaceGraphic.faceRatioOk);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMaskShadesFromTopToBottom() {
        FaceMaskView mask = new FaceMaskView(Robolectric.buildActivity(RegistrationUserCameraActivity.class).setup().get());
        // The view is measured and laid out at 300 by 600 by hand, because it is never attached to
        // a window.
        mask.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        mask.layout(0, 0, 300, 600);
        Bitmap drawn = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
        mask.draw(new Canvas(drawn));
        // The top-left and bottom-left pixels must differ; NATIVE graphics mode is what gives the
        // drawn bitmap real pixels.
        assertNotEquals(drawn.getPixel(0, 0), drawn.getPixel(0, 599));
    }

    private MultipartUploadTask upload(Activity screen, String url) {
        // Builds a request with one form part, named n with path 1; the callback stores success
        // and error text alike in frResult.
        Request request = new Request();
        request.setUrl(url);
        FormPart part = new FormPart();
        part.setName("n");
        part.setPath("1");
        request.getParts().add(part);
        return new MultipartUploadTask(screen, request, new ResponseCallback() {
            public void onSuccess(String s) { frResult = s; }
            public void onError(String s) { frResult = s; }
        }, false, true, "");
    }

    @Test
    public void anUnansweredUploadTellsOfNoNetwork() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 picks a free port, and try-with-resources closes the socket after the check.
        try (ServerSocket silent = new ServerSocket(0)) { // takes the request, never answers
            // get() blocks until the background work ends; idling the main looper then runs the
            // callback on the main thread.
            upload(screen, "http://127.0.0.1:" + silent.getLocalPort() + "/").execute().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getString(R.string.no_network), frResult);
        }
    }

    @Test
    public void aCancelledUploadClosesItsProgressDialog() {
        MultipartUploadTask task = upload(Robolectric.buildActivity(Activity.class).setup().get(), server.url());
        task.execute();
        // cancel(false) does not interrupt the running work, yet the dialog must close once the
        // task has finished.
        task.cancel(false);
        await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mapFlowRegistersAnUprightFaceInTheGuideThenVerifiesItAndMarks() {
        // Fine location is allowed and GPS is on, then one fix is delivered with current
        // wall-clock and elapsed-realtime stamps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.1255); // E1004's work location P0007
        here.setLongitude(73.0160);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(here);
        // Opens the session for env dev with cookie pf-E1004 and then the map screen, and waits
        // until the session holds a POI response.
        ValsaNix.INSTANCE.openMHere("dev", "app", "pf-E1004", "1");
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        await(() -> SessionState.INSTANCE.getPoiResponse() != null);
        // Proceed on the map starts the registration screen for a result.
        map.findViewById(R.id.btnProceed).performClick();
        await(() -> shadowOf(map).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult registering = shadowOf(map).getNextStartedActivityForResult();
        Activity registration = Robolectric.buildActivity(RegistrationCameraActivity.class, registering.intent).setup().get();
        open(registration);
        // tilted by 30 degrees (past the 10 degree roll limit), too small for the guide, beside the guide, no face
        notCaptured(registration, face(registration, Math.toRadians(30), BLUE, SKIN, 1, 0));
        notCaptured(registration, face(registration, 0, BLUE, SKIN, .5f, 0));
        notCaptured(registration, face(registration, 0, BLUE, SKIN, 1, 200));
        notCaptured(registration, face(registration, 0, BLUE, 0, 1, 0));
        // None of the four rejected images was uploaded, so there is still no reference for E1004.
        assertNull(server.reference("E1004"));
        show(registration, BLUE);
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        assertNotNull(server.reference("E1004"));

        // Feeding RESULT_OK back to the map makes it start the verification screen next.
        shadowOf(map).receiveResult(registering.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult verifying = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(AuthenticationCameraActivity.class.getName(), verifying.intent.getComponent().getClassName());
        Activity authentication = Robolectric.buildActivity(AuthenticationCameraActivity.class, verifying.intent).setup().get();
        show(authentication, BLUE);
        assertEquals(Activity.RESULT_OK, shadowOf(authentication).getResultCode());
        // A verified face alone marks nothing; the mark waits for the map's result and for the
        // office dialog.
        assertTrue(server.marks().isEmpty());
        shadowOf(map).receiveResult(verifying.intent, Activity.RESULT_OK, null);
        // the office to mark at is confirmed as without a face check
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnProceed).performClick();
        // Exactly one mark arrives, and it is for E1004.
        await(() -> server.marks().size() == 1);
        assertEquals("E1004", server.marks().get(0).get("empId").getAsString());
    }

    private static void notCaptured(Activity screen, int[] image) {
        // what the screen drew for an earlier image is not this image's
        FaceGraphic.faceInside = FaceGraphic.faceRatioOk = false;
        // Four frames give the screen several chances; captureEnabled still being true means none
        // of them was captured.
        for (int i = 0; i < 4; i++) frame(screen, image);
        assertTrue(CameraSdkHelper.captureEnabled);
    }

    /** Holds the face in front of the camera until the screen has captured it and finished. */
    private static void show(Activity screen, int background) {
        open(screen);
        // At most ten frames, stopping early once a capture has turned captureEnabled off.
        for (int i = 0; i < 10 && CameraSdkHelper.captureEnabled; i++) frame(screen, face(screen, 0, background, SKIN, 1, 0));
        // Then waits until the screen has called finish.
        await(screen::isFinishing);
    }

    /** The device creates the preview surface. */
    private static void open(Activity screen) {
        // The preview's first child is its SurfaceView, and every callback on its fake holder is
        // told the surface was created, as a device would do.
        SurfaceView surface = (SurfaceView) ((ViewGroup) screen.findViewById(R.id.preview)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /** The camera delivers one preview frame, then the screen is drawn. */
    private static void frame(Activity screen, int[] argb) {
        // Reflection reaches the preview's cameraSource and its camera. Until a camera is open, no
        // frame is delivered, but the window is still drawn and the looper idled.
        Object source = ReflectionHelpers.getField(screen.findViewById(R.id.preview), "cameraSource");
        Camera camera = ReflectionHelpers.getField(source, "camera");
        if (camera != null) shadowOf(camera).invokePreviewCallback(nv21(argb));
        View decor = screen.getWindow().getDecorView();
        // Drawing the whole decor view into a throwaway bitmap runs every view's draw, as one
        // frame on screen would.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // Idling runs the tasks that the frame posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A skin-coloured oval on a plain background, placed where the screen shows its guide circle. */
    private static int[] face(Activity screen, double tilt, int background, int skin, float size, int shift) {
        View overlay = screen.findViewById(R.id.faceOverlay);
        // scale, cy and b come from the overlay's height and FaceMaskView's centre, so the oval
        // lands on the guide. a is the horizontal semi-axis, 100 pixels at size 1, and b is the
        // vertical one, 120 at size 1 before scaling.
        float scale = overlay.getHeight() / (float) H * 4f * FaceMaskView.centerX / (3f * FaceMaskView.centerY);
        float cy = 4f * FaceMaskView.centerX / 3f / scale, a = 100 * size, b = 120 * size / scale;
        double cos = Math.cos(tilt), sin = Math.sin(tilt);
        int[] argb = new int[W * H];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // u and v are the pixel's offsets from the oval's centre at (W/2 + shift, cy),
                // rotated by tilt, so the oval turns with it.
                double u = (x - W / 2 - shift) * cos + (y - cy) * sin, v = -(x - W / 2 - shift) * sin + (y - cy) * cos;
                // A pixel is inside when u squared over a squared plus v squared over b squared is
                // at most 1. At tilt 0 and shift 0, the pixel 100 to the right of the centre lies
                // on the edge at size 1 and outside it at size .5. skin 0 paints the whole frame
                // in the background colour.
                argb[y * W + x] = skin != 0 && u * u / (a * a) + v * v / (b * b) <= 1 ? skin : background;
            }
        }
        return argb;
    }

    /** The camera's NV21 bytes of an image: luminance, then V and U of each 2x2 block. */
    private static byte[] nv21(int[] argb) {
        // W times H luminance bytes, then half as many again for chroma: 640 * 480 * 3 / 2 =
        // 460800.
        byte[] out = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int c = argb[y * W + x], r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
                // Standard luma weights; the byte cast keeps the low 8 bits, so values above 127
                // are stored as negatives and read back unsigned.
                out[y * W + x] = (byte) (0.299 * r + 0.587 * g + 0.114 * b);
                // Chroma is sampled once per 2x2 block, from its top-left pixel. Row y/2 of the
                // chroma plane holds V then U for each block, W bytes in all.
                if (y % 2 == 0 && x % 2 == 0) {
                    out[W * H + y / 2 * W + x] = (byte) (128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
                    // The chroma weights sum to zero, so a grey pixel gives about 128 for both V
                    // and U; WHITE, with r = g = b = 255, is one example.
                    out[W * H + y / 2 * W + x + 1] = (byte) (128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
                }
            }
        }
        return out;
    }

    /** Runs the main thread's tasks one at a time, so the condition is seen as soon as it holds. */
    private static void await(BooleanSupplier condition) {
        // Up to 500 rounds. Each round runs the queued main-thread tasks one at a time, checking
        // after each, then sleeps 20 ms so that background threads such as network calls can
        // progress, about 10 s of sleep in all.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            while (!shadowOf(Looper.getMainLooper()).isIdle() && !condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }
}
