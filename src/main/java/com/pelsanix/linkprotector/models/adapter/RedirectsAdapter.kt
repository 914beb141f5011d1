/*
 * Lists each Redirects entry in order, one row per entry, showing its full_url as text and a
 * favicon loaded from that URL into the redirects layout. It has no click handling and keeps no
 * state beyond the context and the list it was given, which it reads by position at bind time.
 */
package com.pelsanix.linkprotector.models.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.models.api.validateURL.res.Redirects
import de.hdodenhof.circleimageview.CircleImageView
import n9.loadFavicon

class RedirectsAdapter(val context: Context, val path: List<Redirects>):
    RecyclerView.Adapter<RedirectsAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.redirects, parent, false
        )
        return ViewHolder(
            view
        )
    }

    override fun getItemCount() = path.size

    /**
     * full_url feeds both the favicon lookup and the label unchanged, so the text shows the
     * complete URL rather than only its host.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.civFavicon.loadFavicon(path[position].full_url, context)
        holder.tvDomain.text = path[position].full_url
    }

    // View Holder Class to handle Recycler View.
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvDomain: TextView = view.findViewById(R.id.tv_domain)
        var civFavicon: CircleImageView = view.findViewById(R.id.civ_favicon)
    }
}
