package com.pelsanix.linkprotector.core.detection.payload.scanurl.request.likedislike

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

// Request model for like/dislike
@Keep
data class LikeDislikeRequest(
    @SerializedName("domain") val domain: String,
    @SerializedName("uid") val uid: String
)
