package app.home.callbacks

import app.notifications.NotificationHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import com.google.gson.Gson
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.request.InitiatePaymentRequest
import java.util.ArrayList

/**
 * Reconciles Google Play subscription purchases with the premium entitlement backend.
 */
class BillingPurchaseSync(
    private val activity: HomeActivity
) {

    /**
     * Queries the stored subscription packs and the user's purchases, and sends each
     * unacknowledged purchase to the backend.
     */
    suspend fun sync() {
        // Indicate intent to show premium options in the UI
        activity.prefs.setPremiumAvailability(true)

        // Retrieve the list of premium product identifiers provided by the backend
        val packs = activity.prefs.sharedPreferences.getString("AVAILABLE_PACKS", "")
        // The sync is skipped when no pack ids have ever been stored. A stored "[]" still reaches
        // the Play query.
        if (packs.isNullOrEmpty()) {
            return
        }

        // Query the Google Play details of each subscription pack
        val productDetailsResult = activity.billingClient.querySkuDetails(
            SkuDetailsParams.newBuilder()
                .setSkusList(Gson().fromJson(packs, ArrayList::class.java) as ArrayList<String>)
                .setType(BillingClient.SkuType.SUBS)
                .build()
        )

        // Retrieve the current state of user purchases from the Play Store
        activity.purchasesResult =
            activity.billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS)

        // Not reset between purchases
        var sku: SkuDetails? = null
        // Each purchase is matched to pack details by SKU, ignoring case. When several match, the
        // last one in skuDetailsList is used.
        activity.purchasesResult?.purchasesList?.forEach {
            // Find the product details matching one of the purchased SKUs
            productDetailsResult.skuDetailsList?.forEach { skuDetails ->
                it.skus.forEach { purchasedSku ->
                    if (purchasedSku.equals(skuDetails.sku, ignoreCase = true)) {
                        sku = skuDetails
                    }
                }
            }
            // Because forEach is inline, this return leaves sync() itself, so a purchase without
            // matching details stops processing of every later purchase.
            val details = sku ?: return

            // Process transactions that have not yet been acknowledged
            if (!it.isAcknowledged) {
                // Only unacknowledged purchases are sent, so acknowledged is always false in this
                // request. productId takes only the purchase's first SKU, and a null orderId also
                // exits sync() entirely.
                activity.viewModel.initiatePayment(
                    InitiatePaymentRequest(
                        acknowledged = it.isAcknowledged,
                        autoRenewing = it.isAutoRenewing,
                        orderId = it.orderId ?: return,
                        packageName = it.packageName,
                        productId = it.skus[0],
                        purchaseState = it.purchaseState,
                        purchaseTime = it.purchaseTime,
                        purchaseToken = it.purchaseToken,
                        quantity = it.quantity,
                        skuDetails = com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.request.SkuDetails(
                            price = details.price,
                            priceAmountMicros = details.priceAmountMicros,
                            priceCurrencyCode = details.priceCurrencyCode,
                            originalPrice = details.originalPrice,
                            introductoryPrice = details.introductoryPrice,
                            introductoryPriceAmountMicros = details.introductoryPriceAmountMicros,
                            introductoryPriceCycles = details.introductoryPriceCycles,
                            introductoryPricePeriod = details.introductoryPricePeriod,
                            originalPriceAmountMicros = details.originalPriceAmountMicros,
                            freeTrialPeriod = details.freeTrialPeriod,
                            subscriptionPeriod = details.subscriptionPeriod,
                            title = details.title,
                            type = details.type
                        )
                    )
                )
            } else if (!activity.isSetupComplete()) {
                // Each already-acknowledged purchase shows this message, but only while
                // isSetupComplete is false.
                NotificationHelper.showToast(
                    activity, activity.getString(
                        R.string.premium_pack_already
                    )
                )
            }
        }
    }
}
