/*
 * Shows favorites in a RecyclerView, binding each row's name and favicon from the first element of
 * its pair and wiring a row click to an ActionClickListener with code 1. Rows are inflated from
 * item_favorite, and their required child views are looked up by id, failing fast when one is
 * absent.
 */
package app.favorites

import com.pelsanix.linkprotector.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.pelsanix.linkprotector.core.favorites.view.FavoritesActivity
import app.data.tables.FavoritesTable
import app.binding.PanelBinding
import app.image.ImageLoader
import app.ui.clicks.ActionClickListener

class FavoritesAdapter(
    val context: Context,
    val items: ArrayList<Pair<FavoritesTable, *>>,
    val toggleEmptyView: (Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    private val TAG = FavoritesAdapter::class.java.simpleName.uppercase()

    /**
     * The cast throws ClassCastException when the adapter is built with any context other than a
     * FavoritesActivity.
     */
    val activity = context as FavoritesActivity

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        // onCreateViewHolder only ever creates FavoriteViewHolder instances, so this cast holds
        // for every bound holder.
        holder as FavoriteViewHolder

        val item = items[position]
        val binding = holder.binding

        binding.root.setOnClickListener(ActionClickListener(1, this, item))
        binding.apply {
            (secondary as TextView).text = item.first.name
            ImageLoader.load(primary as ImageView, item.first.link)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_favorite, parent, false)
        // Id of the child view reported when it is missing from the layout
        var missingId = R.id.iv_fav_favicon
        val favicon = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_fav_favicon)
        if (favicon != null) {
            // missingId moves to the next required view before each lookup, so the exception names
            // the first child that was not found.
            missingId = R.id.qs_countdown
            val nameView = ViewBindings.findChildViewById<TextView>(view, R.id.qs_countdown)
            if (nameView != null) {
                val layout = view as ConstraintLayout
                return FavoriteViewHolder(PanelBinding(layout, favicon, nameView, 5))
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }
}
