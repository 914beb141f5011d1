/*
 * Gson reply to a reward request: createdLinks and updatedLimit counts, a currentTime held as
 * Long, a numeric responseCode and desc text.
 */
package com.pelsanix.linkprotector.models.api.shrinkner.reward

import com.google.gson.annotations.SerializedName as JsonName

data class ResShortReward(
    @JsonName(value = "createdLinks") val createdLinks: Int,
    @JsonName(value = "currentTime") val currentTime: Long,
    @JsonName(value = "desc") val desc: String,
    @JsonName(value = "responseCode") val responseCode: Int,
    @JsonName(value = "updatedLimit") val updatedLimit: Int
)
