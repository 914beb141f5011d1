/*
 * Gson request body pairing a path with a boolean status and a uid; @Keep preserves the names
 * under shrinking.
 */
package com.pelsanix.linkprotector.core.urlshortener.model.payload.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RequestLinkActivation(
    @SerializedName("path") val path: String,
    @SerializedName("status") val status: Boolean,
    @SerializedName("uid") val uid: String
)
