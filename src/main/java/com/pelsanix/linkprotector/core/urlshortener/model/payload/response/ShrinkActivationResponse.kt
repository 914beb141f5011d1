/*
 * Gson response echoing a path and its boolean status, the same fields as the activation request
 * without uid.
 */
package com.pelsanix.linkprotector.core.urlshortener.model.payload.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ShrinkActivationResponse(
    @SerializedName("path") val path: String,
    @SerializedName("status") val status: Boolean
)
