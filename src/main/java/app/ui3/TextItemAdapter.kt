/*
 * Shows each AttentionDialogState as a row with its title and message, and routes taps on the row
 * to a ClickDispatcher built from that state and 19.
 */
package app.ui3

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding.TextPairBinding
import app.detection.ui.ClickDispatcher

import app.dialogs.AttentionDialogState

class TextItemAdapter(
    private val items: ArrayList<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TextItemViewHolder(TextPairBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = (holder as TextItemViewHolder).binding
        // Items are held as Any, so each must be an AttentionDialogState or binding throws
        // ClassCastException.
        val app = items[position] as AttentionDialogState
        binding.text2.text = app.title
        binding.text1.text = app.message

        // Rebinding a recycled holder replaces its previous listener with one for the current
        // item.
        binding.root.setOnClickListener(
            ClickDispatcher(app, 19)
        )

    }
}
