/*
 * Holds one detection response entry as icon, value and title strings.
 */
package com.velrirel.linkprotector.endpoints.detection.payload.response

import androidx.annotation.Keep

@Keep
data class AdditionalData(
    val icon: String,
    val value: String,
    val title: String
)
