/*
 * Routes results delivered to CreateFavoriteActivity by type. Type 0 takes LoaderQueueData and
 * shows or dismisses the loading indicator. Type 1 takes a tag list for the tags adapter. Any
 * other type takes an existing favorite paired with its tag and fills the form for editing. Each
 * branch casts result to its own expected kind, so a mismatched value throws ClassCastException.
 */
package app.favorites.handlers

import android.widget.EditText
import app.data.tables.FavoritesTable
import app.data.tables.TagsTable
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import app.sync.BaseActivity
import com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity

/** Handles [com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity] results based on [type]. */
internal class CreateFavoriteResultHandler(
    private val activity: CreateFavoriteActivity,
    private val type: Int
) : Function1<Any?, Unit> {

    override fun invoke(result: Any?) {
        when (type) {
            0 -> {
                val data = result as LoaderQueueData
                data.endpoint
                // An empty queue means no loads are pending. isFromError is passed on to
                // dismissLoading.
                if (data.queue.isEmpty()) {
                    data.endpoint
                    BaseActivity.dismissLoading(activity, data.isFromError)
                } else {
                    data.endpoint
                    BaseActivity.showLoading(activity)
                }
            }
            1 -> {
                val tags = result as List<TagsTable>
                // "uncategorized" is preselected, and tag removal is turned off on this screen.
                activity.tagsAdapter.submitTags(selectedItem = "uncategorized", manageRemove = false, tags)
            }
            else -> {
                val (favoritesTable, _) = result as Pair<FavoritesTable, TagsTable>
                // The tag half of the pair is ignored. The selected tag comes from the favorite's
                // tagId instead.
                activity.oldFavorite = favoritesTable
                activity.tagsAdapter.selectedTagId = activity.oldFavorite.tagId
                // A full refresh is needed because changing selectedTagId alone does not redraw
                // the tag chips.
                activity.tagsAdapter.notifyDataSetChanged()
                (activity.binding.topSection as EditText).setText(activity.oldFavorite.name)
                (activity.binding.linkInput as EditText).setText(activity.oldFavorite.link)
            }
        }
    }
}
