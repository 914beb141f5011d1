/*
 * Binds a list of Redirect items to rows of the redirects layout, each holding a favicon image and
 * a domain label. The list size sets the row count. onCreateViewHolder inflates the row, and
 * ViewHolder finds its two views once. Each bind calls the favicon loader without a URL and clears
 * the domain text.
 */
package com.pelsanix.linkprotector.models.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelsanix.linkprotector.R

import de.hdodenhof.circleimageview.CircleImageView

import favicon.FaviconLoader

import java.util.Objects

import unnamed.Redirect

class TransactionRedirectsAdapter(
    val context: Context,
    val path: List<Redirect>
) : RecyclerView.Adapter<TransactionRedirectsAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return path.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // requireNonNull throws NullPointerException if the list holds null at this position,
        // which stops the bind before any view is touched.
        Objects.requireNonNull(path[position])
        FaviconLoader
            .load(holder.civFavicon, null, context, false)
        Objects.requireNonNull(path[position])
        holder.tvDomain.text = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.redirects, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDomain: TextView = itemView.findViewById(R.id.tv_domain)
        var civFavicon: CircleImageView = itemView.findViewById(R.id.civ_favicon)
    }
}
