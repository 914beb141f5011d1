/*
 * Builds the parameters and suspends on the billing library's querySkuDetails extension, returning
 * its result typed only as Any?.
 */
package app.ui.screens

import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.querySkuDetails
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity

suspend fun PremiumPurchaseActivity.querySkuDetails(
    details: SkuDetailsParams.Builder
): Any? {
    return this.billingClient.querySkuDetails(details.build())
}
