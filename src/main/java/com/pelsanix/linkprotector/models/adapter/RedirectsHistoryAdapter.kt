/*
 * Draws a redirect chain from a list of Path hops as a vertical trail, one row per hop in list
 * order, each with a favicon and its destination URL. The first row hides the dotted connector
 * above it and has the source label appended. The last row has the dest label appended, so the
 * list order must run from the starting link to the final destination.
 */
package com.pelsanix.linkprotector.models.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.models.api.history.reshistory.Path
import n9.loadFavicon

class RedirectsHistoryAdapter(val context: Context, val list: List<Path>) :
    RecyclerView.Adapter<RedirectsHistoryAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_redirects, parent, false
        )
        return ViewHolder(
            view
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.favicon.loadFavicon(data.destination, context)
        holder.url.text = data.destination
        // Visibility is reset before the position check because holders are recycled; a holder
        // that last showed row 0 would otherwise keep its connector hidden when reused for a later
        // row.
        holder.topView.visibility = View.VISIBLE
        if (position == 0) {
            holder.topView.visibility = View.GONE
            holder.url.text = holder.url.text.toString() + " " + context.getString(R.string.source)
        }
        if (position == list.size - 1) {
            holder.url.text = holder.url.text.toString() + " " + context.getString(R.string.dest)
        }

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val topView: View = view.findViewById(R.id.v_dotted_path_top)
        val favicon: ImageView = view.findViewById(R.id.civ_redirect_favicon)
        val url: TextView = view.findViewById(R.id.tv_redirect_url)
    }
}
