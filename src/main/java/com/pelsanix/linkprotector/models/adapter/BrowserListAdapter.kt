/*
 * Shows one row per IconName with its icon and name, and turns a tap on a row into a browser
 * choice for a single fixed URL. onCreateViewHolder inflates layout_browsers, the ViewHolder looks
 * up its two views once, and onBindViewHolder fills them and sets the click handler. A tap passes
 * url and that row's packageName to the listener, then tries to log an analytics event through the
 * hosting BaseActivity.
 */
package com.pelsanix.linkprotector.models.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.models.interfaces.AdapterClickListener
import com.pelsanix.linkprotector.models.local.IconName
import de.hdodenhof.circleimageview.CircleImageView
import l8.BaseActivity
import l9.AnalyticsEvent

/**
 * Every row sends the same url; rows differ only in the package name they report, and list is read
 * again by position when a tap happens.
 */
class BrowserListAdapter(
    val context: Context,
    val list: ArrayList<IconName>,
    val url: String,
    val listener: AdapterClickListener?,
    val activity: Activity? = null
) : RecyclerView.Adapter<BrowserListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_browsers, parent, false
        )
        return ViewHolder(
            view
        )
    }

    // Returns the size of the list.
    override fun getItemCount() = list.size

    // Performs actions on an item in the view at a particular index.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.civLogo.setImageDrawable(list[position].icon)
        holder.tvName.text = list[position].name
        holder.itemView.setOnClickListener {
            // The listener must be non-null by the time a row is tapped, because the !! throws
            // before anything else in this handler runs.
            listener!!.browserSelected(url, list[position].packageName)
            try {

                (context as BaseActivity).let {
                    it.logEvent(
                        AnalyticsEvent.OPEN_OTHER_BROWSER_DT,
                        mapOf(Pair("package", list[position].packageName))
                    )
                }

            } catch (e: Exception) {
                println(e.stackTrace)
            }
        }
    }

    // View Holder Class to handle Recycler View.
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val civLogo: CircleImageView = view.findViewById(R.id.civ_logo)
        val tvName: TextView = view.findViewById(R.id.tv_name)
    }
}
