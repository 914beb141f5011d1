/*
 * Shows a toast with the country-unavailable packs message. It leaves the activity open and the
 * stored premium availability unchanged.
 */
package app.ui.screens

import app.notifications.NotificationHelper
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity

fun PremiumPurchaseActivity.showAlternateMessage() {
    NotificationHelper.showToast(
        this,
        getString(R.string.premium_packs_not_available_in_your_country_try_in_another_country)
    )
}
