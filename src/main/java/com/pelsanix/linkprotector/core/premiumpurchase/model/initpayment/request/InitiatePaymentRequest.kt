package com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Data class representing the request to initiate a payment.
 *
 * @param orderId The unique ID of the order.
 * @param packageName The package name of the application.
 * @param productId The ID of the product being purchased.
 * @param purchaseTime Timestamp of purchase.
 * @param acknowledged Whether the purchase has been acknowledged.
 * @param autoRenewing For subscriptions, whether it is renewed automatically.
 * @param purchaseState Current state of the purchase.
 * @param purchaseToken Token identifying the purchase.
 * @param quantity Number of items purchased.
 * @param skuDetails Details related to the Stock Keeping Unit (SKU) of the product.
 */

@Keep
data class InitiatePaymentRequest(
    @SerializedName("acknowledged")
    val acknowledged: Boolean,

    @SerializedName("autoRenewing")
    val autoRenewing: Boolean,

    @SerializedName("orderId")
    val orderId: String,

    @SerializedName("packageName")
    val packageName: String,

    @SerializedName("productId")
    val productId: String,

    @SerializedName("purchaseState")
    val purchaseState: Int,

    @SerializedName("purchaseTime")
    val purchaseTime: Long,

    @SerializedName("purchaseToken")
    val purchaseToken: String,

    @SerializedName("quantity")
    val quantity: Int,

    @SerializedName("skuDetails")
    val skuDetails: SkuDetails
)
