/*
 * Draws the redirect chain from a URL validation result as a vertical trail, one row per Redirects
 * entry in list order, with a favicon and the entry's full_url. The first row hides its upper
 * dotted connector and has the source label appended, and the last row has the dest label
 * appended. It uses the same layout_redirects rows as the history version, so both screens look
 * alike.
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
import com.pelsanix.linkprotector.models.api.validateURL.res.Redirects
import n9.loadFavicon

class RedirectsHistoryAdapterScanResult(
    val context: Context,
    val list: List<Redirects>
) :
    RecyclerView.Adapter<RedirectsHistoryAdapterScanResult.ViewHolder>() {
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
        holder.favicon.loadFavicon(data.full_url, context)
        holder.url.text = data.full_url
        // Both branches set visibility, so a recycled holder that last showed row 0 does not keep
        // its connector hidden when it is reused for a later row.
        if (position == 0) {
            holder.topView.visibility = View.GONE
            holder.url.text = holder.url.text.toString() + " " + context.getString(R.string.source)
        } else {
            holder.topView.visibility = View.VISIBLE
        }
        // For a two-entry list, row 0 reads "first-url source" and row 1 reads "second-url dest";
        // a one-entry list gets both labels on its single row.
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
