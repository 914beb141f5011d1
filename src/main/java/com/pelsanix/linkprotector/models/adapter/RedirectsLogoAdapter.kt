/*
 * Shows each step of a redirect path as a row with its favicon, a step number and a status icon.
 * onCreateViewHolder inflates the row layout, and ViewHolder looks up its three views once while
 * keeping the status image the layout starts with. onBindViewHolder then fills the views from
 * path[position] and picks the status icon from finalRating.result. Tapping a favicon builds a
 * balloon with that step's full_url and shows it below the favicon.
 */
package com.pelsanix.linkprotector.models.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.models.api.validateURL.res.Redirects

import de.hdodenhof.circleimageview.CircleImageView

import favicon.FaviconLoader

import units.DimensionConverter

class RedirectsLogoAdapter(val context: Context, val path: List<Redirects>) : RecyclerView.Adapter<RedirectsLogoAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return path.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        FaviconLoader
            .load(holder.civFavicon, path[position].full_url, context, false)
        // The first entry gets no counter, and each later one shows its index, so position 2 reads
        // "2". Both branches set visibility because a recycled holder keeps whatever the previous
        // bind left.
        if (position != 0) {
            holder.tvRedirects.visibility = View.VISIBLE
            holder.tvRedirects.text = position.toString()
        } else {
            holder.tvRedirects.visibility = View.GONE
        }

        when {
            // Only "WARN" and "STOP" set a status icon. Any other result restores the layout's
            // original ivResult image.
            path[position].finalRating.result == "WARN" -> {
                holder.ivResult.setImageResource(R.drawable.ic_warning_24)
            }
            path[position].finalRating.result == "STOP" -> {
                holder.ivResult.setImageResource(R.drawable.ic_insecure_24)
            }
            else -> {
                holder.ivResult.setImageDrawable(holder.defaultResult)
            }
        }

        // A new Balloon is built on every tap. It reuses the favicon's current drawable, mutated
        // so that changes to the balloon's copy do not alter the image shown in the row.
        holder.civFavicon.setOnClickListener {
            val balloon: Balloon = Balloon.Builder(context)
                .setAlpha(1.0f)
                .setArrowSize(DimensionConverter.dpToPx(context, 65).toInt())
                .setPaddingLeft(15)
                .setPaddingRight(15)
                .setMarginLeft(0)
                .setCornerRadius(DimensionConverter.dpToPxFloat(context, 4f))
                .setTextAlpha(0.9f)
                .setText(path[position].full_url)
                .setTextColor(ContextCompat.getColor(context, R.color.white))
                .setArrowVisible(true)
                .setIconDrawable(holder.civFavicon.drawable?.mutate())
                .setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setBalloonAnimation(BalloonAnimation.FADE)
                .apply { setLifecycleOwner(lifecycleOwner) }
                .build()

            balloon.showAlignBottom(holder.civFavicon)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.redirects_new, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var civFavicon: CircleImageView = itemView.findViewById(R.id.civ_favicon)
        var tvRedirects: TextView = itemView.findViewById(R.id.tv_redirects)
        var ivResult: ImageView = itemView.findViewById(R.id.iv_status)
        /**
         * This is read once when the holder is created, before any bind changes ivResult. It
         * therefore keeps the layout's own image, which the else branch in onBindViewHolder
         * restores.
         */
        val defaultResult = ivResult.drawable
    }
}
