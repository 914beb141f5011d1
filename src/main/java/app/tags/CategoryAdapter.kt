package app.tags

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.tables.TagsTable
import app.favorites.handlers.ValueProvider
import app.ui.clicks.ActionClickListener
import com.pelsanix.linkprotector.R

/**
 * The tag chips of the favorites screens. A tap selects the tag (ActionClickListener kind 10) and
 * hands its id to [onTagSelected]. On the favorites list (manageRemove) an "All" chip comes first,
 * to remove the filter.
 */
class CategoryAdapter(
    val activity: Activity,
    val tags: MutableList<TagsTable>,
    val container: RecyclerView,
    val onTagSelected: (String) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.TagViewHolder>() {

    var selectedTagId: String = ""

    class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_tag_name)
    }

    fun submitTags(selectedItem: String, manageRemove: Boolean, tags: List<TagsTable>) {
        selectedTagId = selectedItem
        this.tags.clear()
        if (manageRemove) {
            this.tags.add(ValueProvider(6).invoke() as TagsTable)
        }
        this.tags.addAll(tags)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder =
        TagViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_tag_chip, parent, false))

    override fun getItemCount(): Int = tags.size

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val tag = tags[position]
        holder.name.text = tag.name
        val color = try {
            Color.parseColor(tag.colorCode)
        } catch (e: IllegalArgumentException) {
            Color.GRAY
        }
        holder.name.backgroundTintList = ColorStateList.valueOf(color)
        // The selected chip is drawn at full strength, the others faded.
        holder.name.alpha = if (tag.tagId == selectedTagId) 1f else 0.5f
        holder.itemView.setOnClickListener(ActionClickListener(10, this, tag))
    }
}
