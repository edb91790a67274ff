/*
 * Runs a full-screen face-authentication screen: it captures one camera frame, saves two images
 * from it, and sends them to FaceAuthenticator, then closes with RESULT_OK or RESULT_CANCELED.
 * onCreate sets up the overlays and the SDK helper and asks for camera permission. Once permission
 * is granted, initDetector builds the detector and starts the preview. FaceDetectionHelper calls
 * back into onState and onPreview, which drive faceView, and into onImage, which starts a
 * FaceProcessTask. That task stops the camera, crops and saves both images, builds faceFeatures
 * and calls verifyFace. The screen also closes itself on back, on pause, or after one minute.
 */
package aldaDex.frclasses;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.face.FaceDetector;
import com.ixnetec.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.sukshi.vishwamfrlib.Tracker.GraphicOverlay;

import aldaDex.cutomCameraUtils.CamSourcePreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import listeners.TokenStatusListener;

import valsanix.ValsaNix;

import networking.APIHelper;
import networking.pojo.RefreshTokenStatusListener;

import app.face.FaceDetectionHelper;
import app.face.FaceMaskView;
import app.face.FaceOverlayView;
import app.face.auth.AuthCallback;
import app.face.auth.FaceAuthenticator;
import app.session.SessionState;
import camera.FaceDetectorWrapper;
import sdk.CameraSdkHelper;
import common.GeoDefaults;
import attendance.OfficeLocator;

public class AuthenticationCameraActivity extends AppCompatActivity implements FaceDetectionHelper.ImageListener, FaceDetectionHelper.StateListener, FaceDetectionHelper.PreviewListener {
    ImageView previewImage;
    CameraSdkHelper sdkHelper;
    private CamSourcePreview cameraPreview;
    private String tokenKey;
    private Context context;
    private GraphicOverlay graphicOverlay;
    private FaceDetectorWrapper detector = null;
    /**
     * Set by saveBitmap to the path of the file it last wrote for each image name.
     */
    String imagePath1, imagePath2;
    /**
     * Built in FaceProcessTask as "<ratio>,<auth header>" and sent by verifyFace.
     */
    public String faceFeatures = "";
    private boolean paused = false;
    private String tokenSecret;
    /**
     * Both names get a shared timestamp suffix in FaceProcessTask before saving, and verifyFace
     * reads them afterwards to rebuild the same paths.
     */
    public String image1Name = "VerifyImage1";
    public String image2Name = "VerifyImage2";
    public ArrayList<Point> detectedPoints;
    Boolean isLogin = false, isReRegister = false;
    FaceDetectionHelper faceAnalyzer;
    boolean isCheckIn = false;
    Bitmap scaledBitmap;

