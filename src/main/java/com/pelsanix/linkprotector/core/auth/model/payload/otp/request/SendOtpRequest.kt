/*
 * Gson request body for sending a one-time code: e-mail, encryption key, verification flag and
 * uid, each under its exact JSON key.
 */
package com.pelsanix.linkprotector.core.auth.model.payload.otp.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SendOtpRequest(
    @SerializedName("email")
    val email: String,
    @SerializedName("encryptionKey")
    val encryptionKey: String,
    @SerializedName("isEmailVerified")
    val isEmailVerified: Boolean,
    @SerializedName("uid")
    val uid: String,
)
