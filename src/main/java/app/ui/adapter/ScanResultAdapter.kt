/*
 * Adapter that shows normalized URLs as image-and-text rows: each holder inflates a row once, and
 * each bind fills the image, host and url from items and sets a click listener.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.pelsanix.linkprotector.R
import android.widget.ImageView
import android.widget.TextView
import app.binding.ImageTextBinding
import app.image.ImageLoader
import app.ui.clicks.ActionClickListener
import app.url.UrlNormalizer

class ScanResultAdapter(
    context: Context,
    val items: ArrayList<UrlNormalizer>,
    val fragmentManager: FragmentManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class FavoriteViewHolder(val binding: ImageTextBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = items.size

    /** Shows [list] in place of the current rows. */
    fun submitList(list: List<UrlNormalizer>) {
        // Clearing happens before copying, so if list is items itself, the rows end up empty.
        items.clear()
        items.addAll(list)
        // Redraws every row, since no per-item change is computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.image_text_layout, parent, false)
        val itemBinding = ImageTextBinding.bindLinkRow(view)
        return FavoriteViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FavoriteViewHolder).apply {
            val item = items[position]
            val binding = holder.binding
            // Loads the image from the item's url into the view the binding calls subtitleView.
            ImageLoader.load(binding.subtitleView as ImageView, item.url)
            (binding.contentView as TextView).text = item.host
            (binding.titleView as TextView).text = item.url
            // Each bind sets a new listener with 20, this adapter and the bound item, which
            // replaces any earlier listener on a recycled row.
            binding.root.setOnClickListener(ActionClickListener(20, this@ScanResultAdapter, item))
        }
    }
}
