package app.colors

import androidx.recyclerview.widget.RecyclerView
import app.binding.ImagePairBinding

/** A colour swatch of the create-tag dialog. */
class ColorViewHolder(val binding: ImagePairBinding) : RecyclerView.ViewHolder(binding.root)
