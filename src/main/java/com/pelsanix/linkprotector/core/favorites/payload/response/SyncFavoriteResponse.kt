/*
 * Gson-read reply carrying deletes as strings, updates as FavoriteUpdate records, a lastSyncID and
 * a reset flag.
 */
package com.pelsanix.linkprotector.core.favorites.payload.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.pelsanix.linkprotector.core.favorites.payload.request.FavoriteUpdate

/**
 * This reuses the request's FavoriteUpdate type, so updates have one record shape in both
 * directions.
 */
@Keep
data class SyncFavoriteResponse(
    @SerializedName("deletes") val deletes: List<String>,
    @SerializedName("lastSyncID") val lastSyncID: String,
    @SerializedName("updates") val updates: List<FavoriteUpdate>,
    @SerializedName("reset") val reset: Boolean
)
