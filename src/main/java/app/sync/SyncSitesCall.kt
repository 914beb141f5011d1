package app.sync

import app.network.ApiClient
import com.pelsanix.linkprotector.core.sitemanager.payload.request.SiteUpdate
import com.pelsanix.linkprotector.core.sitemanager.payload.request.SiteManagerSyncRequest
import com.pelsanix.linkprotector.core.sitemanager.payload.response.SiteManagerSyncResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import kotlinx.coroutines.CoroutineScope
import retrofit2.Call

internal class SyncSitesCall(private val repository: BaseViewModel,private val siteIds:List<String>,private val lastSyncId:String,private val sites:List<SiteUpdate>) : suspend (CoroutineScope) -> Unit {
    /**
     * Sends all site ids and payloads since lastSyncId in one bulk request, tagged "data/syncSites" for
     * ApiClient.execute. Nothing is sent when siteStore is null.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val userDb = repository.siteStore ?: return
        val siteBulkSync: Call<BaseResponse<SiteManagerSyncResponse>> = repository.caller.syncSites(SiteManagerSyncRequest(siteIds, lastSyncId, sites))
        ApiClient.execute(userDb.primary as ApiClient, siteBulkSync, "data/syncSites", repository)
    }
}
