/*
 * One video config entry, pairing a category with a video id read from the "video_id" field.
 */
package com.pelsanix.linkprotector.core.splash.model.activate.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class VideoConfig(
    @SerializedName("category")
    val category: String,
    @SerializedName("video_id")
    val video_id: String
)
