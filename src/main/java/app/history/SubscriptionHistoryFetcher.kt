/*
 * Starts the subscription-history request for a HistoryViewModel, using the view model's own
 * CallerInterface and client, with the view model as the callback.
 */
package app.history

import app.network.ApiClient
import com.pelsanix.linkprotector.core.account.model.payload.subscription_history.SubscriptionHistory
import com.pelsanix.linkprotector.network.payload.BaseResponse
import retrofit2.Call

fun fetchSubscriptionHistory(viewModel: HistoryViewModel) {
    val call: Call<BaseResponse<SubscriptionHistory>> = viewModel.callerInterface.getSubscriptionHistoryByUid()
    // This endpoint tag must equal the string HistoryViewModel.onResponse matches, or the history
    // is not posted to transactionHistory.
    ApiClient.execute(viewModel.historyApi.apiClient, call, "subscription/getSubscriptionHistoryByUid", viewModel)
}
