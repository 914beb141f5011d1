/*
 * Reacts to values emitted to the account screen, and the kind given at construction decides how
 * each value is read. Kind 0 treats the value as loader queue state and shows or dismisses the
 * loading dialog. Kind 1 reads a map from endpoint keys to pairs whose second element is the API
 * response, and fills the subscription history list and the plan label from it. Any other kind
 * treats the map as a failure report and shows the subscription failure message. Only keys present
 * in the map are handled, so one call can update either section or both.
 */
package app.account.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.notifications.NotificationHelper
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import com.pelsanix.linkprotector.core.account.model.adapters.SubscriptionHistoryAdapter
import com.pelsanix.linkprotector.core.account.model.payload.subscription_history.SubscriptionHistory
import com.pelsanix.linkprotector.core.account.view.AccountActivity
import com.pelsanix.linkprotector.core.auth.model.payload.login.response.LoginResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import java.util.HashMap

class AccountObserver(private val activity: AccountActivity, private val kind: Int) :
    Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val data = p1 as LoaderQueueData
                // An empty queue means no request is still pending, so the dialog closes;
                // isFromError is passed on unchanged.
                if (data.queue.isEmpty()) {
                    activity.dismissLoadingDialog(data.isFromError)
                } else {
                    activity.showLoadingDialog()
                }
            }

            1 -> {
                val hashMap = p1 as HashMap<String, *>
                if (hashMap.containsKey("subscription/getSubscriptionHistoryByUid")) {
                    activity.binding.shimmerLayout.hideShimmer()

                    // The value under this key is expected to be a Pair whose second element is a
                    // BaseResponse; the cast below needs that shape.
                    val apiResult =
                        (hashMap["subscription/getSubscriptionHistoryByUid"] as Pair<*, *>?)?.second
                    val body = apiResult as BaseResponse<SubscriptionHistory>
                    val code = body.responseCode
                    // There are three outcomes. Code 200 with data and a true status fills the
                    // list. Code 200 with data but a false status shows the empty view and a toast
                    // of desc. Any other case passes the code and an exception carrying desc to
                    // showErrorMessage.
                    if (code == 200 && body.data != null) {
                        if (body.status) {
                            val subscriptionHistory = body.data
                            // An empty list shows the group and the empty view under the history
                            // title. The adapter is still built below, so the hidden recycler
                            // holds an empty adapter.
                            if (subscriptionHistory.isEmpty()) {
                                activity.binding.group.visibility = View.VISIBLE
                                activity.binding.recyclerView.visibility = View.GONE
                                activity.binding.titleView.text =
                                    activity.getString(R.string.subscription_history)
                                activity.binding.emptyView.visibility = View.VISIBLE
                            } else {
                                activity.binding.group.visibility = View.GONE
                                activity.binding.recyclerView.visibility = View.VISIBLE
                            }

                            // The adapter is kept in the activity's field and also attached to the
                            // recycler with a vertical linear layout.
                            activity.subscriptionsAdapter =
                                SubscriptionHistoryAdapter(activity, subscriptionHistory)
                            activity.binding.recyclerView.run {
                                layoutManager = LinearLayoutManager(activity)
                                adapter = activity.subscriptionsAdapter
                            }
                        } else {
                            activity.binding.titleView.text =
                                activity.getString(R.string.subscription_history)
                            activity.binding.emptyView.visibility = View.VISIBLE
                            NotificationHelper.showToast(activity, body.desc)
                        }
                    } else {
                        val e = Exception(body.desc)
                        activity.showErrorMessage(code, e, activity.binding.root)
                    }
                }
                if (hashMap.containsKey("dashboard/getUserProfileByUid")) {
                    val apiResult =
                        (hashMap["dashboard/getUserProfileByUid"] as Pair<*, *>?)?.second
                    val body = apiResult as BaseResponse<LoginResponse>
                    if (body.status && body.data != null) {
                        val profile = body.data
                        // currentPlan is compared with "free" ignoring case, so "FREE" shows the
                        // free string, while any other value, for example "Pro", shows the pro
                        // string.
                        val currentPlan = profile!!.currentPlan

                        val plan = if (currentPlan.equals("free", ignoreCase = true))
                            activity.getString(R.string.free)
                        else
                            activity.getString(R.string.pro)

                        activity.binding.planView.text = activity.getString(R.string.plan, plan)

                        // The badge follows the response's subscription flag rather than the plan
                        // text: it is visible when the flag is true and gone otherwise.
                        val subscription = body.subscription
                        activity.binding.badgeView.visibility =
                            if (subscription) View.VISIBLE else View.GONE
                    }
                }
            }

            else -> {
                // Failures arrive in the same map shape. Only the profile key is checked here; it
                // sets the subscription title and failure text and stops the shimmer.
                val hashMap = p1 as HashMap<String, *>
                if (hashMap.containsKey("dashboard/getUserProfileByUid")) {
                    activity.binding.titleView.text = activity.getString(R.string.subscription)
                    activity.binding.emptyView.visibility = View.VISIBLE
                    activity.binding.emptyView.text = activity.getString(R.string.subscription_failed)

                    activity.binding.shimmerLayout.hideShimmer()
                }
            }
        }
    }
}
