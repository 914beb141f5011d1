/*
 * Pairs one text-and-icon color value with a list of WarningColor entries.
 */
package com.pelsanix.linkprotector.core.detection.payload.scanurl.response

import androidx.annotation.Keep

@Keep
data class WarningColors(
    val textIconColor: Long,
    val warningColors: List<WarningColor>
)
