/*
 * Request model whose four properties Gson writes under the keys given by each @SerializedName.
 */
package com.pelsanix.linkprotector.models.api.vcodeapi

import com.google.gson.annotations.SerializedName

/**
 * This is a plain class, not a data class, so equality compares references.
 */
class UpdateHandlerReq(
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("versionName")
    val versionName: String,
    @SerializedName("versionCode")
    val versionCode: Int,
    @SerializedName("country")
    val country: String
)
