/*
 * Holds the page details reported for a scanned link. It nests SocialMedia and is carried in
 * ScanUrlResponse's metadata field.
 */
package com.pelsanix.linkprotector.core.detection.payload.scanurl.response

import androidx.annotation.Keep

@Keep
data class Metadata(
    val ageRating: String,
    val description: String,
    val meta: String,
    val title: String,
    val links: ArrayList<String>,
    val social: SocialMedia,
    val article: Boolean
)
