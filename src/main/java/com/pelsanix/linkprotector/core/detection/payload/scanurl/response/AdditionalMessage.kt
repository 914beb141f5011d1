/*
 * A message with an action, background and border colors, and a priority value.
 */
package com.pelsanix.linkprotector.core.detection.payload.scanurl.response

import androidx.annotation.Keep

@Keep
data class AdditionalMessage(
    val action: String,
    val bgColor: Long,
    val borderColor: Long,
    val message: String,
    val priority: Int
)
