/*
 * Callback handed a non-null, possibly empty, list of PoiX through onSuccess.
 */
package listeners

import networking.pojo.PoiX

interface WhereAMIListener {
    fun onSuccess(officeList: List<PoiX>)
}
