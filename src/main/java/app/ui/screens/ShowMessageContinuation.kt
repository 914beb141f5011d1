/*
 * Shows the same not-available toast that populatePacks uses, but without clearing premium
 * availability or finishing the activity.
 */
package app.ui.screens

import app.notifications.NotificationHelper
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity

fun PremiumPurchaseActivity.showMessage() {
    NotificationHelper.showToast(
        this,
        getString(R.string.premium_feature_not_available)
    )
}
