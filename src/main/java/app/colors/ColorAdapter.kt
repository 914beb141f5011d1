/*
 * Displays each color string in mColors as one RecyclerView item, tinting the image through
 * ImageLoader and showing the check image only on the item equal to selectedColor.
 */
package app.colors

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImagePairBinding
import app.image.ImageLoader
import app.ui.clicks.ActionClickListener
import java.util.Locale

internal class ColorAdapter(ctx: Context, val mColors: Array<String>) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private val LOG_TAG = ColorAdapter::class.java.simpleName.uppercase(
    Locale.ROOT
  )
  /**
   * Setting it does not redraw rows; the caller must notify the adapter so bound items re-evaluate
   * the mark.
   */
  var selectedColor = ""

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val binding = ImagePairBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return ColorViewHolder(binding)
  }

  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
    val holder = viewHolder as ColorViewHolder
    val color = mColors[position]
    val selected = selectedColor == color
    with(holder.binding) {
      ivSelected.isVisible = selected
      // Set on every bind, so a recycled view reports the color of its current position.
      ivColor.setOnClickListener(ActionClickListener(16, this@ColorAdapter, color))
      ImageLoader.applyColor(ivColor, color)
    }
  }

  override fun getItemCount() = mColors.size
}
