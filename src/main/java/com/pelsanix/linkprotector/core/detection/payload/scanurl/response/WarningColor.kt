/*
 * Pairs a background color, stored as a Long, with an integer index.
 */
package com.pelsanix.linkprotector.core.detection.payload.scanurl.response

import androidx.annotation.Keep

@Keep
data class WarningColor(
    val backgroundColor: Long,
    val index: Int
)
