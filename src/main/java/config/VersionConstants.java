/*
 * Two fixed version strings, shared as compile-time constants.
 */
package config;

/** Versions sent with the face requests. */
public class VersionConstants {
    public static final String APP_VERSION = "1.0";
    public static final String SDK_VERSION = "1.0.0";
}
