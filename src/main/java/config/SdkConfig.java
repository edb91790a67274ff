package config;

/** Settings of the face SDK shared between screens. */
public class SdkConfig {
    /** The face detection state (FaceDetectionHelper.getFaceState) when the last registration was sent. */
    public static String faceState = "";
}
