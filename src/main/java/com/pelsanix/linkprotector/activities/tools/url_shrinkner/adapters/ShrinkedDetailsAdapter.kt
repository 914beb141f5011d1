/*
 * Shows a list of KeyValueItem entries as key/value rows and turns the entry whose key is
 * "status:" into a switch. The switch is bound to the adapter's active field, which the caller
 * passes in and can read back after the user toggles it.
 */
package com.pelsanix.linkprotector.activities.tools.url_shrinkner.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Switch
import android.widget.TextView

import com.pelsanix.linkprotector.R

import d9.KeyValueItem

class ShrinkedDetailsAdapter(
    val context: Context,
    val list: ArrayList<KeyValueItem>,
    var active: Boolean
) : BaseAdapter() {

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Rows come from list by position, and each call inflates a fresh layout_key_value view.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(R.layout.layout_key_value, parent, false).apply {
            list[position].apply {
                val tvKey: TextView = findViewById(R.id.tv_key)
                tvKey.text = key
                val tvValue: TextView = findViewById(R.id.tv_value)
                tvValue.text = value

                // The status row is shown as a switch instead of a key/value pair
                if (key.lowercase() == "status:") {
                    // The match ignores case but needs the trailing colon, so a key of "Status"
                    // alone stays a plain text row.
                    findViewById<View>(R.id.tv_key).visibility = View.GONE
                    findViewById<View>(R.id.tv_value).visibility = View.GONE
                    val isactive = value.lowercase() == "true"
                    findViewById<Switch>(R.id.sw_isactive).apply {
                        isChecked = isactive
                        visibility = View.VISIBLE
                        text = key
                        // The switch's shown state is taken from active, and the listener below
                        // writes each toggle back into that field.
                        isChecked = active
                    }.setOnCheckedChangeListener { _, isChecked -> active = isChecked }
                }
            }
        }
    }
}
