package com.pelsanix.linkprotector.core.detection.payload.quickscan.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * bgColor is an Int, so Gson rejects any value above 2147483647; borderColor, a Long, accepts it.
 */
@Keep
data class AdditionalMessage(
    @SerializedName("action")
    val action: String,
    @SerializedName("bgColor")
    val bgColor: Int,
    @SerializedName("borderColor")
    val borderColor: Long,
    @SerializedName("message")
    val message: String,
    @SerializedName("priority")
    val priority: Int
)
