/*
 * Wraps a list of PoiX entries whose reference can be replaced after construction.
 */
package networking.pojo

data class PoiDetails(
   var poi: List<PoiX>
)
