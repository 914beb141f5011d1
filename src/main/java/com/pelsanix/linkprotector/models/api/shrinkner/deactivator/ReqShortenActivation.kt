/*
 * Gson request body that sets a boolean status for one shortened path, sent with the caller's
 * token and uid.
 */
package com.pelsanix.linkprotector.models.api.shrinkner.deactivator

import com.google.gson.annotations.SerializedName as JsonName

data class ReqShortenActivation(
    @JsonName(value = "path") val path: String,
    @JsonName(value = "status") val status: Boolean,
    @JsonName(value = "token") val token: String,
    @JsonName(value = "uid") val uid: String
)
