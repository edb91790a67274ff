/*
 * Callback handed a ChildOfficesResponse, possibly null, through poiDetails.
 */
package listeners

import networking.pojo.ChildOfficesResponse

interface SubOfficesListener {
    fun poiDetails(response: ChildOfficesResponse?)
}
