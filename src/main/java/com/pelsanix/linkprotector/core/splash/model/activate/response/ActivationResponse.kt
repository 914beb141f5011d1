/*
 * Gson model of the activation reply: the encryption key, license key and user id as strings, plus
 * the nested config object.
 */
package com.pelsanix.linkprotector.core.splash.model.activate.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ActivationResponse(
    @SerializedName("encryptionKey")
    val encryptionKey: String,
    @SerializedName("licenseKey")
    val licenseKey: String,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("config")
    val config: ConfigResponse
)
