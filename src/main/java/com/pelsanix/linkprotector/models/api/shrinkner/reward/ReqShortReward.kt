package com.pelsanix.linkprotector.models.api.shrinkner.reward

import json.JsonName

/**
 * Only token and uid are sent; nothing else shapes this request.
 */
data class ReqShortReward(
    @JsonName(value = "token") val token: String,
    @JsonName(value = "uid") val uid: String
)
