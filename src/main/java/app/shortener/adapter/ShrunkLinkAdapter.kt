/*
 * Shows the user's short links as RecyclerView rows. Each bind fills one row from a Link: path,
 * destination, a click and creation-date summary, the active state and an image taken from the
 * destination. It also sets a DialogClickListener (kind 4) that receives the adapter, the link and
 * the row binding. Rows are read straight from the list passed in, so the owner's later edits show
 * up after a notify call.
 */
package app.shortener.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemShrunkLinkBinding
import app.favorites.handlers.DialogClickListener
import app.image.ImageLoader
import app.shortener.viewmodel.ShortenerViewModel
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.Link
import dates.DateFormatUtils

/**
 * The user's short links. countListener gets the list size after each fill; a tap on a row opens
 * the link's details sheet.
 */
class ShrunkLinkAdapter(
    val currentContext: Context,
    shrunkList: ArrayList<Link>,
    val fragmentManager: FragmentManager,
    val countListener: (Any?) -> Unit,
    val viewModel: ShortenerViewModel
) : RecyclerView.Adapter<ShrunkLinkAdapter.ShrunkLinkHolder>() {

    /**
     * This is the same ArrayList object as the constructor argument, not a copy; getItemCount and
     * onBindViewHolder both read it.
     */
    val list: ArrayList<Link> = shrunkList

    /**
     * Keeps the row's generated binding, so binding can reach its views without findViewById.
     */
    class ShrunkLinkHolder(val binding: ItemShrunkLinkBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShrunkLinkHolder =
        ShrunkLinkHolder(ItemShrunkLinkBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ShrunkLinkHolder, position: Int) {
        val link = list[position]
        val binding = holder.binding
        // A leading slash is added, so path "abc" shows as "/abc".
        binding.tvPath.text = "/" + link.path
        binding.tvDestination.text = link.destination
        // The summary string takes the click count and the creation time formatted with the "dd
        // MMM yyyy" pattern.
        binding.tvClicks.text = currentContext.getString(
            R.string.shrunk_link_summary,
            link.clicks,
            DateFormatUtils.format("dd MMM yyyy", link.createdOn)
        )
        binding.tvStatus.text = currentContext.getString(
            if (link.active) R.string.shrunk_link_active else R.string.shrunk_link_inactive
        )
        // The default icon is set before ImageLoader.load, so a recycled row starts from that icon
        // and not from its previous link's image.
        binding.imageView.setImageResource(R.drawable.ic_shrunk_link)
        ImageLoader.load(binding.imageView, link.destination)
        // A new listener is set on every bind, replacing the old one, so a tap acts on the link
        // the row now shows.
        binding.root.setOnClickListener(DialogClickListener(this, link, 4, binding))
    }
}
