package app.favorites

import androidx.recyclerview.widget.RecyclerView
import app.binding.PanelBinding

/** A favorite's grid cell: the favicon in primary, the name in secondary. */
class FavoriteViewHolder(val binding: PanelBinding) : RecyclerView.ViewHolder(binding.root)
