package app.sync

import app.network.ApiClient
import com.pelsanix.linkprotector.core.favorites.payload.request.FavoriteUpdate
import com.pelsanix.linkprotector.core.favorites.payload.request.SyncFavoriteRequest
import com.pelsanix.linkprotector.core.favorites.payload.response.SyncFavoriteResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import kotlinx.coroutines.CoroutineScope
import retrofit2.Call

internal class SyncFavoritesCall(private val repository: BaseViewModel,private val favoriteIds:List<String>,private val lastSyncId:String,private val favorites:List<FavoriteUpdate>) : suspend (CoroutineScope) -> Unit {
    /**
     * Sends all ids and payloads since lastSyncId in one bulk request, tagged "data/syncFavorites" for
     * ApiClient.execute. Nothing is sent when siteStore is null.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val userDb = repository.siteStore ?: return
        val favBulkSync: Call<BaseResponse<SyncFavoriteResponse>> = repository.caller.syncNotes(SyncFavoriteRequest(favoriteIds, lastSyncId, favorites))
        ApiClient.execute(userDb.primary as ApiClient, favBulkSync, "data/syncFavorites", repository)
    }
}
