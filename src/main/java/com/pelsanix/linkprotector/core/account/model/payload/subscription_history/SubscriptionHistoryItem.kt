/*
 * Holds one subscription history record as Gson maps it from JSON, each field bound to its JSON
 * key by @SerializedName. The raw title stays private, so callers read it only through getTitle.
 */
package com.pelsanix.linkprotector.core.account.model.payload.subscription_history

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SubscriptionHistoryItem(
    @SerializedName("freeTrialPeriod")
    val freeTrialPeriod: String,
    @SerializedName("introductoryPrice")
    val introductoryPrice: String,
    @SerializedName("introductoryPriceAmountMicros")
    val introductoryPriceAmountMicros: Int,
    @SerializedName("introductoryPriceCycles")
    val introductoryPriceCycles: Int,
    @SerializedName("introductoryPricePeriod")
    val introductoryPricePeriod: String,
    @SerializedName("localId")
    val localId: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("orderId")
    val orderId: String,
    @SerializedName("originalPrice")
    val originalPrice: String,
    @SerializedName("originalPriceAmountMicros")
    val originalPriceAmountMicros: Int,
    @SerializedName("planExpiryDateTime")
    val planExpiryDateTime: String,
    @SerializedName("planExpiryTimeStamp")
    val planExpiryTimeStamp: Long,
    @SerializedName("planId")
    val planId: String,
    @SerializedName("planStartDateTime")
    val planStartDateTime: String,
    @SerializedName("planStartTimeStamp")
    val planStartTimeStamp: Long,
    @SerializedName("price")
    val price: String,
    @SerializedName("priceAmountMicros")
    val priceAmountMicros: Int,
    @SerializedName("priceCurrencyCode")
    val priceCurrencyCode: String,
    @SerializedName("purchaseDateTime")
    val purchaseDateTime: String,
    @SerializedName("purchaseTimeStamp")
    val purchaseTimeStamp: Long,
    @SerializedName("renewCount")
    val renewCount: Int,
    @SerializedName("subscriptionPeriod")
    val subscriptionPeriod: String,
    @SerializedName("subscriptionStatus")
    val subscriptionStatus: String,
    @SerializedName("title")
    private val title: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("uid")
    val uid: String
) {
    // Returns the title without anything from the first "(" onwards.
    fun getTitle(): String {
        return if (title.contains("(")) {
            // Splitting on every "(" splits on the first one too; for example, "Premium (Monthly)"
            // gives ["Premium ", "Monthly)"], so the result keeps the trailing space.
            val tempTitle = title.split("(")
            // Element 0 is the text before the first "("; a title that starts with "(", such as
            // "(Trial)", yields an empty string.
            if (tempTitle.isNotEmpty()) tempTitle[0] else title
        } else {
            // Titles without "(" come back unchanged.
            title
        }
    }
}
