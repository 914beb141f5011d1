/*
 * Gson reply to a status change: the path and its status, plus a numeric responseCode and desc
 * text.
 */
package com.pelsanix.linkprotector.models.api.shrinkner.deactivator

import com.google.gson.annotations.SerializedName as JsonName

data class ResShortenActivation(
    @JsonName(value = "desc") val desc: String,
    @JsonName(value = "path") val path: String,
    @JsonName(value = "status") val status: Boolean,
    @JsonName(value = "responseCode") val responseCode: Int
)
