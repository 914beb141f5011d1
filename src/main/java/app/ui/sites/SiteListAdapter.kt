/*
 * Shows site manager entries in a RecyclerView, one row per item, each with a switch labelled by
 * the site's host, a favicon and a delete icon. onCreateViewHolder inflates each row and looks up
 * its views. onBindViewHolder fills them, then attaches a type 0 CheckedChangeListener to the
 * switch and a DialogClickListener to the delete icon. Both listeners hold this adapter so they
 * can reach its view model.
 */
package app.ui.sites

import com.pelsanix.linkprotector.R
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.ImageTextBinding
import app.data.tables.SiteManagerTable
import app.sitemanager.data.SiteManagerViewModel
import app.favorites.handlers.DialogClickListener
import app.imageloader.load
import java.net.URL
import java.util.ArrayList

/**
 * =========================================================
 * SITE LIST ADAPTER
 * =========================================================
 */
class SiteListAdapter(
    val context: Context,
    val items: ArrayList<Any>,
    val toggleEmptyView: (Int) -> Unit,
    val viewModel: SiteManagerViewModel
) : RecyclerView.Adapter<SiteViewHolder>() {

    private val simpleName: String = SiteListAdapter::class.java.simpleName
    private val upperCase: String = simpleName.uppercase()

    override fun getItemCount(): Int {

        return items.size
    }

    override fun onBindViewHolder(
        holder: SiteViewHolder,
        position: Int
    ) {

        // Every item must be a SiteManagerTable; anything else in items throws ClassCastException.
        val siteManagerTable =
            items[position] as SiteManagerTable

        // The switch text is only the host part of the link, without scheme, port or path, and a
        // link that URL cannot parse throws MalformedURLException.
        val binding: ImageTextBinding =
            holder.binding

        (binding.titleView as Switch).text =
            URL(siteManagerTable.link).host

        val isBlocked: Boolean =
            siteManagerTable.isBlocked

        val subtitleSwitch =
            binding.titleView as Switch

        // The old listener is cleared before isChecked is set. Otherwise a recycled row would fire
        // its previous listener and write this row's blocked state onto the previous row's site.
        subtitleSwitch.setOnCheckedChangeListener(null)

        subtitleSwitch.isChecked =
            isBlocked

        val favicon =
            binding.favicon as ImageView

        favicon.load(
            siteManagerTable.link
        )

        subtitleSwitch.setOnCheckedChangeListener(
            CheckedChangeListener(
                0,
                this,
                siteManagerTable
            )
        )

        val deleteClickListener =
            DialogClickListener(
                this,
                siteManagerTable,
                2,
                binding
            )

        (binding.deleteImageView as ImageView).setOnClickListener(
            deleteClickListener
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SiteViewHolder {

        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_site,
                parent,
                false
            )

        // missingId always holds the view about to be checked, so the exception names the first
        // one absent. If the delete icon exists but the favicon does not, the message names
        // iv_fav_favicon.
        var missingId = R.id.iv_site_delete

        val deleteImageView =
            ViewBindings.findChildViewById<ImageView>(view, R.id.iv_site_delete)

        if (deleteImageView != null) {

            missingId = R.id.iv_fav_favicon

            val favicon =
                ViewBindings.findChildViewById<ImageView>(view, R.id.iv_fav_favicon)

            if (favicon != null) {

                missingId = R.id.sw_site_blocked

                val subtitleView =
                    ViewBindings.findChildViewById<Switch>(view, R.id.sw_site_blocked)

                if (subtitleView != null) {

                    val layout =
                        view as ConstraintLayout

                    val binding =
                        ImageTextBinding(
                            layout,
                            deleteImageView,
                            favicon,
                            subtitleView,
                            5
                        )

                    return SiteViewHolder(binding)
                }
            }
        }

        val message =
            "Missing required view with ID: " + view.resources.getResourceName(missingId)

        // A row layout that lacks any of the three views fails here instead of producing a holder
        // with null views.
        throw NullPointerException(message)
    }
}
