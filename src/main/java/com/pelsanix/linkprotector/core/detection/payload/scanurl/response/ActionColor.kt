/*
 * Light and dark color pairs for the action and title areas, each held as a Long.
 */
package com.pelsanix.linkprotector.core.detection.payload.scanurl.response

import androidx.annotation.Keep

@Keep
data class ActionColor(
    val actionsBackgroundColor: Long,
    val actionsBackgroundColorDark: Long,
    val actionsIconsColor: Long,
    val actionsIconsColorDark: Long,
    val titleBackgroundColor: Long,
    val titleBackgroundColorDark: Long,
    val titleTextColor: Long,
    val titleTextColorDark: Long
)
