package app.sync

import app.network.ApiClient
import com.pelsanix.linkprotector.core.favorites.payload.request.SyncFavoriteRequest
import com.pelsanix.linkprotector.core.favorites.payload.response.SyncFavoriteResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import retrofit2.Call

internal class SyncFavoritesCall(private val repository: BaseViewModel,private val favoriteIds:ArrayList<String>,private val userId:String,private val favorites:ArrayList<Any>) {
    /**
     * Sends all ids and payloads for userId in one bulk request, tagged "data/syncFavorites" for
     * ApiClient.execute. Nothing is sent when siteStore is null.
     */
    suspend operator fun invoke() {
        val userDb = repository.siteStore ?: return
        val favBulkSync: Call<BaseResponse<SyncFavoriteResponse>> = repository.caller.syncNotes(SyncFavoriteRequest(favoriteIds, userId, favorites))
        ApiClient.execute(userDb.primary as ApiClient, favBulkSync, "data/syncFavorites", repository)
    }
}
