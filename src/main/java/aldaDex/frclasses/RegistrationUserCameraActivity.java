/*
 * Runs a face-registration camera screen. Once camera permission is granted, it builds a
 * face-detecting camera source and feeds its preview frames and state changes to an overlay view.
 * A captured image is handled on a background task: it is rotated, a cropped face and a 224x224
 * copy are saved as files, and both paths go to FaceAuthenticator. The result is reported through
 * the response interface taken from ValsaNix, or it leads to a token refresh and a retry. The
 * static appContext is set in onCreate and must be set before getPhotoFile or setupCameraSource
 * runs.
 */
package aldaDex.frclasses;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.images.Size;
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
import java.util.Date;
import java.util.List;

import listeners.TokenStatusListener;

import valsanix.ValsaNix;

import networking.APIHelper;
import networking.pojo.RefreshTokenStatusListener;
import networking.pojo.RegisterFRResponse;

import app.face.auth.AuthCallback;
import app.face.auth.FaceAuthenticator;
import sdk.CameraSdkHelper;
import config.SdkConfig;
import camera.FaceDetectorWrapper;
import app.face.FaceDetectionHelper;
import app.face.FaceMaskView;
import app.face.FaceOverlayView;
import common.GeoDefaults;
import attendance.OfficeLocator;
import app.session.SessionState;

/**
 * Serves as the listener for detection state, preview frames and captured images; the first two
 * are passed to registrationView, and the third starts a CaptureImageTask.
 */
