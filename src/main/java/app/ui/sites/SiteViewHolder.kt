package app.ui.sites

import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageTextBinding

/** A site manager row: delete icon, favicon and the blocked switch. */
class SiteViewHolder(val binding: ImageTextBinding) : RecyclerView.ViewHolder(binding.root)
