/*
 * Gson response model holding a destination and a finalUrl string, both read from JSON keys of the
 * same name.
 */
package com.pelsanix.linkprotector.core.urlshortener.model.payload.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Data(
    @SerializedName("destination") val destination: String,
    @SerializedName("finalUrl") val finalUrl: String
)
