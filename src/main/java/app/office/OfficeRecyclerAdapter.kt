/*
 * Shows a list of PoiX entries as radio buttons in a RecyclerView, one row per entry, labelled
 * with the entry's name. Each bind reads the checked state from the entry's isChecked flag. A
 * click is not handled here; it passes the row's position to the supplied ButtonClicksListener.
 */
package app.office

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.ixnetec.R

import listeners.ButtonClicksListener

import networking.pojo.PoiX

class OfficeRecyclerAdapter(
    private val context: Context, private val officeList: List<PoiX>,
    private val buttonClicksListener: ButtonClicksListener
) : RecyclerView.Adapter<OfficeRecyclerAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.radioButton.text = officeList[position].name
        holder.radioButton.isChecked = officeList[position].isChecked
        // The lambda captures the position at bind time, so the listener receives an index into
        // officeList.
        holder.radioButton.setOnClickListener {
            buttonClicksListener.onClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.custom_office_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return officeList.size
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val radioButton: RadioButton = item.findViewById(R.id.rbOfficeName)
    }

}
