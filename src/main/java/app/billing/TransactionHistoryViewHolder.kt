/*
 * Holds a RecyclerView row's ImageTextBinding, with its root as the item view.
 */
package app.billing

import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageTextBinding

class TransactionHistoryViewHolder(val binding: ImageTextBinding) : RecyclerView.ViewHolder(binding.root)
