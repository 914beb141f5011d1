/*
 * Handles clicks on the create-favorite screen. Type 0 builds and shows the add-tag dialog, and
 * any other type finishes the activity. For type 0 it inflates the tag layout and checks each
 * required child view in turn. It then wraps the card root, button, name field and color grid in a
 * PanelBinding and passes that binding to a type-0 DialogClickListener, which validates and saves
 * the tag. It reads activity.addTagDialog and activity.colorsAdapter, so CreateFavoriteSetupJob
 * must have assigned both first.
 */
package app.favorites.handlers

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.PanelBinding
import app.dialogs.setTransparentBackground
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity

/** Handles tag creation or activity completion based on [type]. */
internal class AddTagClickListener(
    private val activity: CreateFavoriteActivity,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val dialog = activity.addTagDialog
                // The layout is inflated without a parent because it becomes the dialog's content
                // through setContentView further down.
                val root = dialog.layoutInflater.inflate(R.layout.layout_create_tag, null, false)
                // Last looked-up view id, reported if that view is missing.
                var missingId = R.id.btnCreateTag
                // Each lookup first records its id in missingId. If a lookup returns null, the
                // nested ifs fall through to the throw, which names that id. For example, if the
                // button exists but etTagName does not, the error names etTagName.
                val primary = ViewBindings.findChildViewById<AppCompatButton>(root, R.id.btnCreateTag)
                if (primary != null) {
                    missingId = R.id.etTagName
                    val secondary = ViewBindings.findChildViewById<EditText>(root, R.id.etTagName)
                    if (secondary != null) {
                        missingId = R.id.rvColors
                        val tertiary = ViewBindings.findChildViewById<RecyclerView>(root, R.id.rvColors)
                        if (tertiary != null) {
                            missingId = R.id.tvHeading
                            // The heading and the two labels are only checked for presence. They
                            // are not kept in the binding.
                            if (ViewBindings.findChildViewById<TextView>(root, R.id.tvHeading) != null) {
                                missingId = R.id.tvNameLabel
                                if (ViewBindings.findChildViewById<TextView>(root, R.id.tvNameLabel) != null) {
                                    missingId = R.id.tvColorLabel
                                    if (ViewBindings.findChildViewById<TextView>(root, R.id.tvColorLabel) != null) {
                                        // The layout root is assumed to be a CardView. Any other
                                        // root type throws ClassCastException here.
                                        val cardView = root as CardView
                                        val binding = PanelBinding(cardView, primary, secondary, tertiary)
                                        setTransparentBackground(dialog)

                                        tertiary.adapter = activity.colorsAdapter
                                        // The color swatches are laid out in a grid of five
                                        // columns.
                                        tertiary.layoutManager = GridLayoutManager(activity.baseContext, 5)

                                        primary.setOnClickListener(DialogClickListener(
                                            binding,
                                            activity, 0, dialog
                                        ))

                                        dialog.setContentView(cardView)
                                        // The previous color choice is cleared, so
                                        // createTagListener rejects a save until a color is picked
                                        // during this opening of the dialog.
                                        activity.colorsAdapter.selectedColor = ""
                                        dialog.show()
                                        // Returning here skips the missing-view error below.
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
                // This point is reached only when one of the lookups above returned null.
                val resourceName = root.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            else -> activity.finish()
        }
    }
}
