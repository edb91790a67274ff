/*
 * Holds one page of PoiX entries with its page number, total page count and reference id; only the
 * list is reassignable.
 */
package networking.pojo

data class PoiList(
    val pageNumber: Int,
    var poi: List<PoiX>,
    val referenceId: String,
    val totalPages: Int
)
