/*
 * Runs a full-screen camera screen that captures one face photo and submits it for registration.
 * onCreate sets up the views and overlays, starts the SDK helper on API 23 and above, then asks
 * for the camera permission. Once the permission is granted, initCamera builds the detector-backed
 * camera source and starts the preview. FaceDetectionHelper callbacks feed states and preview
 * frames to the overlay, and hand a captured JPEG to ImageProcessingTask. That task saves a face
 * crop and a 224x224 image, then calls submitRegistration, whose result callback finishes the
 * screen or gets a token and resubmits first.
 */
package aldaDex.frclasses;

import android.Manifest.permission;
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

import app.face.FaceDetectionHelper;
import app.face.FaceMaskView;
import app.face.FaceOverlayView;
import app.face.auth.AuthCallback;
import app.face.auth.FaceAuthenticator;
import app.session.SessionState;

import listeners.TokenStatusListener;

import camera.FaceDetectorWrapper;

import valsanix.ValsaNix;

import config.SdkConfig;

import networking.APIHelper;
import networking.pojo.RefreshTokenStatusListener;

import sdk.CameraSdkHelper;

import common.GeoDefaults;
import attendance.OfficeLocator;

/**
 * Camera screen that captures the user's face and registers it.
 */
public class RegistrationCameraActivity extends AppCompatActivity implements FaceDetectionHelper.ImageListener, FaceDetectionHelper.StateListener, FaceDetectionHelper.PreviewListener {
    private static final String TAG = "AuthenticationCamera";
    private CamSourcePreview cameraPreview;
    private GraphicOverlay faceGraphicOverlay;
    /**
     * Read from the "isLogin" intent extra in onCreate, defaulting to false when the extra is
     * absent.
     */
    Boolean isLogin = false;
    ImageView previewImageView;
    /**
     * Default file suffixes. ImageProcessingTask replaces both with timestamped names, and
     * submitRegistration resolves the files from whatever values these fields hold at call time.
     */
    public String registerImage1Name="RegisterImage1";
    public String registerImage2Name="RegisterImage2";
    /**
     * Holds the 224x224 copy made by ImageProcessingTask; it is written to the file named by
     * registerImage1Name.
     */
    private Bitmap scaledBitmap;
    /**
     * Set by saveBitmap from the file it writes; the suffix decides which of the two paths is
     * filled.
     */
    String image1Path;
    String image2Path;
    public static Boolean isCameraReady;
    /**
     * Assigned in onCreate; getPhotoFile and the camera builder read it, so both depend on
     * onCreate having run first.
     */
    public static Context appContext;
    private CameraSdkHelper sdkHelper;
    Activity currentActivity;
    FaceDetectionHelper frameProcessor;
    RelativeLayout registrationLayout;
    FaceOverlayView faceOverlayView;

