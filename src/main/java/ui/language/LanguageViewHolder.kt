/*
 * Row holder that keeps an inflated ItemRowBinding for a RecyclerView adapter.
 */
package ui.language

import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRowBinding

class LanguageViewHolder(val binding: ItemRowBinding) : RecyclerView.ViewHolder(binding.root)
