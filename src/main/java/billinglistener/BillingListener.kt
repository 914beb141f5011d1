package billinglistener

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Home's purchase listener. Home starts no purchase flow (packs are bought on the premium
 * screen, which has its own listener); its existing purchases are reconciled by
 * BillingPurchaseSync once billing connects, so an update needs nothing here.
 */
class BillingListener(private val kind: Int) : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {}
}
