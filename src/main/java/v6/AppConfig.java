/*
 * One mutable static JSONObject that every reader shares and any code may replace.
 */
package v6;

import org.json.JSONObject;

/** Optional settings of the face screens (e.g. "faceratio"); null uses the defaults. */
public class AppConfig {
    public static JSONObject config;
}
