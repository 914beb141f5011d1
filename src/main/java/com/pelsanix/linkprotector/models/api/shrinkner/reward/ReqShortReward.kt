/*
 * Gson request body carrying only the caller's token and uid for a reward query.
 */
package com.pelsanix.linkprotector.models.api.shrinkner.reward

import com.google.gson.annotations.SerializedName as JsonName

data class ReqShortReward(
    @JsonName(value = "token") val token: String,
    @JsonName(value = "uid") val uid: String
)
