/*
 * Gson-mapped sync reply with the same deletes, lastSyncID and updates fields as the request, plus
 * a reset flag; its updates reuse the request's SiteUpdate type.
 */
package com.pelsanix.linkprotector.core.sitemanager.payload.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.pelsanix.linkprotector.core.sitemanager.payload.request.SiteUpdate

@Keep
data class SiteManagerSyncResponse(
    @SerializedName("deletes")
    val deletes: List<String>,
    @SerializedName("lastSyncID")
    val lastSyncID: String,
    @SerializedName("updates")
    val updates: List<SiteUpdate>,
    @SerializedName("reset")
    val reset: Boolean
)
