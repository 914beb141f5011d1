/*
 * Runs one of several UI callbacks chosen by kind, with p1 as the callback argument and ctx1 to
 * ctx3 as captured values whose types depend on kind. Kind 0 moves a graphics layer with list
 * scroll, 1 and 2 fill lazy lists, 3 handles sync responses keyed by endpoint, and any other value
 * handles a link activation response. Each branch casts its inputs directly, so a kind paired with
 * values of other types throws ClassCastException.
 */
package app.detection.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.pelsanix.linkprotector.R
import app.sync.BaseActivity
import app.sync.BaseViewModel
import app.sync.DeleteFavoritesByIds
import app.sync.ReplaceFavorites
import app.sync.siteSyncJob
import com.pelsanix.linkprotector.core.auth.model.payload.login.response.LoginResponse
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import com.pelsanix.linkprotector.core.favorites.payload.response.SyncFavoriteResponse
import com.pelsanix.linkprotector.core.sitemanager.payload.response.SiteManagerSyncResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import app.analytics.AnalyticsEvent
import app.analytics.log
import app.data.tables.FavoritesTable
import app.data.tables.TagsTable
import app.shortener.viewmodel.ShortenerViewModel
import app.urlshortener.ui2.LinkDetailsFragment
import app.urlshortener.ui2.LinkDetailsUnavailableJob
import app.notifications.NotificationHelper.showToast
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashMap

