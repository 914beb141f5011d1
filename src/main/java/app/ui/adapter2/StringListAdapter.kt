/*
 * Adapts a fixed list of strings to a BaseAdapter-backed list view. Each call to getView inflates
 * a fresh list_item_text row and sets its text view to the string at that position. The position
 * is used as the item id, and getItem returns the raw string.
 */
package app.ui.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.pelsanix.linkprotector.R

class StringListAdapter(
    context: Context,
    val items: List<String>
) : BaseAdapter() {


    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any? {
        return items.get(position)
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so the third row has id 2, and ids shift whenever the list
        // changes.
        return position.toLong()
    }

    /**
     * A new row is inflated on every call because convertView is not reused. A missing R.id.text
     * throws with the resource name, and a layout root other than ConstraintLayout fails the cast.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.list_item_text, parent, false)
        val text = ViewBindings.findChildViewById<TextView>(view, R.id.text)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.text)
            )
        val root = view as ConstraintLayout
        text.setText(items.get(position))
        return root
    }

}
