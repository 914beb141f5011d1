package app.ui

import android.content.Context
import android.content.Intent
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity

/**
 * Opens the screen about the premium plan from a non-activity context (the quick-scan card tells
 * users without access that the quick scan has expired).
 */
fun showAboutActivity(context: Context) {
    context.startActivity(
        Intent(context, PremiumPurchaseActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}
