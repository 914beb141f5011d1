/*
 * Gathers the full result of a URL scan into one immutable data class, nesting Metadata, Redirect
 * and the other payload types. Every property is non-null, so each must be given when building it.
 */
package com.pelsanix.linkprotector.core.detection.payload.scanurl.response

import androidx.annotation.Keep
import com.velrirel.linkprotector.endpoints.detection.payload.response.AdditionalData

@Keep
data class ScanUrlResponse(
    val actionColor: ActionColor,
    val additionalMessages: List<AdditionalMessage>,
    val born: Long,
    val daScore: Int,
    val destination: String,
    val feedbackVibration: FeedbackVibration,
    val finalResult: String,
    val governmentSite: Boolean,
    val ipAddress: Boolean,
    val likeDislike: LikeDislike,
    val metadata: Metadata,
    val redirects: List<Redirect>,
    val redirectsCount: Int,
    val resultMessage: String,
    val scanId: String,
    val source: String,
    val warningColors: WarningColors,
    val isAdult: Boolean,
    val additionalData: ArrayList<AdditionalData>
)
