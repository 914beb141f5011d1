package com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * SKU details of a product.
 *
 * @param price Display price string.
 * @param priceAmountMicros Raw price in micros.
 * @param priceCurrencyCode Currency code of the price.
 * @param originalPrice The original price before any discount.
 * @param introductoryPrice Introductory price string.
 * @param introductoryPriceAmountMicros Raw introductory price in micros.
 * @param introductoryPriceCycles Number of billing cycles the introductory price repeats.
 * @param introductoryPricePeriod Billing period of the introductory price.
 * @param originalPriceAmountMicros Raw original price in micros.
 * @param freeTrialPeriod A period defining the free trial duration.
 * @param subscriptionPeriod Subscription billing interval.
 * @param title Title of the product.
 * @param type Type of SKU.
 */
@Keep
class SkuDetails(
    @SerializedName("price")
    val price: String,

    @SerializedName("priceAmountMicros")
    val priceAmountMicros: Long,

    @SerializedName("priceCurrencyCode")
    val priceCurrencyCode: String,

    @SerializedName("originalPrice")
    val originalPrice: String,

    @SerializedName("introductoryPrice")
    val introductoryPrice: String,

    @SerializedName("introductoryPriceAmountMicros")
    val introductoryPriceAmountMicros: Long,

    @SerializedName("introductoryPriceCycles")
    val introductoryPriceCycles: Int,

    @SerializedName("introductoryPricePeriod")
    val introductoryPricePeriod: String,

    @SerializedName("originalPriceAmountMicros")
    val originalPriceAmountMicros: Long,

    @SerializedName("freeTrialPeriod")
    val freeTrialPeriod: String,

    @SerializedName("subscriptionPeriod")
    val subscriptionPeriod: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("type")
    val type: String
)