public class RegistrationUserCameraActivity extends AppCompatActivity
        implements FaceDetectionHelper.ImageListener,
        FaceDetectionHelper.StateListener,
        FaceDetectionHelper.PreviewListener {

    ImageView previewImage;

    private CamSourcePreview cameraPreview;
    private GraphicOverlay graphicOverlay;
    /**
     * Stays null until setupCameraSource runs after permission is granted, and is set back to null
     * when a preview start fails.
     */
    private FaceDetectorWrapper cameraSource = null;
    final FaceDetectorWrapper.Listener cameraSourceListener = new FaceDetectorWrapper.Listener() {};
    /**
     * Set to true in onPause and never reset here, so onResume builds a source only before the
     * first pause.
     */
    private boolean paused = false;
    private CameraSdkHelper cameraHelper;
    FaceDetectionHelper faceProcessor;
    public static Boolean cameraReady;
    /**
     * Static so that getPhotoFile, which is static, can reach the files directory; it is assigned
     * in onCreate.
     */
    public static Context appContext;
    RegisterFRResponse frResponse;
    /**
     * Filled by saveBitmap, which picks this field or the next one by comparing the image name
     * with image2Name.
     */
    String firstImagePath;
    String secondImagePath;
    RelativeLayout registrationLayout;
    Activity currentActivity;
    Boolean isLogin = false;
    Boolean isReRegister = false;

    /**
     * The source uses the shared static primaryDetector, and its mode comes from the session tag.
     */
    private void setupCameraSource() {
        faceProcessor = new FaceDetectionHelper(this, graphicOverlay);
        // A tag that is empty or only whitespace selects mode 1; any other tag selects mode 0.
        if (SessionState.INSTANCE.getTag().trim().isEmpty()) {
            cameraSource = new FaceDetectorWrapper.Builder(appContext, FaceDetectionHelper.primaryDetector)
                    .setMode(1)
                    .build();
        } else {
            cameraSource = new FaceDetectorWrapper.Builder(appContext, FaceDetectionHelper.primaryDetector)
                    .setMode(0)
                    .build();
        }

        // The new source is started on the preview view right away, together with the graphic
        // overlay.
        startCameraPreview();
    }

    /**
     * Does nothing while cameraSource is null, for example before permission is granted or after a
     * failed start.
     */
    private void startCameraPreview() {
        if (this.cameraSource != null) {
            try {
                cameraPreview.start(this.cameraSource, graphicOverlay);
            } catch (IOException e) {
                // After a failed start the camera source is released and nulled. Later starts then do
                // nothing until setupCameraSource builds a new one.
                this.cameraSource.release();
                this.cameraSource = null;
            }
        }
    }

    private void stopCameraPreview() {
        if (this.cameraPreview != null) {
            this.cameraPreview.stop();
        }
    }

    /**
     * The file path is stored before writing, so the path field is set even when compression later
     * fails.
     */
    public void saveBitmap(Bitmap imageBitmap, String imageName) {
        FileOutputStream out = null;
        // The location comes from getPhotoFile, e.g. name "RegisterImage2" plus a timestamp gives
        // FRPAsset/VerifyPhotoRegisterImage2<timestamp>.png.
        File photoFile = getPhotoFile(imageName);
        // CaptureImageTask assigns image2Name before saving the crop, so the crop's path goes to
        // secondImagePath and the scaled image's path goes to firstImagePath.
        if (imageName.equals(image2Name))
            secondImagePath = photoFile.getPath();
        else
            firstImagePath = photoFile.getPath();

        try {
            out = new FileOutputStream(photoFile);
            // The content is written as JPEG at quality 95, whatever the file's extension.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onState(int state) {
        // Passes the detection state on to the overlay view created in onCreate.
        this.registrationView.updateState(state);
    }

    @Override
    public void onPreview(byte[] data, Camera.Parameters params, Size size, int rotation) {
        // Passes each preview frame, with its camera parameters, size and rotation, to the overlay
        // view for processing.
        this.registrationView.processFrame(data, params, size, rotation);
    }

    @Override
    public void onImage(byte[] data, int rotation) {
        // Decoding, rotation and file writes run in an AsyncTask's background thread, not on the
        // thread that delivers the image.
        new CaptureImageTask(data, rotation).execute();
    }

    private class CaptureImageTask extends AsyncTask<Void, Void, Void> {
        byte[] imageData;
        int rotation;
        /**
         * Set to true only when the rotated image is null; onPostExecute then shows a toast and
         * closes the screen.
         */
        boolean noFace;

        public CaptureImageTask(byte[] imageData, int rotation) {
            this.imageData = imageData;
            this.rotation = rotation;
            noFace = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The preview is stopped and the static capture flag cleared before processing;
            // onCreate sets the flag back to true.
            stopCameraPreview();
            CameraSdkHelper.captureEnabled = false;

            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

            //rotate image
            Matrix matrix = new Matrix();
            // Rotates by the given angle in degrees; for example, 270 turns a 640x480 frame into a
            // 480x640 bitmap, with filtering on.
            matrix.postRotate(rotation);
            Bitmap rotatedImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            //save cropped image
            Bitmap cropFace = faceProcessor.cropFace(rotatedImage);
            // Both file names share one timestamp, so the two images from a single capture can be
            // matched, e.g. RegisterImage1<ts> and RegisterImage2<ts>.
            String imageProcessTs = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            // Assigned before saveBitmap, because saveBitmap compares against image2Name to decide
            // which path field to fill.
            image2Name = "RegisterImage2" + imageProcessTs;
            // If the helper finds no face to crop, a center crop of the rotated frame is saved in
            // its place.
            if (cropFace != null) {
                saveBitmap(cropFace, image2Name);
            } else {
                saveBitmap(faceProcessor.cropCenter(rotatedImage), image2Name);
            }

            // Scales the whole frame to 224x224 without filtering and without keeping the aspect
            // ratio; a 480x640 frame is scaled by about 0.47 horizontally and 0.35 vertically.
            scaledBitmap = Bitmap.createScaledBitmap(rotatedImage, 224, 224, false);

            image1Name = "RegisterImage1" + imageProcessTs;
            saveBitmap(scaledBitmap, image1Name);

            // Registration starts from this background thread; the result arrives later through
            // registrationListener.
            if (rotatedImage != null) {
                registerFace();
            } else {
                noFace =true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (noFace){
                OfficeLocator.INSTANCE.showToast("No face detected. Please try again",RegistrationUserCameraActivity.this);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private Bitmap scaledBitmap;

    /**
     * Default names that each capture replaces with timestamped ones; registerFace reads the
     * current values to find the files.
     */
    public String image1Name = "RegisterImage1";
    public String image2Name = "RegisterImage2";

    /**
     * Rebuilds both file paths from the current names, so a retry after a token refresh sends the
     * same two files again.
     */
    private void registerFace() {
        try {
            File photoFile1 = getPhotoFile(image1Name);
            File photoFile2 = getPhotoFile(image2Name);
            // The face state is stored in the shared config before registerImage runs.
            SdkConfig.faceState = String.valueOf(faceProcessor.getFaceState());
            String deviceId = CameraSdkHelper.getDeviceId();
            // A missing device id is sent as an empty string, not null.
            if (deviceId == null)
                deviceId = "";

            FaceAuthenticator faceAuthenticator = new FaceAuthenticator(this, registrationListener);
            // The scaled image goes first and the face crop second; the remaining arguments are
            // fixed literals.
            faceAuthenticator.registerImage(photoFile1.getAbsolutePath(), photoFile2.getAbsolutePath(), "0", false, "", "0", deviceId);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception thrown while starting registration closes the screen without calling
            // frResponse.
            finish();
        }
    }

    /**
     * Compares the result string with the codes from GeoDefaults; any other string is reported as
     * a failure message.
     */
    AuthCallback registrationListener = new AuthCallback() {
        @Override
        public void onSuccess(String authenticationResult) {
            // The success code is turned into a string with "" + before comparing, because the
            // result arrives as text.
            if (authenticationResult.equals("" + GeoDefaults.INSTANCE.successCode())) {
                frResponse.onFrResponse(true, "user Registered");
            } else if (authenticationResult.equals(GeoDefaults.INSTANCE.refreshTokenCode())) {
                // On a refresh-token result, a refresh is tried; if it succeeds, registration is
                // retried with the same files.
                APIHelper.INSTANCE.callRefreshToken(RegistrationUserCameraActivity.this, new RefreshTokenStatusListener() {
                    @Override
                    public void isRefreshTokenSuccessful(boolean isSuccessfulToken) {
                        if (isSuccessfulToken) {
                            registerFace();
                        } else {
                            // When the refresh fails, the listener is notified first, and then a
                            // new user token is fetched; registration is retried, or the screen
                            // closes.
                            ValsaNix.INSTANCE.getListener().onRequested();
                            APIHelper.INSTANCE.getUserToken(RegistrationUserCameraActivity.this, new TokenStatusListener() {
                                @Override
                                public void tokenSuccessful(boolean isSuccessful) {
                                    if (isSuccessful) {
                                        registerFace();
                                    } else {
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                });
                return;
            } else if (authenticationResult.equals(GeoDefaults.INSTANCE.tokenExpiredCode())) {
                // An expired-token result skips the refresh and fetches a new user token directly.
                ValsaNix.INSTANCE.getListener().onRequested();
                APIHelper.INSTANCE.getUserToken(RegistrationUserCameraActivity.this, new TokenStatusListener() {
                    @Override
                    public void tokenSuccessful(boolean isSuccessful) {
                        if (isSuccessful) {
                            registerFace();
                        } else {
                            finish();
                        }
                    }
                });
                return;
            } else {
                frResponse.onFrResponse(false, authenticationResult);
            }

            // The token paths return above; their callbacks call registerFace again or finish.
            finish();
        }

        @Override
        public void onError(String errorMessage) {

            // The error message is dropped, and the screen closes without calling frResponse.
            finish();
        }
    };

    /**
     * Builds filesDir/FRPAsset/VerifyPhoto<name>.png and returns null if the directory is missing
     * and cannot be created; appContext must already be set.
     */
    public static File getPhotoFile(String imgName) {
        File directory = new File(appContext.getFilesDir(), "FRPAsset");
        if (!directory.exists() && !directory.mkdirs()) {
            Log.d("AuthenticationCamera", "failed to create directory");
            return null;
        }
        return new File(directory.getPath() + File.separator + "VerifyPhoto" + imgName + ".png");
    }

    /**
     * Built in onCreate; onState and onPreview dereference it.
     */
    FaceOverlayView registrationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.ma_registration_camera);
        // Set before any camera or file code runs, since getPhotoFile and setupCameraSource read
        // it.
        appContext = this;
        frResponse = ValsaNix.INSTANCE.getYourInterface();

        isLogin = getIntent().getBooleanExtra("isLogin", false);
        isReRegister = getIntent().getBooleanExtra("isReRegister",false);

        cameraPreview = findViewById(R.id.preview);
        graphicOverlay = findViewById(R.id.faceOverlay);
        previewImage = findViewById(R.id.iv_reg_preview);

        registrationLayout = findViewById(R.id.relativelayoutregistration);
        previewImage.setVisibility(View.GONE);
        cameraReady = true;
        FaceOverlayView.overlayEnabled = false;
        CameraSdkHelper.captureEnabled = true;

        // Releases the shared static detector if one already exists.
        if (FaceDetectionHelper.primaryDetector != null) {
            FaceDetectionHelper.primaryDetector.release();
        }

        FaceMaskView maskView = new FaceMaskView(this);
        registrationLayout.addView(maskView);
        // The SDK camera helper is created and started only on API level 23 and above.
        if (Build.VERSION.SDK_INT > 22) {
            cameraHelper = new CameraSdkHelper(getAssets(), this);
            cameraHelper.initialize();
            cameraHelper.start();
        }

        // Added after the mask view, so the overlay is drawn on top of it in the layout.
        registrationView = new FaceOverlayView(this, registrationLayout, true, "Register Face",true);
        registrationLayout.addView(registrationView);

        // The permission request comes last, after all views exist, because a grant leads straight
        // to setupCameraSource.
        requestCameraPermission();
    }

    void requestCameraPermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // When the permission is granted, the source is built and started, and
                        // then the stored FR assets are deleted.
                        if (report.areAllPermissionsGranted()) {
                            setupCameraSource();
                            startCameraPreview();
                            OfficeLocator.INSTANCE.deleteFrAssets(appContext);

                        }
                        // With only the camera permission requested, a denial shows the settings
                        // dialog.
                        if (report.getDeniedPermissionResponses().size() != 0) {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request without showing an explanation first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationUserCameraActivity.this);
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
                // Cancelling leaves the screen open with no camera running.
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 101 is the one onActivityResult checks to ask for the permission again.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // The permission is asked for again whatever resultCode the settings screen
                // returns.
                requestCameraPermission();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without reporting a result through frResponse.
        finish();
    }

    @Override
    protected void onDestroy() {
        this.stopCameraPreview();
        // The preview is stopped before the source is released, and a source that is already null
        // is skipped.
        if (this.cameraSource != null) this.cameraSource.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        this.stopCameraPreview();
        super.onPause();
        // The flag is set after stopping, so the next onResume restarts the preview without
        // building a new camera source. Only the first resume builds one, if none is built yet.
        this.paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
        // The permission is checked on every resume, so coming back from the settings screen with
        // access granted starts the camera.
        int rc = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            if (!this.paused && this.cameraSource == null) {
                this.setupCameraSource();
            }
            this.startCameraPreview();
            // Deletes the stored FR assets on each resume where the permission is granted.
            OfficeLocator.INSTANCE.deleteFrAssets(appContext);
        }
    }

}
