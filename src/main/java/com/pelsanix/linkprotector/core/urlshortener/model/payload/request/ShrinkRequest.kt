/*
 * Gson request body holding custPath, destination and uid, each sent under the same JSON key as
 * its property.
 */
package com.pelsanix.linkprotector.core.urlshortener.model.payload.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ShrinkRequest(
    @SerializedName("custPath") val custPath: String,
    @SerializedName("destination") val destination: String,
    @SerializedName("uid") val uid: String
)
