/*
 * Applies results to FavoritesActivity by type. Type 0 drives the loading indicator. Type 1
 * removes a deleted favorite. Type 2 hides the ad template once activated. Type 3 applies a tag
 * filter. Type 4 switches between the lists and the empty state. Type 5 replaces the whole list.
 * Other types submit tags using the current filter. Each branch casts result to its expected kind,
 * so a mismatched value throws ClassCastException.
 */
package app.favorites.handlers

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.binding.AdTemplateBinding
import app.binding.SimpleRowBinding
import app.data.tables.FavoritesTable
import app.data.tables.TagsTable
import app.favorites2.FetchFavoritesByTag
import app.notifications.NotificationHelper.showToast
import app.sync.BaseActivity
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import com.pelsanix.linkprotector.core.favorites.view.FavoritesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Handles [com.pelsanix.linkprotector.core.favorites.view.FavoritesActivity] results based on [type]. */
class FavoritesResultHandler(
    private val activity: FavoritesActivity,
    private val type: Int
) : Function1<Any?, Unit> {

    override fun invoke(result: Any?) {
        when (type) {
            0 -> {
                val data = result as LoaderQueueData
                data.endpoint
                // An empty queue means no loads are pending, so the indicator is dismissed.
                // isFromError is passed on.
                if (data.queue.isEmpty()) {
                    data.endpoint
                    BaseActivity.dismissLoading(activity, data.isFromError)
                } else {
                    data.endpoint
                    BaseActivity.showLoading(activity)
                }
            }
            1 -> {
                // The pair is later found in the adapter list by equality, not by identity.
                val item = result as Pair<FavoritesTable, TagsTable>
                val fragment: Fragment? = activity.favoriteDialog
                // The sheet is dismissed unless it is hidden. When favoriteDialog is null, the safe
                // call makes this a no-op.
                if (fragment == null || !fragment.isHidden) {
                    activity.favoriteDialog?.dismiss()
                }

                activity.favsAdapter.let {
                    // The index is looked up before removal. The later notifications tell the view
                    // which rows moved. For example, with 5 items, removing index 1 calls
                    // notifyItemRemoved(1), then notifyItemRangeChanged(1, 4).
                    val index = it.items.indexOf(item)
                    it.items.removeAt(index)
                    it.notifyItemRemoved(index)
                    it.notifyItemRangeChanged(index, it.items.size)
                    // The new item count is passed on so the adapter can decide whether the list
                    // is now empty.
                    it.toggleEmptyView(it.items.size)
                    showToast(it.context, it.context.getString(R.string.status_fav_deleted))
                }
            }
            2 -> {
                val isActivated = result as Boolean
                // A false value leaves the ad views as they are.
                if (isActivated) {
                    (activity.binding.topSection as AdTemplateBinding).layoutBottom.visibility = View.GONE
                    (activity.binding.topSection as AdTemplateBinding).templateView.visibility = View.GONE
                    (activity.binding.topSection as AdTemplateBinding).layoutTop.visibility = View.GONE
                }
            }
            3 -> {
                val tag = result as String
                // The filter is stored first, so later tag submissions in the final branch keep it
                // selected.
                activity.selectedFilter = tag
                // Only the exact, case-sensitive string "All" reloads every favorite. Any other
                // value fetches by tag on the IO dispatcher.
                if (tag != "All") {
                    val viewModel = activity.viewModel
                    viewModel.viewModelScope.launch(Dispatchers.IO) { FetchFavoritesByTag(viewModel, tag) }
                } else {
                    activity.viewModel.loadFavorites()
                }
                AnalyticsLogger.log(AnalyticsEvent.TAG_SORT_BY)
            }
            4 -> {
                val visibility = result as Int
                val binding = activity.binding
                val recyclerView = binding.listView as RecyclerView
                val list = binding.tagsList as RecyclerView
                val layout = binding.emptyState as SimpleRowBinding
                // A value of 0 or below shows the empty state and hides both lists. A value of 3,
                // for example, shows both lists and hides the empty state.
                if (visibility > 0) {
                    layout.root.visibility = View.GONE
                    list.visibility = View.VISIBLE
                    recyclerView.visibility = View.VISIBLE
                } else {
                    layout.root.visibility = View.VISIBLE
                    list.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                }
            }
            5 -> {
                val data = result as List<Pair<FavoritesTable, TagsTable>>
                activity.favsAdapter.let {
                    // The adapter's existing list is refilled in place rather than replaced, and
                    // then fully redrawn.
                    it.items.clear()
                    it.items.addAll(data)
                    it.notifyDataSetChanged()
                    it.toggleEmptyView(it.items.size)
                }
            }
            else -> {
                val tags = result as List<TagsTable>
                // Removal is turned on here, while the create screen turns it off.
                activity.tagsAdapter.submitTags(selectedItem = activity.selectedFilter, manageRemove = true, tags)
            }
        }
    }
}
