package app.ui.screens

import androidx.activity.OnBackPressedCallback
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity

/** Back on the premium screen closes it. */
class BackPressCallback(private val activity: PremiumPurchaseActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.finish()
    }
}
