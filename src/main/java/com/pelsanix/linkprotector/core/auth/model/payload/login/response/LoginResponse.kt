/*
 * Holds the login response that Gson reads from JSON, filling each property from the key named in
 * its SerializedName annotation, including a nested ConfigResponse.
 */
package com.pelsanix.linkprotector.core.auth.model.payload.login.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.pelsanix.linkprotector.core.splash.model.activate.response.ConfigResponse

/**
 * Keep stops code shrinking from removing or renaming this class, which Gson's reflection needs.
 * encryptionKey, config and subscriptionPacksHistory are var, so they can be reassigned after
 * parsing. Only config is declared nullable.
 */
@Keep
data class LoginResponse(
    @SerializedName("bearerToken")
    val bearerToken: String,
    @SerializedName("currentPlan")
    val currentPlan: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("loginDate")
    val loginDate: Long,
    @SerializedName("loginDateReadable")
    val loginDateReadable: String,
    @SerializedName("planExpiry")
    val planExpiry: Long,
    @SerializedName("planExpiryReadable")
    val planExpiryReadable: String,
    @SerializedName("planStartDate")
    val planStartDate: Long,
    @SerializedName("planStartReadable")
    val planStartReadable: String,
    @SerializedName("uid")
    val uid: String,
    @SerializedName("encryptionKey")
    var encryptionKey: String,
    @SerializedName("config")
    var config: ConfigResponse?,
    @SerializedName("subscriptionPacksHistory")
    var subscriptionPacksHistory: ArrayList<String>
)
