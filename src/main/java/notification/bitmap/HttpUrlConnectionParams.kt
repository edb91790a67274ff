/*
 * Connection settings handed to HttpBitmapFetcher; all fields are mutable and default to zero,
 * false or an empty map.
 */
package notification.bitmap

internal data class HttpUrlConnectionParams(
    var connectTimeout: Int = 0,
    var readTimeout: Int = 0,
    var useCaches: Boolean = false,
    var doInput: Boolean = false,
    var requestMap: Map<String, String> = mapOf()
)
