/*
 * Receives API callbacks and spreads them over LiveData and StateFlow streams that screens
 * observe, and starts favorites and site sync work. onResponse records every reply per endpoint
 * and pushes successful payloads to dataFlow. onFailure logs the error, drops the head of the
 * loader queue and publishes the failure on three channels. The job handed in through setJob is
 * cancelled in onCleared.
 */
package app.sync

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiCallback
import app.api.CallerInterface
import app.auth.AuthFlags
import app.data.AppTaskAdapter
import app.data.BaseRepository
import app.data.tables.DomainFilterTable
import app.data.tables.FavoritesTable
import app.data.tables.SiteManagerTable
import app.data.tables.TagsTable
import app.favorites.handlers.ValueProvider
import com.google.gson.Gson
import com.pelsanix.linkprotector.base.data.ApiFailed
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import com.pelsanix.linkprotector.core.favorites.payload.request.FavoriteUpdate
import com.pelsanix.linkprotector.core.sitemanager.payload.request.SiteUpdate
import com.pelsanix.linkprotector.network.NetworkException
import com.pelsanix.linkprotector.network.payload.BaseResponse
import java.io.Serializable
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class BaseViewModel(
    val caller: CallerInterface,
    val siteStore: BaseRepository? = null
) : ViewModel(), ApiCallback {

    val tag = "BASE_VIEW_MODEL"
    // A field, so that its setter does not clash with ApiCallback.setJob on the JVM.
    @JvmField var job: Job? = null
    /**
     * Keyed by endpoint, each value holds the response code and body. Entries build up over time,
     * and a new reply replaces only the entry for its own endpoint.
     */
    val responses = MutableLiveData<HashMap<String, Pair<Int, Any?>>>()
    val statuses = MutableLiveData<Any?>()
    /**
     * Unlike responses, each failure posts a fresh single-entry map, so observers see only the
     * latest failure.
     */
    val failureResults = MutableLiveData<HashMap<String, Pair<Int, NetworkException>>>()
    val states = MutableLiveData<Any?>()
    val subscriptions = MutableLiveData<Any?>()
    val errors = MutableLiveData<ArrayList<String>>()

    /**
     * Starts with a bare Any(), so collectors get a non-null first value that is not a response
     * payload.
     */
    val dataFlow = MutableStateFlow<Any?>(Any())
    val failureFlow = MutableStateFlow(ApiFailed())

    /** Posts a status change (ScreenEventHandler 10) to the screens observing statuses. */
    fun onStatusChanged(value: Boolean?) {
        statuses.postValue(value)
    }

    /**
     * lazyValue casts whatever this provider yields to MutableLiveData, so it must yield one or
     * that getter throws ClassCastException.
     */
    val lazyLiveData = lazy(ValueProvider(13))

    val loaderData = MutableLiveData<LoaderQueueData>()
    /**
     * The same list instance is placed into every LoaderQueueData, so observers see any later
     * change to the queue.
     */
    val loaderQueue = LinkedList<String>()


    /*region internal implementation*/
    override fun onResponse(response: Any?, endpoint: String, code: Int) {
        // Mutates the current map in place and posts the same instance again, so earlier endpoints
        // stay in it.
        val responseMap = responses.value ?: hashMapOf()
        responseMap[endpoint] = Pair(code, response)
        responses.postValue(responseMap)

        // An unchecked cast: any response that is not a BaseResponse throws here, after the raw
        // reply is already recorded in responses.
        val data = response as BaseResponse<Any>
        // Only a successful status with non-null data reaches dataFlow. StateFlow also drops a
        // value equal to the current one.
        if (data.status && data.data != null) {
            this.dataFlow.value = data.data
        }
        if (!AuthFlags.isDemoApp) subscriptions.postValue(data.subscription)
    }

    override fun onFailure(endpoint: String, code: Int, exception: NetworkException) {
        // QuickScan failures are dropped completely: nothing is logged, the loader queue is not
        // popped and no failure is published.
        when (endpoint) {
            "detection/quickScan" -> {}
            else -> {
                Log.e(
                    tag,
                    "onFailure: $endpoint" + "\n" + exception,
                    Throwable(exception)
                )
                dequeueLoader(exception, endpoint, true)
                val failure = ApiFailed(endpoint, code, exception)
                this.failureFlow.value = failure
                failureResults.postValue(hashMapOf(Pair(endpoint, Pair(code, exception))))
            }
        }
    }

    override fun setJob(job: Job) {
        this.job = job
    }

    override fun dequeueLoader(
        error: Exception, endpoint: String, fromReceiver: Boolean
    ) {
        // Removes the head whichever endpoint failed. On an empty queue poll returns null and the
        // post still happens.
        loaderQueue.poll()
        loaderData.postValue(LoaderQueueData(endpoint, loaderQueue, fromReceiver, error))
    }

    /*endregion*/

    /*region base resource methods*/
    override fun onCleared() {
        super.onCleared()

        // viewModelScope work is cancelled by the framework, but a job received through setJob is
        // separate and has to be cancelled here.
        job?.cancel(null)
    }

    fun findSite(domain: String): DomainFilterTable {
        // Falls back to a default row when there is no siteStore or no match. For example, "a.com"
        // with no store yields DomainFilterTable("a.com", false, 0L, 0, 0L, false).
        return siteStore?.run {
            (adapter as AppTaskAdapter).findByDomain(
                domain
            )
        } ?: DomainFilterTable(domain, false, 0L, 0, 0L, false)
    }

    /*region lazyValue APIs*/
    val lazyValue: MutableLiveData<Any?>
        get() = lazyLiveData.value as MutableLiveData<Any?>
    /*endregion*/

    /*region database utils*/
    fun syncUpdates(list: Serializable, t: SyncType, lastSyncId: String, guid: String) {
        when (t) {

            // Deleted favorites send only their id. A tagId missing from the map serializes the
            // string "uncategorized", giving the JSON text "\"uncategorized\"" in the tag field.
            SyncType.FETCH_FAVORITE_TO_SYNC -> {
                // For favorites, list must be a Pair of (List<FavoritesTable>, map of tagId to
                // TagsTable).
                val tagRaw = (list as Pair<*, *>).second as HashMap<String, TagsTable?>
                val toDelete = mutableListOf<String>()
                val dirtyItems = mutableListOf<FavoriteUpdate>()

                val items = list.first as List<FavoritesTable>
                items.forEach { fav ->
                    if (fav.isDeleted) toDelete.add(fav.favId) else dirtyItems.add(
                        FavoriteUpdate(
                            fav.createdTimestamp,
                            fav.favId,
                            fav.lastModified,
                            fav.link,
                            fav.name,
                            Gson().toJson(
                                tagRaw[fav.tagId] ?: "uncategorized"
                            ),
                            guid
                        )
                    )
                }

                // Launches when there is anything to send, and also when lastSyncId is empty (never
                // synced), even with both lists empty: the reply brings the server's items.
                if (toDelete.isNotEmpty() || dirtyItems.isNotEmpty() || lastSyncId.isEmpty()) viewModelScope.launch(
                    Dispatchers.IO,
                    block = SyncFavoritesCall(this, toDelete, lastSyncId, dirtyItems)
                )
            }

            // Uses the same split and launch rule as favorites: deleted rows send only siteId, and
            // the rest send full updates.
            SyncType.FETCH_SITE_TO_SYNC -> {
                // For sites, list is a plain List<SiteManagerTable>, not a Pair.
                val items = list as List<SiteManagerTable>
                val toDelete = mutableListOf<String>()
                val dirtyItems = mutableListOf<SiteUpdate>()

                items.forEach { site ->
                    if (site.isDeleted) toDelete.add(site.siteId) else dirtyItems.add(
                        SiteUpdate(
                            site.isBlocked,
                            site.createdTimestamp,
                            site.lastModified,
                            site.link,
                            site.siteId,
                            guid
                        )
                    )
                }
                if (toDelete.isNotEmpty() || dirtyItems.isNotEmpty() || lastSyncId.isEmpty()) viewModelScope.launch(
                    Dispatchers.IO,
                    block = SyncSitesCall(this, toDelete, lastSyncId, dirtyItems)
                )
            }

            // Notes and passwords have nothing to send from this view model.
            else -> {}
        }
    }

    fun submitDomains(domains: ArrayList<String>, max: Boolean) {
        // Runs on a new CoroutineScope, not viewModelScope, so this work is not cancelled when the
        // view model is cleared.
        CoroutineScope(Dispatchers.IO).launch(
            block = LoadFavoriteItems(domains, this, max)
        )
    }


    /*endregion*/
}
