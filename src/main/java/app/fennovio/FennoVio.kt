/*
 * Builds the modal dialogs used to pick an office and to confirm a mark-in or mark-out, plus the
 * popup for a looked-up employee and the prompt to turn on location. The office flows end in
 * APIHelper.doMarkInMarkOut. The cascading picker works like this: the top spinner's sub-offices
 * link calls loadChildOffices, and a non-null result goes to populateChildSpinner, which fills the
 * next spinner down, up to three levels. On proceed, submitSelectedOffice asks getSelectedOffice
 * for the deepest real choice. Every dialog must be shown before its views are found through the
 * dialog, and the visibility helpers find their views by id inside the inflated layout they are
 * given.
 */
package app.fennovio

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.office.OfficeRecyclerAdapter
import app.office.OfficeSpinnerAdapter

import com.bumptech.glide.Glide
import com.ixnetec.R

import java.text.SimpleDateFormat
import java.util.Calendar

import listeners.ButtonClickListener
import listeners.ButtonClicksListener
import listeners.SubOfficesListener
import listeners.TerminalSearchPopUpListener

import networking.APIHelper
import networking.pojo.ChildOfficesResponse
import networking.pojo.MarkInMarkOutRequest
import networking.pojo.PoiX

import org.json.JSONObject

import attendance.OfficeLocator
import utils.CrossPlatformCrypt
import common.GeoDefaults

object FennoVio {

    /**
     * Shows the three-level office picker. The top spinner gets officeList as it is, with no
     * "Select" entry, so it starts on the first office. The dialog closes itself after 60 seconds
     * if it is still open.
     */
    fun showOfficeListDialog(
        xcallId: String,
        fr_status: String,
        action: String,
        context: Context,
        officeList: List<PoiX>
    ) {

        val alertDialog = AlertDialog.Builder(context)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.custom_offce_list, null)
        alertDialog.setView(dialogView)
        val dialog: AlertDialog = alertDialog.create()
        // A transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside touches do nothing. Only the close icon, proceed or the timeout
        // close the dialog.
        dialog.setCancelable(false)
        // show() must come before the findViewById calls below. AlertDialog installs its content
        // view only when shown, so earlier lookups return null.
        dialog.show()

