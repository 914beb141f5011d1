/*
 * Gson model of the send-code reply: the e-mail plus message link, numeric id and UUID, read from
 * fixed JSON keys.
 */
package com.pelsanix.linkprotector.core.auth.model.payload.otp.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SendOtpResponse(
    @SerializedName("email")
    val email: String,
    @SerializedName("messageHref")
    val messageHref: String,
    @SerializedName("messageID")
    val messageID: Long,
    @SerializedName("messageUUID")
    val messageUUID: String
)
