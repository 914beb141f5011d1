package app.ui3

import androidx.recyclerview.widget.RecyclerView
import app.binding.ImagePairBinding

/** A protected-browser row of AppListAdapter. */
class AppViewHolder(val binding: ImagePairBinding) : RecyclerView.ViewHolder(binding.root)
