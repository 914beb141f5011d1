/*
 * Lists past link checks, one History per row, built mainly from the last hop of each History's
 * redirect path. That last Path gives the domain, full URL, age and protocol, the path length
 * gives the redirect count, and responsedata.suggestion picks the indicator color. Tapping a row
 * opens TransactionOverviewActivity with the whole History converted by Gson().toJson and passed
 * under the "Transaction" extra. getItemAtPosition lets callers read the History behind a given
 * row.
 */
package com.pelsanix.linkprotector.models.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.activities.Protection.transactionoverview.TransactionOverviewActivity
import com.pelsanix.linkprotector.models.api.history.reshistory.History
import java.net.URL
import java.util.Date
import n9.loadFavicon
import l9.AppUtils
import s8.HistoryPaths
import t6.Gson

class HistoryAdapter(
    private var list: List<History>, private val context: Context,
    private val rv_history: RecyclerView
) :
    RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {


    override fun getItemCount() = list.size

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    fun getItemAtPosition(position: Int): History {
        return list[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_history, parent, false
        )
        return ViewHolder(
            view
        )
    }


    /**
     * Each bind reads index path.size - 1, so every History needs at least one Path entry; with an
     * empty path the index is -1 and the lookup throws.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvDomain.text =
            list[position].data.path[list[position].data.path.size - 1].domain
        val sugestn = list[position].data.responsedata.suggestion
        // The suggestion is lowercased before comparing, so "WARN" and "Warn" both match; a value
        // other than warn, go or stop leaves the indicator background unchanged.
        if (sugestn.lowercase() == "warn") {
            holder.vIndicator.setBackgroundColor(context.resources.getColor(R.color.warning))
        }
        if (sugestn.lowercase() == "go") {
            holder.vIndicator.setBackgroundColor(context.resources.getColor(R.color.healthy))
        }
        if (sugestn.lowercase() == "stop") {
            holder.vIndicator.setBackgroundColor(context.resources.getColor(R.color.alert))
        }

        val date = Date(HistoryPaths.pathAt(list[position], 0).timestamp)
        date.time

        // The handler reads list[position] at tap time, using the position captured when this row
        // was bound.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, TransactionOverviewActivity::class.java)
            intent.putExtra("Transaction", Gson().toJson(list[position]))
            // context may not be an Activity, and starting an activity from a non-Activity Context
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            rv_history.isFocusable = true
        }
        val protocol = URL(list[position].data.path[list[position].data.path.size - 1].destination).protocol
        holder.tvRdProtocol.text = protocol
        if (protocol.toLowerCase() == "http") {
            holder.tvRdProtocol.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_lock_http,
                0,
                0,
                0
            )
        }
        if (protocol.toLowerCase() == "https") {
            holder.tvRdProtocol.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_lock_https,
                0,
                0,
                0
            )
        }
        holder.tvRdAge.text =
            list[position].data.path[list[position].data.path.size - 1].age.toString() + " Days"
        // The first path entry is not counted as a redirect, so a path with 3 entries shows "2
        // Redirect(s)".
        holder.tvRdRedir.text = (list[position].data.path.size - 1).toString() + " Redirect(s)"
        holder.civFavicon.loadFavicon(
            list[position].data.path.last().destination,
            context
        )
        holder.tvFullUrl.text = list[position].data.path[list[position].data.path.size - 1].destination
        holder.tvDateTime.text = AppUtils.formatDate(list[position].data.time)
    }

    // View Holder Class to handle Recycler View.
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvDomain: TextView = view.findViewById(R.id.tv_domain)
        var civFavicon: ImageView = view.findViewById(R.id.civ_favicon)
        var vIndicator: View = view.findViewById(R.id.v_indicator)
        var tvFullUrl: TextView = view.findViewById(R.id.tv_full_url)
        val tvRdAge: TextView = view.findViewById(R.id.tv_rd_age)
        val tvRdProtocol: TextView = view.findViewById(R.id.tv_rd_protocol)
        val tvRdRedir: TextView = view.findViewById(R.id.tv_rd_redirects)
        val tvDateTime: TextView = view.findViewById(R.id.tv_date_time)
    }
}
