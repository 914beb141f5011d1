/*
 * Records a failed API call, using -1 when no response code exists.
 */
package com.pelsanix.linkprotector.base.data

import androidx.annotation.Keep

@Keep
data class ApiFailed(
    val endpoint: String = "",
    val responseCode: Int = -1,
    val reason: Exception = Exception("")
)
