/*
 * Gson request body for checking a one-time code, sending e-mail, encryption value, entered code
 * and uid under fixed JSON keys.
 */
package com.pelsanix.linkprotector.core.auth.model.payload.otp.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ValidateOtpRequest(
    @SerializedName("email")
    val email: String,
    @SerializedName("encryption")
    val encryption: String,
    @SerializedName("otp")
    val otp: String,
    @SerializedName("uid")
    val uid: String,
)
