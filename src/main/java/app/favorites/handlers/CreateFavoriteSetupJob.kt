/*
 * Prepares CreateFavoriteActivity. It creates the add-tag dialog and the color adapter, sets the
 * toolbar title and icon action, attaches the tags adapter to a wrapping flexbox list, and
 * prefills the form from a "CREATE_URL" extra. It must run before AddTagClickListener type 0 is
 * clicked, because that listener reads addTagDialog and colorsAdapter. Nothing in the body
 * suspends, and its view calls need the main thread.
 */
package app.favorites.handlers

import android.app.Dialog
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageTextBinding
import app.colors.ColorAdapter
import app.url.UrlMatcher
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import kotlinx.coroutines.CoroutineScope

/** Sets up dialog, adapters, and views for [com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity]. */
internal class CreateFavoriteSetupJob(
    private val activity: CreateFavoriteActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A new Dialog is created on each run and replaces any earlier one.
        activity.addTagDialog = Dialog(activity)
        val context = activity.baseContext

        // The swatch values come from the R.array.tag_colors string array. The adapter's
        // selectedColor holds the chosen entry.
        activity.colorsAdapter = ColorAdapter(
            context,
            activity.resources.getStringArray(R.array.tag_colors)
        )

        val binding = activity.binding
        val toolbar = binding.toolbar as ImageTextBinding
        (toolbar.titleView as TextView).text = activity.getString(R.string.lbl_select_tags)
        (toolbar.iconView as ImageView).setOnClickListener(AddTagClickListener(activity, 1))

        val adapter = activity.tagsAdapter
        val recyclerView = binding.tagsList as RecyclerView
        recyclerView.adapter = adapter

        // Tags flow in rows that wrap, left-aligned.
        val lm = FlexboxLayoutManager(activity)
        lm.flexWrap = FlexWrap.WRAP

        recyclerView.layoutManager = lm

        // A missing extra is treated like an empty string, which skips the prefill.
        var url = activity.intent.getStringExtra("CREATE_URL") ?: ""
        if (url.isNotEmpty()) {
            val formBinding = activity.binding
            // The name field gets the parsed domain, and the link field gets the full URL
            // unchanged.
            val shortUrl = UrlMatcher().parse(url)
            (formBinding.topSection as EditText).setText(shortUrl.domain)
            (formBinding.linkInput as EditText).setText(url)
        }
    }
}
