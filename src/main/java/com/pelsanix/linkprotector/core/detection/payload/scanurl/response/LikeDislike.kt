/*
 * Like and dislike counts held as strings, plus a status code.
 */
package com.pelsanix.linkprotector.core.detection.payload.scanurl.response

import androidx.annotation.Keep

@Keep
data class LikeDislike(
    val dislikes: String,
    val likes: String,
    val status: Int
)