        val btnProceed = dialog.findViewById<Button>(R.id.btnProceed)
        val spChildOffice = dialog.findViewById<Spinner>(R.id.spinner)
        val tvSubOffices = dialog.findViewById<TextView>(R.id.tvSubOffices)
        var cancel = dialog.findViewById<ImageView>(R.id.ivClose)
        cancel.setOnClickListener { dialog.dismiss() }
        // Starting state: the "no child office" message is hidden and the level-1 sub-offices link
        // is visible and enabled.
        setNoChildOfficeVisible(dialogView, false)
        setSubOfficesState(dialogView, true, 1, false)
        // The listeners below capture these locals, so they hold the picker's state for as long as
        // the dialog lives.
        var selectedPosition = -1
        var poiId: String? = ""
        var lastSelection = -1
        val adapter = OfficeSpinnerAdapter(context, officeList)
        spChildOffice.adapter = adapter
        spChildOffice.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterParent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // lastSelection starts at -1, so the spinner's first callback for position 0 gets
                // through. Picking the same position again is ignored, which keeps the child
                // spinners as they are.
                if (position != lastSelection) {
                    selectedPosition = position
                    val item = adapter.getItem(position)
                    poiId = item?.poiId ?: ""
                    // A new top office makes any loaded children stale. The first child row is
                    // hidden, which also hides the second row and resets both to position 0. The
                    // level-1 link comes back, and the level-2 link and the message are hidden.
                    setChildOfficeLayoutVisible(dialogView, false, 1)
                    setSubOfficesState(dialogView, true, 1, false)
                    setSubOfficesState(dialogView, false, 2, false)
                    setNoChildOfficeVisible(dialogView, false)

                    lastSelection = position
                }
            }

            override fun onNothingSelected(adapterParent: AdapterView<*>?) {
                selectedPosition = -1
                poiId = ""
                setChildOfficeLayoutVisible(dialogView, false, 1)
            }
        }

        // poiId is never set to null in this method, so this runs on every tap with whatever id
        // the last selection stored.
        tvSubOffices.setOnClickListener {
            poiId?.let { selectedPoiId ->
                loadChildOffices(context, selectedPoiId, selectedPosition, object : SubOfficesListener {
                    override fun poiDetails(response: ChildOfficesResponse?) {
                        // On success the first child spinner is filled and shown, and both links
                        // are hidden so that the next level is reached from the child row.
                        if (response != null) {
                            populateChildSpinner(context, response.poiDetails.poi, dialogView, 1)
                            setChildOfficeLayoutVisible(dialogView, true, 1)
                            setSubOfficesState(dialogView, false, 1, false)
                            setSubOfficesState(dialogView, false, 2, false)
                        } else {
                            // With no children the level-1 link stays visible but is greyed out
                            // and disabled, because isDisabled leaves its visibility unchanged.
                            // The message is then shown.
                            setChildOfficeLayoutVisible(dialogView, false, 1)
                            setSubOfficesState(dialogView, false, 2, false)
                            setSubOfficesState(dialogView, false, 1, true)
                            setNoChildOfficeVisible(dialogView, true)
                        }
                    }
                })
            }
        }

        btnProceed.setOnClickListener {
            submitSelectedOffice(context, dialogView, officeList, action, fr_status, xcallId, dialog)
        }

        // Closes the dialog after 60000 ms. The isShowing check skips a dialog that the user has
        // already closed.
        Handler(Looper.getMainLooper()).postDelayed({
            if (dialog.isShowing)
                dialog.dismiss()
        }, 60000)

    }

    /**
     * A flat, single-choice office list in a RecyclerView. The choice is kept in the isChecked
     * flag of the caller's PoiX objects, so it outlives the dialog. The dialog closes itself after
     * 20 seconds.
     */
    fun showTerminalOfficeListDialog(
        xcallId: String,
        fr_status: String,
        action: String,
        context: Context,
        officeList: List<PoiX>
    ) {
        val alertDialog = AlertDialog.Builder(context)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.custom_office_list_terminal, null)
        alertDialog.setView(dialogView)
        val dialog = alertDialog.create()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.show()

        val btnProceed = dialog.findViewById<Button>(R.id.btnProceed)
        val rvOfficeList = dialog.findViewById<RecyclerView>(R.id.rvOfficeList)
        val ivCancel = dialog.findViewById<ImageView>(R.id.ivClose)
        ivCancel.setOnClickListener { dialog.dismiss() }
        val adapter = OfficeRecyclerAdapter(context, officeList, object : ButtonClicksListener{
            override fun onClick(
                position: Int
            ){
                // Turns on only the clicked position, then redraws the whole list. Example:
                // clicking position 2 of 4 leaves the flags false, false, true, false.
                var index = 0
                officeList.forEach {
                    it.isChecked = index == position
                    index++
                }
                rvOfficeList.adapter?.notifyDataSetChanged()
            }
        })
        rvOfficeList.layoutManager = LinearLayoutManager(context)
        rvOfficeList.adapter = adapter
        btnProceed.setOnClickListener {
            // First checked office; the last one when none is checked
            var index = 0
            // Trace: if the flag is set at position 1 of 3, index reaches 2 and breaks, so
            // officeList[1] is used. If no flag is set, index ends at 3 and officeList[2] is used.
            for (item in officeList) {
                index++
                if (item.isChecked) break
            }
            var office = officeList[index - 1]
            // The null fields are replaced with "" on the list's own PoiX object, so the object
            // stays changed after the request.
            if(office.city==null){
                office.city =""
            }
            if(office.country==null){
                office.country =""
            }
            if(office.state==null){
                office.state = ""
            }
            // Only lat, lon and the joined "name|fullAddress" text go through
            // crossPlatformEncryption. Example: name "HQ" and fullAddress "1 Main St" give "HQ|1
            // Main St". A null fullAddress becomes the text "null" through toString().
            var markInMarkOutRequest = MarkInMarkOutRequest(
                action,office.city,office.country,fr_status,
                CrossPlatformCrypt.crossPlatformEncryption(office.lat.toString()),CrossPlatformCrypt.crossPlatformEncryption(office.name+"|"+office.fullAddress.toString()), CrossPlatformCrypt.crossPlatformEncryption(office.lon.toString()),office.state,office.poiId,xcallId
            )
            // The office name is passed next to the request, outside the encrypted fields.
            APIHelper.doMarkInMarkOut(
                context,
                markInMarkOutRequest,
                office.name
            )
            // The dialog closes right after the call, with no callback from it.
            dialog.dismiss()
        }

        Handler(Looper.getMainLooper()).postDelayed({
            if (dialog.isShowing)
                dialog.dismiss()
        }, 20000)
    }

    /**
     * level 1 selects tvSubOffices and any other value selects tvSubOfficesChild. Disabling sets
     * the alpha to 0.5 and disables the view but ignores show, so a hidden link stays hidden.
     * Enabling restores full alpha and then applies show as VISIBLE or GONE.
     */
    fun setSubOfficesState(
        view: View,
        show: Boolean,
        level: Int,
        isDisabled: Boolean
    ) {
        val tvSubOffices = if (level == 1)
            view.findViewById<TextView>(R.id.tvSubOffices)
        else
            view.findViewById<TextView>(R.id.tvSubOfficesChild)

        if (isDisabled) {
            tvSubOffices.alpha = 0.5f
            tvSubOffices.isEnabled = false
        } else {
            tvSubOffices.isEnabled = true
            tvSubOffices.alpha = 1f
            tvSubOffices.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Toggles the "no child office" message between VISIBLE and GONE.
     */
    fun setNoChildOfficeVisible(view: View, show: Boolean) {
        val tvNoChildOffice = view.findViewById<TextView>(R.id.tvNoChildOffice)
        if (show) {
            tvNoChildOffice.visibility = View.VISIBLE
        } else {
            tvNoChildOffice.visibility = View.GONE
        }
    }

    /**
     * Showing level 1 reveals only the first child row. Hiding level 1 also hides the second row,
     * while hiding level 2 touches only the second row.
     */
    fun setChildOfficeLayoutVisible(view: View, show: Boolean, level: Int) {
        val llChildOffice = view.findViewById<LinearLayout>(R.id.llChildOffice)
        val spChildOffice = view.findViewById<Spinner>(R.id.spChildOffice)

        val llSecondChildOffice = view.findViewById<LinearLayout>(R.id.llSecondChildOffice)
        val spSecondChildOffice = view.findViewById<Spinner>(R.id.spSecondOffice)
        if (show) {
            if (level == 1)
                llChildOffice.visibility = View.VISIBLE
            else
                llSecondChildOffice.visibility = View.VISIBLE
        } else {
            // A hidden spinner goes back to its "Select" entry, so its old choice isn't submitted.
            if (level == 1) {
                llChildOffice.visibility = View.GONE
                llSecondChildOffice.visibility = View.GONE
                // Position 0 in a child spinner is the entry added by prependSelectOption. Passing
                // false means the reset is not animated.
                spChildOffice.setSelection(0, false)
                spSecondChildOffice.setSelection(0, false)
            } else {
                llSecondChildOffice.visibility = View.GONE
                spSecondChildOffice.setSelection(0, false)
            }
        }
    }

    /**
     * Shows one employee's details from a JSON object. The mark-in, mark-out and reregister labels
     * report 1, 2 and 3 to the listener, then close the dialog. The close icon closes it without a
     * callback.
     */
    fun showTerminalSearchPopup(
        context: Context,
        jsonObject: JSONObject,
        listener: TerminalSearchPopUpListener
    ) {
        val alertDialog = AlertDialog.Builder(context)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.custom_terminal_search_popup, null)
        alertDialog.setView(dialogView)
        val dialog = alertDialog.create()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.show()

        // These lookups go through dialogView, the inflated layout itself, so they do not depend
        // on the dialog having installed its content.
        val ivClose = dialogView.findViewById<ImageView>(R.id.ivClose)
        val ivProfile = dialogView.findViewById<ImageView>(R.id.ivProfile)
        val tvName = dialogView.findViewById<TextView>(R.id.tvName)
        val tvId = dialogView.findViewById<TextView>(R.id.tvID)
        val tvMobile = dialogView.findViewById<TextView>(R.id.tvMobile)
        val tvDate = dialogView.findViewById<TextView>(R.id.tvDate)
        val tvMarkIn = dialogView.findViewById<TextView>(R.id.tvMarkIn)
        val tvMarkOut = dialogView.findViewById<TextView>(R.id.tvMarkOut)
        val tvNoAction = dialogView.findViewById<TextView>(R.id.tvNoAction)
        val tvDoMarkIn = dialogView.findViewById<TextView>(R.id.tvDoMarkIn)
        val tvDoMarkOut = dialogView.findViewById<TextView>(R.id.tvDoMarkOut)
        val tvReregister = dialogView.findViewById<TextView>(R.id.tvReregister)
        tvDoMarkIn.setOnClickListener {
            listener.buttonClick(1)
            dialog.dismiss()
        }
        tvDoMarkOut.setOnClickListener {
            listener.buttonClick(2)
            dialog.dismiss()
        }
        tvReregister.setOnClickListener {
            listener.buttonClick(3)
            dialog.dismiss()
        }
        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        // Only the first element of teamViewResponseVO is read. Without that key, every field
        // keeps its layout default.
        if (jsonObject.has("teamViewResponseVO")) {
            val teamViewResponseVO = jsonObject.getJSONArray("teamViewResponseVO")
            val response = teamViewResponseVO.get(0) as JSONObject
            if (response.has("name")) {
                tvName.text = response.getString("name")
            }
            if (response.has("empId")) {
                // The trailing space and the "|  " prefix join the id and mobile into one line, as
                // in "E12 |  98765".
                tvId.text = response.getString("empId") + " "
            }
            if (response.has("mobileNumber")) {
                tvMobile.text = "|  " + response.getString("mobileNumber")
            }
            // With no image URL an empty string is loaded, and the default thumbnail serves as
            // both placeholder and error image.
            Glide.with(context).load(if (response.has("employeeImageUrl")) response.getString("employeeImageUrl") else "").placeholder(R.drawable.img_default_thumbnail)
                .error(R.drawable.img_default_thumbnail).into(ivProfile)
            val today = Calendar.getInstance()
            // The date shown is the device's current date, in its default time zone, not a value
            // from the JSON.
            val todayDate = SimpleDateFormat("dd/MM/yyyy").format(today.time)
            tvDate.text = todayDate
            if(response.has("punchInTime") && response.has("punchOutTime")) {
                // A value of 0 for both times means nothing was recorded today, so only the
                // no-action label shows.
                if (response.getString("punchInTime").toInt() == 0 && response.getString("punchOutTime").toInt() == 0) {
                    tvMarkOut.visibility = View.GONE
                    tvMarkIn.visibility = View.GONE
                    tvNoAction.visibility = View.VISIBLE
                } else {
                    tvNoAction.visibility = View.GONE
                    val punchIn = response.getString("punchInTime").toInt()
                    if (punchIn == 0) {
                        tvMarkIn.visibility = View.GONE
                    } else {
                        tvMarkIn.visibility = View.VISIBLE
                        // The time is split by integer division. Example: 93015 gives 93015/10000
                        // = 9 hours and (93015/100)%100 = 30 minutes, shown as "9 : 30". Minutes
                        // are not padded, so 90500 shows "9 : 5".
                        val hr1 = (punchIn) / 10000
                        val min1 = (punchIn / 100) % 100
                        tvMarkIn.text = "$hr1 : $min1"
                    }
                    val punchOut = response.getString("punchOutTime").toInt()
                    if (punchOut == 0) {
                        tvMarkOut.visibility = View.GONE
                    } else {
                        tvMarkOut.visibility = View.VISIBLE
                        val hr1 = (punchOut) / 10000
                        val min1 = (punchOut / 100) % 100
                        tvMarkOut.text = "$hr1 : $min1"
                    }
                }
            }
            else{
                // If either time key is missing, it is treated like the case where neither time is
                // recorded.
                tvMarkOut.visibility = View.GONE
                tvMarkIn.visibility = View.GONE
                tvNoAction.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Confirms a request that is already built, before it is acted on. Proceed closes the dialog
     * and then calls onViewClick. Unlike the picker dialogs, this one has no timeout.
     */
    fun showMarkInOutDialog(
        action: String,
        date: Long,
        markOutRequest: MarkInMarkOutRequest,
        context: Context,
        onButtonClickListener: ButtonClickListener,
        name:String
    ) {
        val alertDialog = AlertDialog.Builder(context)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.custome_attendance_status, null)
        alertDialog.setView(dialogView)
        val dialog: AlertDialog = alertDialog.create()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.show()
        val tvMarkInLocation = dialog.findViewById<TextView>(R.id.tvMarkInLocation)
        val tvMarkInAddress = dialog.findViewById<TextView>(R.id.tvMarkInAddress)
        var btnProceed = dialog.findViewById<Button>(R.id.btnProceed)
        var ivCancel = dialog.findViewById<ImageView>(R.id.ivClose)
        var tvDate = dialog.findViewById<TextView>(R.id.tvMarkInDate)
        var tvTime = dialog.findViewById<TextView>(R.id.tvMarkInTime)
        var tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        // Only an action equal to the "one" string resource gets the mark-in title. Any other
        // value is titled as a mark-out.
        if (action == context.getString(R.string.one)) {
            tvTitle.text = context.getString(R.string.mark_in)
        } else {
            tvTitle.text = context.getString(R.string.mark_out)
        }

        // Order used for the location line: the given name first, then a non-empty workLocationId,
        // then the decrypted lat and lon joined by a comma.
        if(name.isNotEmpty()){
            tvMarkInLocation.text = name
        }else{
            if(markOutRequest.workLocationId!=null && markOutRequest.workLocationId!!.isNotEmpty())
                tvMarkInLocation.text = markOutRequest.workLocationId
            else
                tvMarkInLocation.text = CrossPlatformCrypt.crossPlatformDecryption(markOutRequest.lat) + "," + CrossPlatformCrypt.crossPlatformDecryption(markOutRequest.lon)
        }

        // The address field is decrypted before display, matching the encrypted fields placed in
        // requests.
        tvMarkInAddress.text = CrossPlatformCrypt.crossPlatformDecryption(markOutRequest.locationAddress)
        // Both formatters use the default locale and time zone and read date as epoch
        // milliseconds. "hh:mm a" gives a 12-hour time with an AM/PM marker.
        val dateFormatter = SimpleDateFormat("EEE, d MMM yyyy")
        val timeFormatter = SimpleDateFormat("hh:mm a")
        tvDate.text = dateFormatter.format(date)
        tvTime.text = timeFormatter.format(date)

    btnProceed.setOnClickListener {
        // The dialog is dismissed before the listener runs.
        dialog.dismiss()
        onButtonClickListener.onViewClick()
    }
    ivCancel.setOnClickListener {
        dialog.dismiss()
    }

    }

    /**
     * Reuses the location and address view ids with fixed English titles chosen by the same "one"
     * comparison. It closes itself after 20 seconds.
     */
    fun showOfficesAddressDialog(
        action: String,
        markInLocation: String,
        markInAddress: String,
        context: Context,
        onButtonClickListener: ButtonClickListener
    ) {
        val alertDialog = AlertDialog.Builder(context)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.custome_offices_address, null)
        alertDialog.setView(dialogView)
        val dialog: AlertDialog = alertDialog.create()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.show()
        val tvMarkInLocationOffice = dialog.findViewById<TextView>(R.id.tvMarkInLocation)
        val tvMarkInAddressOffice = dialog.findViewById<TextView>(R.id.tvMarkInAddress)
        var btnProceed = dialog.findViewById<Button>(R.id.btnProceed)
        var ivCancel = dialog.findViewById<ImageView>(R.id.ivClose)
        var tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        if (action == context.getString(R.string.one)) {
            tvTitle.text =  "Mark-in From"
        } else {
            tvTitle.text =  "Mark-out From"
        }
        tvMarkInLocationOffice.text = markInLocation
        tvMarkInAddressOffice.text = markInAddress

        btnProceed.setOnClickListener {
            dialog.dismiss()
            onButtonClickListener.onViewClick()
        }
        ivCancel.setOnClickListener {
            dialog.dismiss()
        }

        // The timeout only dismisses the dialog. onViewClick runs only from proceed.
        Handler(Looper.getMainLooper()).postDelayed({
            if (dialog.isShowing)
                dialog.dismiss()
        }, 20000)

    }

    /**
     * Fetches the children of poiId behind a loading indicator. Three outcomes reach the caller as
     * null: a null response, a null poiDetails, or a code different from
     * GeoDefaults.successCode(). Callers treat null as "no child offices".
     */
    fun loadChildOffices(
        context: Context,
        poiId: String,
        selectedPosition: Int,
        subOfficeListener: SubOfficesListener
    ) {
        LoadingIndicator.show(context)
        APIHelper.getChildOffices(context, poiId, object : SubOfficesListener {
            override fun poiDetails(response: ChildOfficesResponse?) {
                LoadingIndicator.hide()
                if (response != null) {
                    if (response.poiDetails == null || response.code != GeoDefaults.successCode()
                    ) {
                        subOfficeListener.poiDetails(null)
                    } else {
                        // Only a successful response is logged, through OfficeLocator.logDebug,
                        // before it is passed on.
                        OfficeLocator.logDebug(context, "subOffices " + response.poiDetails)
                        subOfficeListener.poiDetails(response)
                    }
                } else {
                    LoadingIndicator.hide()
                    subOfficeListener.poiDetails(null)
                }
            }
        })
    }

    /**
     * Trace: top spinner on "HQ", child on "Branch A", second child on its Select entry, so Branch
     * A is returned. A spinner with no adapter has a null selectedItem, and the cast turns it into
     * null, which is skipped.
     */
    fun getSelectedOffice(adapterParent: Spinner, adapterChild: Spinner, adapterSecondChild: Spinner): PoiX? {
        // Get values from each spinner
        val poiFirst = adapterParent.selectedItem as? PoiX
        val poiSecond = adapterChild.selectedItem as? PoiX
        val poiThird = adapterSecondChild.selectedItem as? PoiX

        // Prefer the deepest spinner that holds a real office
        return when {
            // The entry from prependSelectOption has only "" and "Select" strings, so it fails one
            // of these tests whatever its poiId holds.
            !poiThird?.poiId.isNullOrEmpty() && poiThird?.poiId != "Select" -> poiThird
            !poiSecond?.poiId.isNullOrEmpty() && poiSecond?.poiId != "Select" -> poiSecond
            !poiFirst?.poiId.isNullOrEmpty() && poiFirst?.poiId != "Select" -> poiFirst
            else -> null  // Return null if no spinner has a valid value
        }
    }

    /**
     * Builds a new list and leaves the caller's list untouched. Each office moves one position
     * down, so officeList[i] appears at spinner position i + 1.
     */
    fun prependSelectOption(officeList: List<PoiX>): List<PoiX> {
        val list = mutableListOf(PoiX("", "", "", "", 0.0, 0.0, "Select", "", "", "", "", false))  // Default "Select" item
        list.addAll(officeList)  // "Select" stays at the beginning of the list
        return list
    }

    /**
     * Reads the three spinners from the picker layout. If no real office is chosen, no request is
     * sent, but the dialog still closes.
     */
    fun submitSelectedOffice(context: Context, view: View,
                             officeList: List<PoiX>, action: String,
                             fr_status: String, xcallId: String, dialog: AlertDialog) {
        val spSecondOffice = view.findViewById<Spinner>(R.id.spSecondOffice)
        val spChildOffice = view.findViewById<Spinner>(R.id.spChildOffice)
        val spinner = view.findViewById<Spinner>(R.id.spinner)
        val selectedOffice = getSelectedOffice(spinner, spChildOffice,spSecondOffice)

        if (selectedOffice != null) {
            var office =selectedOffice
            // As in the terminal flow, nulls are replaced with "" on the chosen PoiX itself before
            // it goes into the request.
            if(office.city==null){
                office.city =""
            }
            if(office.country==null){
                office.country =""
            }
            if(office.state==null){
                office.state = ""
            }
            // Encrypts the same three fields as the terminal flow, so both paths send requests of
            // the same shape.
            var markInMarkOutRequest = MarkInMarkOutRequest(
                action,office.city,office.country,fr_status,
                CrossPlatformCrypt.crossPlatformEncryption(office.lat.toString()),CrossPlatformCrypt.crossPlatformEncryption(office.name+"|"+office.fullAddress.toString()),
                CrossPlatformCrypt.crossPlatformEncryption(office.lon.toString()),office.state,office.poiId,xcallId
            )
            APIHelper.doMarkInMarkOut(
                context,
                markInMarkOutRequest,
                office.name
            )

        }

        dialog.dismiss()  // Close dialog after submission
    }

    /**
     * level 1 fills spChildOffice and wires tvSubOfficesChild to load one more level. Any other
     * level fills spSecondOffice with no further level, so the picker is at most three spinners
     * deep.
     */
    fun populateChildSpinner(context: Context, officeList: List<PoiX>, view: View, level: Int) {
        // Every spinner filled here starts on its Select entry at position 0.
        val updatedOfficeList = prependSelectOption(officeList)
        if (level == 1) {
            val spChildOffice = view.findViewById<Spinner>(R.id.spChildOffice)
            val tvSubOfficesChild = view.findViewById<TextView>(R.id.tvSubOfficesChild)

            // Each call makes fresh state and replaces the spinner's adapter and listener, so a
            // reload drops the earlier choice.
            var selectedPosition = -1
            var lastSelected = -1
            var poiId = ""

            val adapter = OfficeSpinnerAdapter(context, updatedOfficeList)
            spChildOffice.adapter = adapter

            spChildOffice.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, selectedView: View?, position: Int, id: Long) {
                    // The adapter was given updatedOfficeList, so a spinner position indexes this
                    // list directly.
                    val selectedItem = updatedOfficeList[position]

                    // Check if the selected item is not the "Select" option
                    if (selectedItem.name != "Select") {
                        selectedPosition = position
                        poiId = selectedItem.poiId
                    } else {
                        // If "Select" is chosen, treat it as no valid choice
                        selectedPosition = -1
                        poiId = ""
                        setChildOfficeLayoutVisible(view, false, 2)
                        setNoChildOfficeVisible(view, false)
                        setSubOfficesState(view, false, 2, false)
                    }
                    // Trace: the first automatic callback lands on Select at position 0 and takes
                    // the else branch. Picking position 2 hides any second-level row, hides the
                    // level-1 link and shows the level-2 link.
                    if (position != lastSelected && selectedItem.name != "Select") {
                        setChildOfficeLayoutVisible(view, false, 2)
                        setSubOfficesState(view, false, 1, false)
                        setSubOfficesState(view, true, 2, false)
                        setNoChildOfficeVisible(view, false)
                    } else {
                        setNoChildOfficeVisible(view, false)
                        setSubOfficesState(view, false, 2, false)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    selectedPosition = -1
                    poiId = ""
                }
            }

            // Taps are ignored until a real child office is chosen.
            tvSubOfficesChild.setOnClickListener {
                if (poiId.isNotEmpty()) {
                    loadChildOffices(context, poiId, selectedPosition, object : SubOfficesListener {
                        override fun poiDetails(response: ChildOfficesResponse?) {
                            if (response != null) {
                                // On success the second spinner is filled and shown, and its link
                                // is hidden. On failure the link is greyed but stays visible, and
                                // the message is shown.
                                populateChildSpinner(context, response.poiDetails.poi, view, 2)
                                setChildOfficeLayoutVisible(view, true, 2)
                                setSubOfficesState(view, false, 2, false)
                            } else {
                                setChildOfficeLayoutVisible(view, false, 2)
                                setNoChildOfficeVisible(view, true)
                                setSubOfficesState(view, false, 2, true)
                            }
                        }
                    })
                }
            }
        } else {
            // The deepest level only tracks its choice. It has no link and changes no layout, and
            // submitSelectedOffice reads it directly through getSelectedOffice.
            val spSecondChildOffice = view.findViewById<Spinner>(R.id.spSecondOffice)
            var selectedPosition = -1
            var poiId = ""

            val adapter = OfficeSpinnerAdapter(context, updatedOfficeList)
            spSecondChildOffice.adapter = adapter

            spSecondChildOffice.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, selectedView: View?, position: Int, id: Long) {
                    val selectedItem = updatedOfficeList[position]

                    // Check if the selected item is not the "Select" option
                    if (selectedItem.name != "Select") {
                        selectedPosition = position
                        poiId = selectedItem.poiId
                    } else {
                        // If "Select" is chosen, treat it as no valid choice
                        selectedPosition = -1
                        poiId = ""
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    selectedPosition = -1
                    poiId = ""
                }
            }
        }



    }

    /**
     * The only way out is OK, which closes the dialog and then opens the system location settings
     * screen.
     */
    fun showGpsDialog(context: Context) {
        val alertDialog = AlertDialog.Builder(context)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.custom_gps, null)
        alertDialog.setView(dialogView)
        val dialog: AlertDialog = alertDialog.create()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.show()

        val btnOk = dialog.findViewById<Button>(R.id.btnOk)

        btnOk.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            context.startActivity(intent)
        }
    }


}
