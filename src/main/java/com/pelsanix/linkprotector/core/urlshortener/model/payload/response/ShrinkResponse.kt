/*
 * Gson response with a destination; the JSON key finalUrl is read into the property named path.
 */
package com.pelsanix.linkprotector.core.urlshortener.model.payload.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ShrinkResponse(
    @SerializedName("destination") val destination: String,
    @SerializedName("finalUrl") val path: String
)