    /**
     * Null until initCamera builds it, and reset to null by startCameraSource when starting the
     * preview fails.
     */
    private FaceDetectorWrapper cameraSource = null;
    /**
     * Set in onPause so that a later onResume restarts the existing source instead of building a
     * new one.
     */
    private boolean isPaused = false;
    Boolean isReRegister=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.ma_registration_camera);
        appContext=this;
        isLogin=getIntent().getBooleanExtra("isLogin",false);
        isReRegister=getIntent().getBooleanExtra("isReRegister",false);

        cameraPreview = findViewById(R.id.preview);
        faceGraphicOverlay = findViewById(R.id.faceOverlay);
        previewImageView=findViewById(R.id.iv_reg_preview);
        registrationLayout=findViewById(R.id.relativelayoutregistration);

        previewImageView.setVisibility(View.GONE);
        isCameraReady=true;
        FaceOverlayView.overlayEnabled = false;

        CameraSdkHelper.captureEnabled = true;
        // Releases a detector left over from an earlier session, if there is one, before this
        // screen creates its camera.
        if(FaceDetectionHelper.primaryDetector!=null) {
            FaceDetectionHelper.primaryDetector.release();
        }


        // Added before the overlay view, so the overlay is drawn over the mask, following the
        // default child drawing order.
        FaceMaskView faceMaskView=new FaceMaskView(this);
        registrationLayout.addView(faceMaskView);

        // The helper is created only on API 23 and above. Below that, sdkHelper stays
        // null.
        if (Build.VERSION.SDK_INT > 22 ) {
            sdkHelper = new CameraSdkHelper(getAssets(), this);
            sdkHelper.initialize();

            sdkHelper.start();
        }

        // Receives detector states through onState and preview frames through onPreview.
        faceOverlayView=new FaceOverlayView(this,registrationLayout,true,"Register Face",true);
        registrationLayout.addView(faceOverlayView);


        // Check for the camera permission before accessing the camera.
        requestCameraPermission();
    }



    /**
     * Picks builder mode 1 when the session tag is empty or only whitespace, and mode 0 otherwise.
     * For example, a tag of "  " trims to empty and gives mode 1. The method ends by starting the
     * preview itself.
     */
    private void initCamera() {
        frameProcessor = new FaceDetectionHelper( this, faceGraphicOverlay);
        if(SessionState.INSTANCE.getTag().trim().isEmpty()) {
            cameraSource = new FaceDetectorWrapper.Builder(appContext, FaceDetectionHelper.primaryDetector).setMode(1).build();
        } else {
            cameraSource = new FaceDetectorWrapper.Builder(appContext, FaceDetectionHelper.primaryDetector).setMode(0).build();
        }

        startCameraSource();

    }

    /**
     * Returns FRPAsset/VerifyPhoto<suffix>.jpg under the app's internal files directory. It
     * returns null only when that directory is missing and cannot be created.
     */
    public static File getPhotoFile(String fileNameSuffix) {
        File appDir = new File(appContext.getFilesDir(), "FRPAsset");

        // Create the storage directory if it does not exist
        if (!appDir.exists() && !appDir.mkdirs()) {
            Log.d(TAG, "failed to create directory");
            return null;
        }
        // Example: suffix "RegisterImage1" gives FRPAsset/VerifyPhotoRegisterImage1.jpg.
        return new File(appDir.getPath() + File.separator +"VerifyPhoto"+fileNameSuffix+".jpg");
    }

    /**
     * Writes the bitmap as a JPEG at quality 95. Errors are printed and not rethrown, and the
     * stream is flushed and closed in finally whether or not compress succeeded.
     */
    public void saveBitmap(Bitmap bitmap,String fileNameSuffix) {
        File imageFile = getPhotoFile(fileNameSuffix);
        // Compares against the field's current value. After the task renames registerImage2Name,
        // passing that same string fills image2Path, and any other suffix fills image1Path.
        if(fileNameSuffix.equals(registerImage2Name))
        {
            image2Path=imageFile.getPath();
        }
        else {
            image1Path=imageFile.getPath();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests the camera permission and starts the camera once it is granted.
     * Shows a dialog leading to the app settings when it is denied.
     */
    void requestCameraPermission() {
        // Uses Dexter to check the single CAMERA permission. This runs from onCreate and again
        // after returning from the settings screen.
        Dexter.withActivity(this)
                .withPermissions(
                        permission.CAMERA
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        // initCamera already starts the source, so on grant startCameraSource runs
                        // twice before the stored FR assets are deleted.
                        if (report.areAllPermissionsGranted()) {
                            initCamera();
                            startCameraSource();
                            OfficeLocator.INSTANCE.deleteFrAssets(appContext);
                        }
                        // Checked independently of the grant branch. With one requested
                        // permission, at most one of the two branches applies.
                        if (report.getDeniedPermissionResponses().size() != 0) {
                            showPermissionDeniedDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing a custom
                        // rationale first.
                        token.continuePermissionRequest();
                    }

                }).check();

    }


    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 101 is matched in onActivityResult, which re-checks the permission when the
        // user comes back.
        startActivityForResult(intent, 101);
    }
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message_fr));
        builder.setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; the permission state is checked again instead.
        if (requestCode == 101) {
            requestCameraPermission();
        }
    }
    /**
     * Stops the camera.
     */
    @Override
    protected void onPause() {
        // Stops the preview before the superclass pause. isPaused is set afterwards so that
        // onResume skips rebuilding the source.
        stopCameraPreview();

        super.onPause();
        isPaused = true;
    }


    /**
     * Starts or restarts the camera source, if it exists.  If the camera source doesn't exist yet
     * (e.g., because onResume was called before the camera source was created), this will be called
     * again when the camera source is created.
     */
    private void startCameraSource() {

        if (cameraSource != null) {
            try {
                cameraPreview.start(cameraSource,faceGraphicOverlay);
            } catch (IOException e) {
                // After a failed start the source is released and dropped. Later calls do nothing
                // until initCamera builds a new one.
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    /**
     * One task is created for each captured JPEG. It decodes and rotates the image, saves the two
     * registration files, and submits them, all off the main thread.
     */
    private class ImageProcessingTask extends AsyncTask<Void, Void, Void> {
        byte[] jpegData;
        int rotation;
        boolean noFaceDetected=false;

        public ImageProcessingTask(byte[] jpegData, int rotation) {
            this.jpegData = jpegData;
            this.rotation = rotation;
            noFaceDetected=false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Stops the preview and disables further SDK captures before the heavy bitmap work
            // begins.
            stopCameraPreview();
            CameraSdkHelper.captureEnabled = false;

            // Convert JPEG to Bitmap and rotate
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // Rotates by the angle reported with the capture, with filtering enabled. For example,
            // a 1280x720 JPEG with rotation 90 becomes 720x1280.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // Step 1: Crop the user's face from the rotated Bitmap
            Bitmap croppedBitmap = frameProcessor.cropFace(rotatedBitmap);
            
            // Step 2: Save the cropped face, or the cropped center when no face was cropped
            SimpleDateFormat sfd = new SimpleDateFormat("yyyyMMdd_HHmmss");
            // A single timestamp serves both names, so the two files from one capture share the
            // same yyyyMMdd_HHmmss stamp and no earlier capture's files are overwritten.
            String formattedDate = sfd.format(new Date());

            registerImage2Name="RegisterImage2"+formattedDate;
            if(croppedBitmap!=null)
            {
                saveBitmap(croppedBitmap,registerImage2Name);
            }
            else
            {
                saveBitmap(frameProcessor.cropCenter(rotatedBitmap),registerImage2Name);

            }

            // Scaling to a fixed 224x224 square ignores the aspect ratio, so a 720x1280 image is
            // squeezed to 224x224, and filter=false selects nearest-neighbour sampling.
            int resolution=224;

            // Step 3: Create a lower resolution version of the rotated bitmap
            scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, resolution, resolution, false);

            registerImage1Name="RegisterImage1"+formattedDate;

            // Step 4: Save low resolution bitmap to file
            saveBitmap(scaledBitmap,registerImage1Name);

            // Submission happens on this background thread. noFaceDetected is set only when the
            // rotated bitmap is null.
            if(rotatedBitmap!=null)
            {
                submitRegistration();
            }
            else {
                noFaceDetected = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only the failure path finishes here; on submission, resultCallback decides when to
            // finish.
            if(noFaceDetected) {
                OfficeLocator.INSTANCE.showToast("No face detected. Please try again",RegistrationCameraActivity.this);
                finish();
            }
        }
    }

    /**
     * Matches the response string against GeoDefaults codes. A success code sets RESULT_OK and
     * then finishes. The refresh and expired codes get a token and call submitRegistration again
     * with the same files. Any other response also finishes, without setting a result.
     */
    AuthCallback resultCallback = new AuthCallback() {
        @Override
        public void onSuccess(String authResponse) {
            // Prefixing "" turns the success code into a string, so equals compares text with the
            // response.
            if (authResponse.equals("" + GeoDefaults.instance.successCode())) {
                setResult(RESULT_OK);

            } else if(authResponse.equals(GeoDefaults.instance.refreshTokenCode())){
                APIHelper.INSTANCE.callRefreshToken(RegistrationCameraActivity.this, new RefreshTokenStatusListener() {
                    @Override
                    public void isRefreshTokenSuccessful(boolean isRefreshTokenSuccessful) {
                        if(isRefreshTokenSuccessful){
                            submitRegistration();
                        }else {
                            // The ValsaNix listener is notified before a new user token is
                            // requested, once the refresh has failed.
                            ValsaNix.INSTANCE.getListener().onRequested();
                            APIHelper.INSTANCE.getUserToken(RegistrationCameraActivity.this, new TokenStatusListener() {
                                @Override
                                public void tokenSuccessful(boolean isTokenSuccessful) {
                                    if(isTokenSuccessful){
                                        submitRegistration();
                                    }else {
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                });
                return;
            }else if(authResponse.equals(GeoDefaults.instance.tokenExpiredCode())){
                ValsaNix.INSTANCE.getListener().onRequested();
                APIHelper.INSTANCE.getUserToken(RegistrationCameraActivity.this, new TokenStatusListener() {
                    @Override
                    public void tokenSuccessful(boolean isTokenSuccessful) {
                        if(isTokenSuccessful){
                            submitRegistration();
                        }else {
                            finish();
                        }
                    }
                });
                return;
            }
            // The token branches return above: the screen stays open until their callbacks
            // resubmit or finish it.
            finish();
        }

        @Override
        public void onError(String authResponse) {
            // Finishes without setResult, so the caller receives the default canceled result.
            finish();
        }
    };

    /**
     * Resolves both files from the current name fields and copies the face state into SdkConfig
     * before uploading. It is called from the background task and again from the token callbacks.
     * Any exception is printed and the screen finishes.
     */
    private void submitRegistration() {
        try {

            File photoFile1 = getPhotoFile(registerImage1Name);
            File photoFile2 = getPhotoFile(registerImage2Name);
            SdkConfig.faceState = String.valueOf(frameProcessor.getFaceState());

            String deviceId=CameraSdkHelper.getDeviceId();
            // A null device id is sent as an empty string.
            if(deviceId==null)
            {
                deviceId="";
            }

            FaceAuthenticator faceAuth = new FaceAuthenticator(RegistrationCameraActivity.this, resultCallback);
            // The first path is the 224x224 image and the second is the face or center crop. The
            // remaining arguments are passed as the literal values shown.
            faceAuth.registerImage(photoFile1.getAbsolutePath(),photoFile2.getAbsolutePath(),"0",false,"","0",deviceId);

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    private void stopCameraPreview() {
        // Guarded so that stopping is a no-op if the preview view was never found.
        if (null != cameraPreview) {
            cameraPreview.stop();
        }
    }

    /**
     * Stops the camera preview.
     */
    @Override
    protected void onDestroy() {
        stopCameraPreview();

        super.onDestroy();

    }
    @Override
    protected void onResume()
    {
        super.onResume();
        currentActivity = this;

        // The permission is read directly here, since onResume also runs after returning from
        // settings or other screens.
        int rc = ContextCompat.checkSelfPermission(this, permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            // Only the first resume builds the camera source, unless the permission callback
            // already has; later resumes just restart it.
            if (!isPaused && cameraSource == null) {
                initCamera();
            }
            startCameraSource();
            // Deletes the stored FR assets on every resume while the camera permission is granted.
            OfficeLocator.INSTANCE.deleteFrAssets(appContext);
        }
    }

    @Override
    public void onState(int state) {
        // Forwards each detector state change to the overlay.
        faceOverlayView.updateState(state);

    }

    @Override
    public void onPreview(byte[] bytes, Camera.Parameters parameters, Size size, int orientation) {
        // Passes every preview frame, with its camera parameters, size and orientation, to the
        // overlay for processing.
        faceOverlayView.processFrame(bytes,parameters,size,orientation);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without setting a result.
        finish();
    }

    @Override
    public void onImage(byte[] jpegData, int rotation) {
        // Each capture starts its own AsyncTask, and that task disables further captures as its
        // first background step.
        new ImageProcessingTask(jpegData, rotation).execute();

    }


    final FaceDetectorWrapper.Listener detectorListener = new FaceDetectorWrapper.Listener() {
    };

}
