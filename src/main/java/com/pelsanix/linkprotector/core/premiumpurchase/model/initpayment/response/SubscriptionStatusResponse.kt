package com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.response

import androidx.annotation.Keep

/**
 * Response containing subscription status and related details.
 *
 * @param trId Transaction ID related to the subscription.
 * @param uid Unique identifier for the user or app instance.
 * @param token Subscription token value.
 * @param subscibedOn Timestamp of when the subscription was subscribed.
 * @param planStartDateTime Start date and time of the plan as text.
 * @param planExpiryDateTime Expiry date and time of the plan as text.
 * @param planStart Start date of the subscription plan.
 * @param planExpiry Expiry date of the subscription plan.
 * @param planId Identifier of the subscription plan.
 * @param currency Currency used in the transaction.
 * @param amount Amount charged for the subscription plan.
 * @param country Country related to the transaction.
 * @param isAutoRenew Flag indicating if the subscription is set to auto-renew.
 * @param subscriptionStatus Current status of the subscription.
 * @param timestamp Timestamp of the subscription status response.
 * @param isAcknowledged whether the purchase is acknowledged or not
 */

@Keep
class SubscriptionStatusResponse(
    var trId: String,
    var uid: String,
    var token: String,
    var subscibedOn : Long,
    var planStartDateTime : String,
    var planExpiryDateTime : String,
    var planStart : Long,
    var planExpiry : Long,
    var planId : String,
    var currency : String,
    var amount : String,
    var country : String,
    var isAutoRenew : Boolean,
    var subscriptionStatus : String,
    var timestamp : Long,
    val isAcknowledged: Boolean
)
