/*
 * Callback handed a CustomPOIResponse, possibly null, through officeList.
 */
package listeners

import networking.pojo.CustomPOIResponse

interface OfficeListener {
    fun officeList(response: CustomPOIResponse?)
}
