/*
 * Holds a primary subscription record mapped from JSON through Gson's SerializedName keys, pairing
 * numeric plan start and expiry values with readable strings.
 */
package com.pelsanix.linkprotector.core.account.model.payload.primary_subscription

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing this class; orderId and serverAcknowledgement are var,
 * so they can be changed after parsing.
 */
@Keep
data class PrimarySubscriptionResponse(
    @SerializedName("currentPlan") val currentPlan: String,
    @SerializedName("planExpiry") val planExpiry: Long,
    @SerializedName("planExpiryReadable") val planExpiryReadable: String,
    @SerializedName("planStartDate") val planStartDate: Long,
    @SerializedName("planStartReadable") val planStartReadable: String,
    @SerializedName("planStatus") val planStatus: String,
    @SerializedName("purchaseToken") val purchaseToken: String,
    @SerializedName("uid") val uid: String,
    @SerializedName("orderId") var orderId : String,
    @SerializedName("serverAcknowledgement") var serverAcknowledgement : Boolean
)