// kind selects which of the shared callbacks this instance runs
internal class UiEventHandler(
    private val ctx1: Any?,
    private val ctx2: Any?,
    private val kind: Int,
    private val ctx3: Any?,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // graphicsLayer { translationY = ... }
                val scope = p1 as GraphicsLayerScope
                val parallaxOffset = ctx1 as Ref.FloatRef
                val listState = ctx2 as LazyListState
                val lastOffset = ctx3 as Ref.IntRef

                // dy is how far the first visible item's scroll offset moved since the previous
                // call. For example, a last offset of 10 and a current offset of 40 give 30, which
                // is added to the running total. Only the offset within the first visible item is
                // compared, so when that item changes, the difference spans two items.
                val dy = (listState.firstVisibleItemScrollOffset - lastOffset.element).toFloat()
                parallaxOffset.element += dy
                // The layer moves at half the accumulated scroll: a total of 30 gives translationY
                // 15.
                scope.translationY = parallaxOffset.element * 0.5f
                // Storing the current offset makes the next call measure only new movement.
                // Without it, the same scroll would be added again on every redraw.
                lastOffset.element = listState.firstVisibleItemScrollOffset
            }

            1 -> {
                // Emits one row per string, with no keys. IndexedItemGetter returns null for every
                // index, so all rows share one content type. AdditionalOptionContent draws each
                // row with the activity and the possibly null response.
                val scope = p1 as LazyListScope
                val items = ctx1 as ArrayList<String>
                val activity = ctx2 as DetailedScanViewActivity
                val response = ctx3 as ScanUrlResponse?
                scope.items(items.size, null, IndexedItemGetter(items, 3)) { index ->
                    AdditionalOptionContent(items, activity, response)(this, index)
                }
            }

            2 -> {
                val scope = p1 as LazyListScope
                val activity = ctx2 as DetailedScanViewActivity
                val selectedIndex = ctx3 as State<Int>
                val response = ctx1 as ScanUrlResponse?
                val redirects = response?.redirects ?: arrayListOf()
                // When response or its redirects is null, the empty fallback list yields zero
                // rows. Otherwise each redirect becomes a row drawn by ListItemContent, which also
                // receives the selected index state.
                scope.items(redirects.size, null, IndexedItemGetter(redirects, 4)) { index ->
                    ListItemContent(1, redirects, activity, response, selectedIndex)(this, index)
                }
            }

            3 -> {
                // pairs maps an endpoint key to a pair whose second value is the parsed response.
                // Each key is handled only when present, so one call can process any mix of the
                // three.
                val pairs = p1 as HashMap<String, Pair<*, *>>
                val activity = ctx1 as BaseActivity
                val appViewModel = ctx2 as BaseViewModel
                val viewModel = ctx3 as BaseViewModel

                if (pairs.containsKey("dashboard/getUserProfileByUid")) {
                    val model = pairs["dashboard/getUserProfileByUid"]?.second as BaseResponse<LoginResponse>
                    // The profile is stored only when the call succeeded, carried data and the
                    // user is still logged in, so a response arriving after logout is ignored. The
                    // key is removed from pairs either way.
                    if (model.status && model.data != null && activity.prefs.isLoggedIn()) {
                        activity.prefs.saveLogin(model.data!!, false)
                    }
                    pairs.remove("dashboard/getUserProfileByUid")
                }

                if (pairs.containsKey("data/syncSites")) {
                    val model = pairs["data/syncSites"]?.second as BaseResponse<*>
                    // Site sync runs on a standalone IO scope only for code 200 with data. Any
                    // other result shows an error built from responseCode and desc.
                    if (model.responseCode == 200 && model.data != null) {
                        CoroutineScope(Dispatchers.IO).launch {
                            appViewModel.siteSyncJob(model as BaseResponse<SiteManagerSyncResponse>, viewModel, activity.applicationContext, activity.prefs)
                        }
                    } else {
                        BaseActivity.showErrorMessage(
                            activity, model.responseCode,
                            Exception(model.desc), activity.window.decorView.rootView
                        )
                    }
                    // Removal goes through the current value of appViewModel.responses rather than
                    // through pairs, and does nothing when that value is null.
                    appViewModel.responses.value?.remove("data/syncSites")
                }

                if (pairs.containsKey("data/syncFavorites")) {
                    val model = pairs["data/syncFavorites"]?.second as BaseResponse<SyncFavoriteResponse>
                    // Code 200 with data leads to the status check: a true status applies the sync
                    // and a false one shows desc as a toast. Any other code shows the error
                    // message.
                    if (model.responseCode == 200 && model.data != null) {
                        if (model.status) {
                            // The logged size counts deletes plus updates; for example, 2 deletes
                            // and 3 updates log "5".
                            AnalyticsEvent.SYNC_FAV.log(
                                "size" to
                                        (model.data!!.deletes.size + model.data!!.updates.size).toString()
                            )
                            // Adds the key to the current errors list and posts it; if errors has
                            // no value, null is posted.
                            appViewModel.errors.postValue(
                                appViewModel.errors.value?.apply { add("data/syncFavorites") }
                            )

                            val deleteList = ArrayList<String>()
                            val favList = ArrayList<FavoritesTable>()
                            val delFavList = ArrayList<TagsTable>()
                            // Each update contributes one tag parsed from its tagId JSON and one
                            // favorite whose tagId comes from that just-added tag. Parsing that
                            // fails or yields null gives an empty TagsTable. This keeps delFavList
                            // and favList aligned by update order.
                            model.data!!.updates.forEach { update ->
                                delFavList.add(
                                    try {
                                        Gson().fromJson(update.tagId, TagsTable::class.java) ?: TagsTable()
                                    } catch (e: Exception) {
                                        TagsTable()
                                    }
                                )
                                val fav = FavoritesTable(
                                    favId = update.favId,
                                    name = update.name,
                                    link = update.link,
                                    tagId = delFavList.last().tagId
                                )
                                fav.isModified = false
                                favList.add(fav)
                            }

                            // deleteList holds the ids the server deleted and goes to
                            // ReplaceFavorites, while DeleteFavoritesByIds receives the parsed
                            // tags in delFavList.
                            model.data!!.deletes.forEach { deleteList.add(it) }
                            // This job and the ReplaceFavorites job run concurrently; each asks for
                            // the list to be reloaded when it has written, so the last one shows both.
                            viewModel.viewModelScope.launch(Dispatchers.IO) {
                                DeleteFavoritesByIds(viewModel, delFavList).invoke()
                                viewModel.lazyValue.postValue(true)
                            }

                            val reset = model.data!!.reset
                            viewModel.viewModelScope.launch(Dispatchers.IO) {
                                ReplaceFavorites(
                                    viewModel, deleteList, favList, reset
                                ).invoke()
                                viewModel.lazyValue.postValue(true)
                            }
                            // apply writes asynchronously, and this runs right after both jobs are
                            // launched, so the last sync id can be stored before the database work
                            // finishes.
                            activity.prefs.editor
                                .putString(
                                    "PREF_FAV_LAST_SYNC",
                                    model.data!!.lastSyncID
                                ).apply()
                        } else {
                            showToast(activity, model.desc)
                        }
                    } else {
                        BaseActivity.showErrorMessage(
                            activity, model.responseCode,
                            Exception(model.desc), activity.window.decorView.rootView
                        )
                    }
                    appViewModel.responses.value?.remove("data/syncFavorites")
                }
            }

            else -> {
                val responses = p1 as HashMap<String, Pair<*, *>>
                val requestedURLs = ctx1 as HashMap<String, Pair<*, *>>
                val fragment = ctx2 as LinkDetailsFragment
                val vm = ctx3 as ShortenerViewModel

                // The key is checked in responses, and the payload is read from responses too.
                if (responses.containsKey("data/shrink/urlActivation")) {
                    val data = responses["data/shrink/urlActivation"]
                    // The unavailable-state job is launched for every activation response, whether
                    // or not the payload is an exception.
                    CoroutineScope(Dispatchers.Main).launch {
                        LinkDetailsUnavailableJob(fragment).invoke(this)
                    }
                    // An Exception payload shows its message, or the deactivate_success text when
                    // the message is null; any other payload shows deactivate_success. Both toasts
                    // need a non-null fragment context, so nothing is shown while the fragment is
                    // detached.
                    if (data?.second is Exception) {
                        fragment.context?.let {
                            val msg = (data!!.second as Exception).message
                                ?: fragment.getString(R.string.deactivate_success)
                            showToast(it, msg)
                        }
                    } else {
                        fragment.context?.let {
                            showToast(
                                it,
                                it.getString(R.string.deactivate_success) ?: fragment.getString(R.string.deactivate_success)
                            )
                        }
                    }
                    // If responses.value is null, null is posted.
                    vm.responses.postValue(
                        vm.responses.value?.apply { remove("data/shrink/urlActivation") }
                    )
                    // The current result is read from fragment.getViewModel() and posted to vm.
                    // Its active flag flips only when the payload is not an exception, so true
                    // becomes false. The result is posted even when it is null or unchanged.
                    val shortenRes = fragment.getViewModel().shortenResult.value
                    if (shortenRes != null && data?.second !is Exception) {
                        shortenRes.active = !shortenRes.active
                    }
                    vm.shortenResult.postValue(shortenRes)
                }
            }
        }
    }
}
