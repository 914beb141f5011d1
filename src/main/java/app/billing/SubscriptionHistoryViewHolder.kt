/*
 * Holds a RecyclerView row's DetailCardBinding, with its root as the item view.
 */
package app.billing

import androidx.recyclerview.widget.RecyclerView
import app.binding.DetailCardBinding

class SubscriptionHistoryViewHolder(val binding: DetailCardBinding) : RecyclerView.ViewHolder(binding.root)
