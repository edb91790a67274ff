/*
 * Gives a Spinner its views for a list of PoiX entries, using the custom_spinner layout for both
 * the closed selection and the dropdown rows. Both methods reuse convertView when one is given and
 * otherwise inflate a new view, then write the entry's name into the text view. The two views
 * differ only in the arrow icon, which shows on the closed selection and is hidden in dropdown
 * rows. items is the same list given to ArrayAdapter and is indexed directly by position.
 */
package app.office

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.ixnetec.R

import networking.pojo.PoiX

class OfficeSpinnerAdapter(context: Context,officeList: List<PoiX>) :
    ArrayAdapter<PoiX>(
        context,
        R.layout.custom_spinner,
        officeList
    ) {
    private val items: List<PoiX> = officeList
    private var selectedIndex = -1
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (null == view) {
            val inflater = LayoutInflater.from(context)
            // Inflating with parent but attachToRoot false takes the parent's layout params
            // without adding the view.
            view = inflater.inflate(R.layout.custom_spinner, parent, false)
        }

        val textView: TextView = view.findViewById(R.id.spinner_item_text)
        val imageView: ImageView = view.findViewById(R.id.spinner_item_arrow_icon)
        val item: PoiX = items[position]
        textView.text = item.name
        // Dropdown rows hide the arrow, so they show only the name.
        imageView.visibility = View.GONE
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (null == view) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.custom_spinner, parent, false)
        }

        val textView: TextView = view.findViewById(R.id.spinner_item_text)
        val imageView: ImageView = view.findViewById(R.id.spinner_item_arrow_icon)

        val item = items[position]
        val string = if (item.name != "Select") item.name else "Select"
        textView.text = string
        // The closed spinner shows the arrow next to the chosen name.
        imageView.visibility = View.VISIBLE
        return view
    }
}
