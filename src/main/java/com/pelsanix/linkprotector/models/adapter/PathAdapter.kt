/*
 * Lists each Path in order, one row per entry, showing its destination URL as text and a favicon
 * loaded from that same URL into the path layout. Rows have no click handling, and the list is
 * read directly by position, so its size must match what the RecyclerView was last told.
 */
package com.pelsanix.linkprotector.models.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.models.api.history.reshistory.Path
import de.hdodenhof.circleimageview.CircleImageView
import n9.loadFavicon

class PathAdapter(val context: Context, val path: List<Path>):
    RecyclerView.Adapter<PathAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.path, parent, false
        )
        return ViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return path.size
    }

    /**
     * The destination string is used unchanged for both the favicon and the label, so the row
     * shows the whole URL, not a domain extracted from it.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.civFavicon.loadFavicon(path[position].destination, context)
        holder.tvDomain.text = path[position].destination
    }

    // View Holder Class to handle Recycler View.
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvDomain: TextView = view.findViewById(R.id.tv_domain)
        var civFavicon: CircleImageView = view.findViewById(R.id.civ_favicon)
    }
}
