/*
 * Turns a SKU query result into the list of purchasable packs, or ends the screen when there is
 * nothing to show. Each row is bound to a PurchaseHandler, which receives one
 * PurchaseResultHandler and one ActionThunk.
 */
package app.ui.screens

import androidx.recyclerview.widget.LinearLayoutManager
import app.detection.ui.ActionThunk
import app.notifications.NotificationHelper
import app.ui.purchase.PurchaseHandler
import billing.SkuDetailsResult
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity

fun PremiumPurchaseActivity.populatePacks(
    skuDetailsResult: SkuDetailsResult,
    skipUI: Boolean
) {
    // Proceeds when the list is non-null and either non-empty or skipUI is false. An empty list
    // with skipUI false still builds an empty adapter, while a null list, or an empty one with
    // skipUI true, goes to the else branch.
    if (skuDetailsResult.skuDetailsList != null && (
                skuDetailsResult.skuDetailsList!!.isNotEmpty() || !skipUI
                )
    ) {
        skuDetailsList = skuDetailsResult.skuDetailsList ?: ArrayList()
        binding.apply {
            // Callback type 4 falls into PurchaseResultHandler's else branch, which launches the
            // billing flow for the SkuDetails it is given.
            packsAdapter = PurchaseHandler(
                this@populatePacks,
                skuDetailsList,
                PurchaseResultHandler(this@populatePacks, 4),
                ActionThunk(this@populatePacks, 6)
            )
            list.apply {
                layoutManager = LinearLayoutManager(this@populatePacks)
                adapter = packsAdapter
            }
        }
    } else {
        NotificationHelper.showToast(
            this@populatePacks,
            getString(R.string.premium_feature_not_available)
        )
        // Stores premium as unavailable before finishing, so the stored flag reflects the failed
        // lookup.
        prefs.setPremiumAvailability(false)
        finish()
    }
}
