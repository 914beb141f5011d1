/*
 * Acts as a single callback whose integer type decides how an untyped payload is handled. Type 0
 * shows or hides the loader based on queue size, type 1 processes successful API responses keyed
 * by endpoint, and type 2 closes the screen after a purchase. Type 3 forwards API errors, and
 * every other type launches the Play billing flow. The casts are unchecked, so a payload of the
 * wrong type throws ClassCastException.
 */
package app.ui.screens

import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.auth.AuthFlags
import app.data.tables.SubscriptionTable
import app.di.DialogStyle
import app.notifications.NotificationHelper
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import com.pelsanix.linkprotector.core.home.model.payload.premiumpacks.PacksForCountryResponse
import com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.response.SubscriptionStatusResponse
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity
import com.pelsanix.linkprotector.network.payload.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PurchaseResultHandler(
    private val activity: PremiumPurchaseActivity,
    private val callbackType: Int
) : (Any?) -> Unit {

    /**
     * callbackType is fixed at construction, so each instance always takes the same branch.
     */
    override fun invoke(params: Any?) {
        when (callbackType) {
            0 -> {
                val loaderData = params as LoaderQueueData

                // A non-empty queue shows the loader; an empty one dismisses it and reports
                // whether the queue emptied because of an error.
                if (loaderData.queue.size != 0) {
                    activity.showLoading()
                } else {
                    activity.dismissLoading(loaderData.isFromError)
                }
            }

            1 -> {
                // Each entry maps an endpoint to its (status code, payload) pair
                val hash = params as HashMap<String, Pair<Int?, Any?>>
                // The payment and pack-list endpoints are checked independently, so one map
                // holding both keys runs both blocks.
                if (hash.containsKey("subscription/initiatePayment")) {
                    val status =
                        hash["subscription/initiatePayment"]?.second as SubscriptionStatusResponse
                    NotificationHelper.showToast(
                        activity,
                        activity.getString(R.string.subscription_active)
                    )
                    NotificationHelper.cancelNotification(
                        activity,
                        DialogStyle.SUBSCRIPTION_NOTIFICATION
                    )
                    AnalyticsLogger.log(AnalyticsEvent.PLAN_PURCHASED)
                    // Active is true only when subscriptionStatus equals "SUBSCRIPTION_ACTIVE",
                    // ignoring case.
                    activity.viewModel.addSubscriptionDetail(
                        SubscriptionTable(
                            status.token,
                            status.trId,
                            status.subscibedOn,
                            status.planExpiry,
                            status.subscriptionStatus.equals("SUBSCRIPTION_ACTIVE", true),
                            status.isAcknowledged
                        )
                    )
                }
                if (hash.containsKey("user/getPacksListForCountry")) {
                    val response =
                        hash["user/getPacksListForCountry"]?.second as BaseResponse<PacksForCountryResponse>
                    val ids = ArrayList<String>()
                    // Availability is true only for non-null, non-empty data; null or an empty
                    // list gives false.
                    if (response.data != null && (response.data as PacksForCountryResponse).isNotEmpty()) {
                        activity.prefs.setPremiumAvailability(true)
                    } else {
                        activity.prefs.setPremiumAvailability(false)
                    }
                    // Null data becomes an empty list, so the loop simply adds nothing.
                    for (item in response.data as PacksForCountryResponse? ?: ArrayList()) {
                        ids.add(item.id)
                    }
                    if (ids.isNotEmpty()) {
                        val availablePacksList = ArrayList(ids)
                    }
                    // The ids are saved as a JSON array; for example, no packs stores "[]".
                    activity.prefs.editor.putString("AVAILABLE_PACKS", Gson().toJson(ids)).apply()
                    // The pack query runs in lifecycleScope, so it is cancelled if the activity is
                    // destroyed.
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        activity.queryAvailablePacks(true)
                    }
                    // Removing the key from the caller's map means a later pass over the same map
                    // skips the pack handling.
                    hash.remove("user/getPacksListForCountry")
                }
            }

            2 -> {
                // A null payload falls through and does nothing.
                val subscriptionTable = params as SubscriptionTable?
                if (subscriptionTable != null) {
                    // Posting null clears purchaseResult before the flags are set and the activity
                    // finishes.
                    activity.viewModel.purchaseResult.postValue(null)
                    activity.prefs.setSubscriptionStatus(true)
                    AuthFlags.isPurchased = true
                    AuthFlags.purchaseStateChanged = true
                    activity.finish()
                }
            }

            3 -> {
                val hash = params as HashMap<String, Pair<Int?, Any?>>

                if (hash.containsKey("subscription/initiatePayment")) {
                    // In the pair, first holds the status code and second holds the exception,
                    // which may be null.
                    val error = hash["subscription/initiatePayment"]?.first
                    val exception = hash["subscription/initiatePayment"]?.second as Exception?
                    activity.handleApiError(
                        error,
                        exception,
                        activity.binding.root
                    )
                }
            }

            else -> {
                // Reached by type 4 from populatePacks and by any other unlisted type.
                val skuDetails = params as SkuDetails
                activity.billingClient.launchBillingFlow(
                    activity,
                    BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build()
                )
            }
        }
    }
}
