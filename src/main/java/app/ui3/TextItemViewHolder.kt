package app.ui3

import androidx.recyclerview.widget.RecyclerView
import app.binding.TextPairBinding

/** A setup-requirement row of TextItemAdapter. */
class TextItemViewHolder(val binding: TextPairBinding) : RecyclerView.ViewHolder(binding.root)
