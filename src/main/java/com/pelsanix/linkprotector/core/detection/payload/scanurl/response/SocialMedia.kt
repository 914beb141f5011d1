/*
 * Social handles found for a page, plus a stored count. Metadata nests this type.
 */
package com.pelsanix.linkprotector.core.detection.payload.scanurl.response

import androidx.annotation.Keep

@Keep
data class SocialMedia(
    val handles: ArrayList<String>,
    val howManyHandlesContainsDomain: Int
)
