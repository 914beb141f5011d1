/*
 * Handles values observed for the site manager screen, where a fixed ordinal decides what type the
 * value is cast to and which UI or view model step follows. The ordinals cover the loading dialog,
 * ad visibility, the site and URL counts, full list replacement, removal of a single row, the
 * empty state and the result of adding a site. Several branches also request a remote sync of
 * sites through the shared view model. Others ask that view model to refetch all sites.
 */
package sitemanager.ui

import android.view.View
import androidx.lifecycle.viewModelScope
import app.data.tables.SiteManagerTable
import app.di.PrefsManager
import app.di.QuotaKey
import app.notifications.NotificationHelper
import app.sync.BaseActivity
import app.sync.SyncType
import app.util2.ViewUtils
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.url.UrlMatcher
import app.sitemanager.data.CountSitesCoroutine

class SiteManagerCallback(
    @JvmField
    val activity: SiteManagerActivity,
    @JvmField
    val ordinal: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // Each branch casts value to the type its ordinal expects, so a value of the wrong type
        // throws a ClassCastException.
        when (ordinal) {
            6 -> {
                val loaderData = value as LoaderQueueData
                loaderData.endpoint
                // An empty queue means no load is pending, so the loading dialog is dismissed and
                // told whether the load ended in error. A non-empty queue shows the dialog.
                if (loaderData.queue.isEmpty()) {
                    loaderData.endpoint
                    BaseActivity.dismissLoading(activity, loaderData.isFromError)
                } else {
                    loaderData.endpoint
                    BaseActivity.showLoadingDialog(activity)
                }
            }
            0 -> {
                // Only true hides the reward card, the native ad and the top layout. False leaves
                // them as they are, and nothing in this branch shows them again.
                if (value as Boolean) {
                    activity.binding.adTemplate.clReward.setVisibility(View.GONE)
                    activity.binding.adTemplate.incNativeAd.setVisibility(View.GONE)
                    activity.binding.adTemplate.layoutTop.setVisibility(View.GONE)
                }
            }
            3 -> {
                val totalSites = value as Int
                activity.syncRemoteData(listOf(SyncType.FETCH_SITE_TO_SYNC), activity.viewModel, false)
                val binding2 = activity.binding
                val isPremium = activity.isPremium()
                val adTemplate = binding2.adTemplate
                // The reward card fades in only for non-premium users with fewer than 20 sites.
                // For example, 19 sites shows it and 20 hides it.
                if (!isPremium && totalSites < 20) {
                    ViewUtils.fadeIn(adTemplate.clReward)
                } else {
                    ViewUtils.fadeOut(adTemplate.clReward)
                }
                adTemplate.headline.setText(totalSites.toString())
                val viewModel = activity.viewModel
                // The follow-up work is launched on Dispatchers.Default in the view model's scope,
                // so it runs off the main thread and ends when that scope is cancelled.
                viewModel.viewModelScope.launch(Dispatchers.Default) { CountSitesCoroutine(viewModel) }
            }
            4 -> {
                val totalUrlCount = value as Int
                activity.syncRemoteData(listOf(SyncType.FETCH_SITE_TO_SYNC), activity.viewModel, false)
                // The URL count fills the ad template's body text, after the same sync request
                // that the site count branch makes.
                activity.binding.adTemplate.body.setText(totalUrlCount.toString())
            }
            7 -> {
                if (value as Boolean) {
                    // Only true posts false to the lazy value and triggers a full refetch of the
                    // sites.
                    activity.viewModel.lazyValue.postValue(false)
                    activity.viewModel.fetchAllSites()
                }
            }
            2 -> {
                val table = value as SiteManagerTable?
                val adapter = activity.dialogHolder
                if (adapter != null) {
                    val items = adapter.items
                    // indexOf relies on the table's equality, and a null value throws here when an
                    // adapter exists. An entry that is not in the list gives -1, so no row is
                    // removed.
                    val index = items.indexOf(table!!)
                    if (index >= 0 && items.size > index) {
                        items.removeAt(index)
                        adapter.notifyItemRemoved(index)
                        // The rows after the removed one move up, so their positions are
                        // refreshed. For example, removing index 2 from five items leaves four and
                        // refreshes two rows starting at index 2.
                        adapter.notifyItemRangeChanged(index, items.size - index)
                        adapter.toggleEmptyView(items.size)
                    }
                }
            }
            5 -> {
                val intValue = value as Int
                val activityBinding = activity.binding
                val bindingRecyclerView = activityBinding.recyclerView
                val bindingEmpty = activityBinding.emptyView
                // A positive count shows the list and hides the empty view, while zero or a
                // negative count does the reverse.
                if (intValue > 0) {
                    bindingEmpty.root.setVisibility(View.GONE)
                    bindingRecyclerView.setVisibility(View.VISIBLE)
                } else {
                    bindingEmpty.root.setVisibility(View.VISIBLE)
                    bindingRecyclerView.setVisibility(View.GONE)
                }
            }
            1 -> {
                val sites = value as ArrayList<SiteManagerTable>?
                activity.syncRemoteData(listOf(SyncType.FETCH_SITE_TO_SYNC), activity.viewModel, false)
                val adapter = activity.dialogHolder
                // The list is replaced whenever an adapter exists, so changed entries are always
                // applied. A null list throws when an adapter exists.
                if (adapter != null) {
                    val items = adapter.items
                    items.clear()
                    items.addAll(sites!!)
                    adapter.notifyDataSetChanged()
                    adapter.toggleEmptyView(items.size)
                }
            }
            else -> {
                val table = value as SiteManagerTable?

                if (table == null) {
                    val fragment = activity.serviceDialog
                    val button = fragment.binding.btnBlockUrl
                    button.setEnabled(true)
                    button.setClickable(true)
                    val domain = UrlMatcher().match(fragment.binding.editText.text.toString()).domain
                    NotificationHelper.showToast(
                        activity = activity,
                        message = activity.getString(R.string.service_failed_for_url, domain ?: "")
                    )
                    return
                }
                // On success the dialog is closed if it is still showing. A non-premium user then
                // loses one quota unit and the new value is republished, and the list is refetched
                // for every user.
                if (activity.serviceDialog.isVisible()) {
                    activity.serviceDialog.dismiss()
                }
                val isPremium = activity.isPremium()
                if (!isPremium) {
                    val decrementQuota = PrefsManager.decrementQuota(
                        prefs = activity.prefs,
                        quotaKey = QuotaKey.SITE_MANAGER_QUOTA
                    )
                    activity.viewModel.detailLiveData.postValue(decrementQuota)
                }
                activity.viewModel.fetchAllSites()
            }
        }
    }
}
