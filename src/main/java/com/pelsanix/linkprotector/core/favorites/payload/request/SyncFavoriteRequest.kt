/*
 * Gson request body pairing favorite updates and untyped deletes with a lastSyncID string.
 */
package com.pelsanix.linkprotector.core.favorites.payload.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SyncFavoriteRequest(
    @SerializedName("deletes") val deletes: List<Any>,
    @SerializedName("lastSyncID") val lastSyncID: String,
    @SerializedName("updates") val updates: List<FavoriteUpdate>
)
