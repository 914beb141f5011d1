/*
 * Starts Home's purchase reconciliation once its billing client connects; the sync runs in the
 * activity's lifecycle scope, so it is cancelled if Home is destroyed first.
 */
package billingsetup

import androidx.lifecycle.lifecycleScope
import app.home.callbacks.BillingPurchaseSync
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import kotlinx.coroutines.launch

/** Once Home's billing client connects, its Play purchases are reconciled with the server. */
class BillingSetupListener(private val activity: HomeActivity) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Any other response code skips the sync, and nothing retries it here.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            activity.lifecycleScope.launch { BillingPurchaseSync(activity).sync() }
        }
    }

    /**
     * A dropped connection is not re-established by this listener.
     */
    override fun onBillingServiceDisconnected() {}
}
