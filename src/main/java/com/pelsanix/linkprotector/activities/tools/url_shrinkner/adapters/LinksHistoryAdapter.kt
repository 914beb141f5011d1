/*
 * Shows a paged list of shortened links, one row per MyLinks item held in the PagingBaseAdapter's
 * items list, with short URL, destination, click count, a status-colored indicator and the
 * destination's favicon. getCount, getItem and getView all read that same items list, and notifyDS
 * lets callers refresh the list after items change.
 */
package com.pelsanix.linkprotector.activities.tools.url_shrinkner.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.paging.listview.PagingBaseAdapter
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.models.api.shrinkner.shrinknerdashboard.MyLinks

import n9.FaviconLoader

class LinksHistoryAdapter(
    val context: Context,
    list: List<MyLinks>
) : PagingBaseAdapter<MyLinks>() {

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): MyLinks {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call, so no state from a previous row carries over into
        // this one.
        val currentItem = LayoutInflater.from(context).inflate(R.layout.layout_link_history, parent, false)
        val tvShrinkedUrl: TextView
        val tvFullUrl: TextView
        val tvClickCount: TextView
        val vInditor: View
        val ivFavicon: ImageView
        val myLinksModel: MyLinks = items[position]
        tvShrinkedUrl = currentItem.findViewById(R.id.tv_shortened_url)
        tvFullUrl = currentItem.findViewById(R.id.tv_full_url)
        tvClickCount = currentItem.findViewById(R.id.tv_clicks_count)
        vInditor = currentItem.findViewById(R.id.v_indctr)
        ivFavicon = currentItem.findViewById(R.id.iv_dest_favicon)


        // The label is the shortened_url string followed directly by the link's _id, with no
        // separator added here.
        tvShrinkedUrl.text = context.getString(R.string.shortened_url) + myLinksModel._id
        tvFullUrl.text = myLinksModel.destination
        tvClickCount.text = myLinksModel.clicks.toString()
        if (!myLinksModel.active)
            vInditor.setBackgroundColor(context.getColor(R.color.warning))
        // Checked after active, so a banned link shows the alert color even when it is also
        // inactive; an active, unbanned link keeps the layout's default background.
        if (myLinksModel.banned)
            vInditor.setBackgroundColor(context.getColor(R.color.alert))

        FaviconLoader.loadFavicon(ivFavicon, myLinksModel.destination, context, true)

        return currentItem
    }

    fun notifyDS() {
        notifyDataSetChanged()
    }

}
