/*
 * Holds the video config list from an activation reply, which is empty when the object is built
 * without one.
 */
package com.pelsanix.linkprotector.core.splash.model.activate.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ConfigResponse(
    @SerializedName("videoConfig")
    val videoConfig: ArrayList<VideoConfig> = ArrayList()
)