    /**
     * Maps the server's result string onto an outcome: success finishes with RESULT_OK, while the
     * token-expired and requested codes fetch a token and call verifyFace again. Every other code
     * cancels.
     */
    AuthCallback resultListener = new AuthCallback() {
        @Override
        public void onSuccess(String result) {
            OfficeLocator.INSTANCE.logDebug(AuthenticationCameraActivity.this, result);
            GeoDefaults geoDefaults = GeoDefaults.INSTANCE;
            // successCode() is turned into a string before comparing; for example, if it returns
            // 200, only the result "200" counts as success.
            if (result.equals(geoDefaults.successCode() + "")) {
                setResult(RESULT_OK);
                finish();
            } else if (result.equals(geoDefaults.tokenExpiredCode())) {
                //Refresh token and resend request stuff
                APIHelper.INSTANCE.callRefreshToken(AuthenticationCameraActivity.this, new RefreshTokenStatusListener() {
                    @Override
                    public void isRefreshTokenSuccessful(boolean isRefreshTokenSuccess) {
                        if (isRefreshTokenSuccess) {
                            // verifyFace rebuilds the paths from the current image names, so the
                            // retry resends the files already written.
                            verifyFace();
                        } else {
                            ValsaNix.INSTANCE.getListener().onRequested();
                            APIHelper.INSTANCE.getUserToken(AuthenticationCameraActivity.this, new TokenStatusListener() {
                                @Override
                                public void tokenSuccessful(boolean isTokenSuccessful) {
                                    if (isTokenSuccessful) {
                                        verifyFace();
                                    } else {
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                });
            } else if (result.equals(geoDefaults.requestedCode())) {
                ValsaNix.INSTANCE.getListener().onRequested();
                APIHelper.INSTANCE.getUserToken(AuthenticationCameraActivity.this, new TokenStatusListener() {
                    @Override
                    public void tokenSuccessful(boolean isTokenSuccessful) {
                        if (isTokenSuccessful) {
                            verifyFace();
                        } else {
                            finish();
                        }
                    }
                });
            } else if (!result.equals(geoDefaults.successCode() + "")) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        @Override
        public void onError(String result) {
            OfficeLocator.INSTANCE.logDebug(AuthenticationCameraActivity.this, result);
            setResult(RESULT_CANCELED);
            finish();
        }
    };
    FaceOverlayView faceView;
    RelativeLayout authLayout;

    /**
     * Builds filesDir/FRPAsset/VerifyPhoto<name>.png. The same name always gives the same path, so
     * verifyFace finds what saveBitmap wrote only if image1Name and image2Name do not change
     * between the two calls. Returns null when the directory cannot be made.
     */
    private static File createImageFile(String name) {
        File savedPhotoPath = new File(CameraSdkHelper.appContext.getFilesDir(), "FRPAsset");
        // The exists() check comes first because mkdirs() returns false for a directory that is
        // already there.
        if (savedPhotoPath.exists() || savedPhotoPath.mkdirs()) {
            // For example, the name "VerifyImage1X" gives
            // <filesDir>/FRPAsset/VerifyPhotoVerifyImage1X.png.
            return new File(savedPhotoPath.getPath() + File.separator + "VerifyPhoto" + name + ".png");
        }
        Log.d("AuthenticationCamera", "failed to create directory");
        return null;
    }

    /**
     * Opens this app's system settings page with request code 101. onActivityResult matches that
     * code and asks for the permission again when the user comes back.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Shown when camera permission is denied. Cancel only closes the dialog, and the screen stays
     * open.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message_fr));
        builder.setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Does nothing while detector is null. If the preview fails to start, the detector is released
     * and set to null, so later calls skip it until initDetector builds a new one.
     */
    private void startCameraSource() {
        Log.e("startCameraSource", "true");
        if (detector != null) {
            try {
                cameraPreview.start(detector, graphicOverlay);
            } catch (IOException e) {
                detector.release();
                detector = null;
            }
        }
    }

    private void stopCameraSource() {
        cameraPreview.stop();
    }

    /**
     * Sends the full-frame 224x224 image first and the face crop second. A missing session id is
     * sent as an empty string.
     */
    private void verifyFace() {
        File imageFile1 = createImageFile(image1Name);
        File imageFile2 = createImageFile(image2Name);
        String sessionId = CameraSdkHelper.getSessionId();
        if (sessionId == null) sessionId = "";
        new FaceAuthenticator(AuthenticationCameraActivity.this, resultListener)
                .authenticate(imageFile1.getAbsolutePath(), imageFile2.getAbsolutePath(), tokenSecret, tokenKey, faceFeatures, false, "", "0", sessionId);
    }

    /**
     * Creates a new FaceDetectionHelper on each call and picks mode 1 when the session tag is
     * blank or only whitespace, otherwise mode 0. It then starts the camera itself.
     */
    private void initDetector() {
        faceAnalyzer = new FaceDetectionHelper(AuthenticationCameraActivity.this, graphicOverlay);
        if (SessionState.INSTANCE.getTag().trim().isEmpty()) {
            detector = new FaceDetectorWrapper.Builder(AuthenticationCameraActivity.this, FaceDetectionHelper.secondaryDetector).setMode(1).build();
        } else {
            detector = new FaceDetectorWrapper.Builder(AuthenticationCameraActivity.this, FaceDetectionHelper.secondaryDetector).setMode(0).build();
        }
        startCameraSource();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used by openAppSettings.
        if (requestCode == 101) {
            requestCameraPermission();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The path goes to imagePath2 only if name equals the current image2Name, so image2Name must
     * be assigned before this call. Writes JPEG at quality 95. If bitmap is null, the stream is
     * still opened, leaving a file with no image data. Write errors are printed and not thrown,
     * and the stream is flushed and closed in finally.
     */
    public void saveBitmap(Bitmap bitmap, String name) {
        File file = createImageFile(name);
        if (name.equals(image2Name)) {
            imagePath2 = file.getPath();
        } else {
            imagePath1 = file.getPath();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            Log.e("Verify image : ", name);
            if (bitmap != null) {
                Log.e("Verify image : ", "If condition");
                Log.e("Data", String.valueOf(Bitmap.CompressFormat.JPEG));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } else {
                Log.e("Bitmap or out null : ", "true");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the preview fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ma_authentication_camera);
        context = AuthenticationCameraActivity.this;
        cameraPreview = findViewById(R.id.preview);
        graphicOverlay = findViewById(R.id.faceOverlay);
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        isReRegister = getIntent().getBooleanExtra("isReRegister", false);
        isCheckIn = getIntent().getBooleanExtra("isCheckIn", false);


        previewImage = findViewById(R.id.iv_auth_preview);
        previewImage.setVisibility(View.GONE);

        authLayout = findViewById(R.id.relativelayoutauthentication);

        // Turns off the default overlay, enables capture, and releases any detector left in the
        // shared static field before a new one is built.
        FaceOverlayView.overlayEnabled = false;
        CameraSdkHelper.captureEnabled = true;
        FaceDetector fr = FaceDetectionHelper.secondaryDetector;
        if (fr != null) {
            fr.release();
        }
        FaceMaskView mask = new FaceMaskView(this);
        authLayout.addView(mask);
        // The SDK helper is only created on API 23 and above; FaceProcessTask checks the same
        // level before reading sdkHelper.
        if (Build.VERSION.SDK_INT > 22) {
            sdkHelper = new CameraSdkHelper(getAssets(), this);
            sdkHelper.initialize();
            sdkHelper.start();
        }
        faceView = new FaceOverlayView(this, authLayout, true, "Authenticate", false);
        authLayout.addView(faceView);
        detectedPoints = new ArrayList<>();
        if (Build.VERSION.SDK_INT > 22) {
            sdkHelper = new CameraSdkHelper(getAssets(), this);
            sdkHelper.initialize();
            sdkHelper.start();
        }
        // The permission callback starts the camera when access is granted.
        requestCameraPermission();
        // Closes the screen 60,000 ms (1000 * 60) after creation, whether or not authentication
        // has finished.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000 * 60);
    }

    @Override
    protected void onDestroy() {
        // Releases the camera before the activity is torn down.
        stopCameraSource();
        try {
            finish();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onState(int state) {
        // Passes each detection state straight to faceView so it can update what it draws.
        faceView.updateState(state);
    }

    @Override
    public void onPreview(byte[] data, Camera.Parameters parameters, Size size, int rotation) {
        // Each preview frame goes to faceView along with the camera parameters, size and rotation
        // needed to map it.
        faceView.processFrame(data, parameters, size, rotation);
    }

    @Override
    public void onImage(byte[] data, int rotation) {
        Log.e("FR Triiger", "true");
        // Each captured frame starts its own background task.
        new FaceProcessTask(data, rotation).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("onPause", "true");
        // paused stops onResume from building a detector again. Leaving the screen ends the
        // attempt through finish().
        paused = true;
        stopCameraSource();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without camera permission nothing starts here; requestCameraPermission handles that
        // case.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // initDetector also starts the camera, so on a first resume the start below runs a
            // second time. The permission callback may have built the detector already.
            if (!paused && detector == null) {
                initDetector();
            }

            //Start camera preview
            startCameraSource();
            // Clears stored face assets each time the camera starts.
            OfficeLocator.INSTANCE.deleteFrAssets(AuthenticationCameraActivity.this);
        }
    }

    /**
     * Dexter reports all outcomes in one callback. If access is granted, the detector is built and
     * the camera started; any denial shows the settings dialog. The rationale step just continues
     * the request without explaining it.
     */
    void requestCameraPermission() {
        Dexter.withActivity(AuthenticationCameraActivity.this).withPermissions(Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            initDetector();
                            startCameraSource();
                            OfficeLocator.INSTANCE.deleteFrAssets(AuthenticationCameraActivity.this);
                        }
                        if (multiplePermissionsReport.getDeniedPermissionResponses().size() != 0) {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    public void showProgress(String message) {
    }

    /**
     * Turns one captured JPEG frame into the two files that verifyFace sends. It reads
     * faceAnalyzer and sdkHelper, and writes image1Name, image2Name, scaledBitmap and faceFeatures
     * on the activity.
     */
    private class FaceProcessTask extends AsyncTask<Void, Void, Void> {
        byte[] byteArray;
        int rotationAngle;
        boolean noFaceDetected;
        public FaceProcessTask(byte[] data, int rotationAngle) {
            this.byteArray = data;
            this.rotationAngle = rotationAngle;
            noFaceDetected = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("Authenticating User. Please Wait");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Stops the camera first so that no more frames arrive while this one is processed.
            stopCameraSource();

            // Decodes the frame and rotates it upright. For example, a 90-degree rotation turns a
            // 640x480 frame into 480x640.
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // Crop the detected face, or fall back to a center crop
            Bitmap verifyImage1 = faceAnalyzer.cropFace(bitmap);
            // One timestamp is shared by both names, so each pair of images from one capture
            // matches and is not overwritten by the next capture.
            SimpleDateFormat timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String dateTime = timestamp.format(new Date());
            image2Name = "VerifyImage2" + dateTime;

            if (verifyImage1 != null) {
                saveBitmap(verifyImage1, image2Name);
            } else {
                saveBitmap(faceAnalyzer.cropCenter(bitmap), image2Name);
            }

            //First image
            image1Name = "VerifyImage1" + dateTime;
            // Squeezes the whole frame to 224x224 without filtering and without keeping its aspect
            // ratio.
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, 224, 224, false);
            if (scaledBitmap != null) {
                saveBitmap(scaledBitmap, image1Name);
            }
            if (bitmap != null) {
                try {
                    String faceHeader = "";
                    if (Build.VERSION.SDK_INT > 22) {
                        faceHeader = sdkHelper.getAuthHeader();
                    }
                    // Below API 23 the header stays empty, so a ratio of 0.8 gives "0.8,".
                    faceFeatures = faceAnalyzer.getRatio() + ",";
                    faceFeatures += faceHeader;
                    // Called on the background thread. Any exception while building features or
                    // sending is printed and the task ends quietly.
                    verifyFace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                noFaceDetected = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so the toast is shown from here; the flag is
            // reset after use.
            if (noFaceDetected) {
                noFaceDetected = false;
                OfficeLocator.INSTANCE.showToast("No face detected. Please try again", AuthenticationCameraActivity.this);
            }
        }
    }
}
