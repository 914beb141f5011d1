/*
 * Holds one ad-click timestamp in milliseconds, serialized by Gson as timeInMillis.
 */
package com.pelsanix.linkprotector.utils.fraudprevention

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserAdClickLogItem(
    @SerializedName("timeInMillis")
    val timeInMillis: Long
)
