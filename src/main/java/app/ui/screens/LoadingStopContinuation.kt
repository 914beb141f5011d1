/*
 * Re-runs the activity's pack query with its flag set to false.
 */
package app.ui.screens

import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity

suspend fun PremiumPurchaseActivity.loadingStop() {
    this.queryAvailablePacks(false)
}
