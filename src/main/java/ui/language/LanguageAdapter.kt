/*
 * RecyclerView adapter that shows one row per language label. It highlights the row whose label
 * matches currentLang and attaches a click listener carrying that label. onCreateViewHolder
 * inflates the row and wraps it in a binding. onBindViewHolder fills the row's text, styling and
 * listener for each position.
 */
package ui.language

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.ItemRowBinding
import app.ui.clicks.ActionClickListener
import com.pelsanix.linkprotector.R
import java.util.Locale

class LanguageAdapter(
    context: Context,
    private val items: Array<String>,
    var currentLang: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Evaluates to LANGUAGEADAPTER; the fixed root locale keeps the upper-casing the same on every
     * device.
     */
    private val TAG = LanguageAdapter::class.java.simpleName.uppercase(Locale.ROOT)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as LanguageViewHolder
        val item = items[position]
        val button = viewHolder.binding.textView as TextView
        button.text = item

        // Change background and text color when selected
        if (currentLang.equals(item, ignoreCase = true)) {
            button.background = ContextCompat.getDrawable(button.context, R.drawable.bg_chip_selected)
            button.setTextColor(ContextCompat.getColor(button.context, R.color.white))
        } else {
            button.background = ContextCompat.getDrawable(button.context, R.drawable.bg_network_desc_box)
            button.setTextColor(ContextCompat.getColor(button.context, R.color.blackFont))
        }

        // The listener is replaced on every bind so that it carries the label of the row's current
        // position.
        button.setOnClickListener(ActionClickListener(13, this, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_row, parent, false)

        // Fails with the resource name of the missing view when the layout has no tv_language
        // child.
        val textView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_language)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_language)
            )
        // The inflated root must be a ConstraintLayout, or this cast throws.
        val layout = view as ConstraintLayout
        val binding = ItemRowBinding(layout, textView, 1)

        return LanguageViewHolder(binding)
    }
}
