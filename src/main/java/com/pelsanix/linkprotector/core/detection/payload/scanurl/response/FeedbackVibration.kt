/*
 * Whether vibration feedback is enabled, plus its duration value.
 */
package com.pelsanix.linkprotector.core.detection.payload.scanurl.response

import androidx.annotation.Keep

@Keep
data class FeedbackVibration(
    val duration: Int,
    val vibrationEnabled: Boolean
)
