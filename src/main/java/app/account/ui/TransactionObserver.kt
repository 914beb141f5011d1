/*
 * Feeds request state and API results into the transaction history screen, and the kind chosen at
 * construction decides how each value is read. Kind 0 reads loader queue state and logs the
 * endpoint. It shows the loading dialog while the queue has entries and dismisses it when the
 * queue is empty. Any other kind reads a map from endpoint keys to pairs. For the token details
 * key, it fills the recycler with the returned transactions or reports the failure.
 */
package app.account.ui

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import app.billing.TransactionHistoryAdapter
import app.notifications.NotificationHelper
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import com.pelsanix.linkprotector.core.account.model.payload.transaction_history.TransactionHistoryResponse
import com.pelsanix.linkprotector.core.account.view.TransactionHistoryActivity
import com.pelsanix.linkprotector.network.payload.BaseResponse
import java.util.HashMap

class TransactionObserver(private val activity: TransactionHistoryActivity, private val kind: Int) :
    Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val data = p1 as LoaderQueueData
                Log.i(
                    activity.logTag,
                    "setObservers: Loading Listening ${data.endpoint}"
                )

                if (data.queue.isEmpty()) {
                    Log.i(
                        activity.logTag,
                        "setObservers: Loading Dismissed with ${data.endpoint}"
                    )
                    activity.dismissLoadingDialog(data.isFromError)
                } else {
                    Log.i(activity.logTag, "setObservers: Loading Started ${data.endpoint}")
                    activity.showLoadingDialog()
                }
            }

            else -> {
                val hashMap = p1 as HashMap<String, *>
                // The lookup needs an exact match with the map's key, including the literal
                // {token} placeholder and its spelling.
                if (hashMap.containsKey("subscription/getSubscrionDetailsByToken/{token}")) {
                    val apiResult =
                        ((hashMap["subscription/getSubscrionDetailsByToken/{token}"]
                                as Pair<*, *>?)?.second)
                    val body = apiResult as BaseResponse<TransactionHistoryResponse>
                    // Code 200 with data and a true status shows the list. Code 200 with data but
                    // a false status shows a toast of desc. Any other case sends the code and desc
                    // to showErrorMessage.
                    if (body.responseCode == 200 && body.data != null) {
                        if (body.status) {
                            val responseList = body.data

                            // The adapter is stored in the activity's field before it is attached
                            // to the recycler.
                            activity.transactionAdapter = TransactionHistoryAdapter(activity, responseList)
                            activity.binding.recyclerView.run {
                                adapter = activity.transactionAdapter
                                layoutManager = LinearLayoutManager(activity)
                            }
                        } else {
                            NotificationHelper.showToast(activity, body.desc)
                        }
                    } else {
                        val e = Exception(body.desc)
                        activity.showErrorMessage(body.responseCode, e, activity.binding.root)
                    }
                }
            }
        }
    }
}
