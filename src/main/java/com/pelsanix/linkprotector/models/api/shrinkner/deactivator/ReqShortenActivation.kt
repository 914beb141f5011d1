package com.pelsanix.linkprotector.models.api.shrinkner.deactivator

import json.JsonName

/**
 * Requests the given status for a single path, sent with token and uid.
 */
data class ReqShortenActivation(
    @JsonName(value = "path") val path: String,
    @JsonName(value = "status") val status: Boolean,
    @JsonName(value = "token") val token: String,
    @JsonName(value = "uid") val uid: String
)
