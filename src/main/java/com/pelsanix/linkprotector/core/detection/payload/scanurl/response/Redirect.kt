/*
 * Records one redirect hop as a status code and URL. ScanUrlResponse keeps a list of these.
 */
package com.pelsanix.linkprotector.core.detection.payload.scanurl.response

import androidx.annotation.Keep

@Keep
data class Redirect(
    val statusCode: Int,
    val url: String
)
