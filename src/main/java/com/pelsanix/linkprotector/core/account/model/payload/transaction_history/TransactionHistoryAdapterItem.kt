/*
 * An immutable record for one entry of a user's transaction history, with plan, payment and
 * subscription details. Gson fills it from JSON, and each property is bound by @SerializedName to
 * the exact key shown, so the Kotlin names can change without changing the JSON. The key
 * "subscibedOn" must stay spelled exactly that way to match.
 */
package com.pelsanix.linkprotector.core.account.model.payload.transaction_history

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TransactionHistoryAdapterItem(
    @SerializedName("amount")
    val amount: String,

    @SerializedName("autoRenew")
    val autoRenew: Boolean,

    @SerializedName("country")
    val country: String,

    @SerializedName("currency")
    val currency: String,

    @SerializedName("localId")
    val localId: String,

    @SerializedName("message")
    val message: String,

    @SerializedName("planExpiry")
    val planExpiry: Long,

    @SerializedName("planExpiryDateTime")
    val planExpiryDateTime: String,

    @SerializedName("planId")
    val planId: String,

    @SerializedName("planStart")
    val planStart: Long,

    @SerializedName("planStartDateTime")
    val planStartDateTime: String,

    @SerializedName("subscibedOn")
    val subscibedOn: Long,

    @SerializedName("subscriptionBody")
    val subscriptionBody: String,

    @SerializedName("subscriptionStatus")
    val subscriptionStatus: String,

    @SerializedName("timestamp")
    val timestamp: Long,

    @SerializedName("token")
    val token: String,

    @SerializedName("trId")
    val trId: String,

    @SerializedName("uid")
    val uid: String
)
