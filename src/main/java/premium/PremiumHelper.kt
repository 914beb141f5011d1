package premium

import app.ui.screens.initPremiumScreen
import app.ui.screens.showAlternateMessage
import app.ui.screens.showMessage
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity

/** The premium screen's UI steps: the feature pager, and the messages for no packs, a failed query and a failed payment. */
class PremiumHelper(private val activity: PremiumPurchaseActivity) {

    suspend fun mayLaunchPremiumScreen(screen: PremiumPurchaseActivity) {
        screen.initPremiumScreen()
    }

    fun showEmptyState() {
        activity.showMessage()
    }

    fun showAlternateBuyOption() {
        activity.showAlternateMessage()
    }

    fun onPayloadSubmissionFailed(code: Int?, message: String?) {
        activity.handleApiError(code, Exception(message), activity.binding.root)
    }
}
