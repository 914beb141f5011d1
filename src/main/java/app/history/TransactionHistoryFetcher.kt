/*
 * Starts the subscription-details request for a given token, using the view model's
 * CallerInterface and client, with the view model receiving the response.
 */
package app.history

import app.network.ApiClient
import com.pelsanix.linkprotector.core.account.model.payload.transaction_history.TransactionHistoryResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import retrofit2.Call

fun fetchTransactionHistory(viewModel: HistoryViewModel, token: String) {
    val call: Call<BaseResponse<TransactionHistoryResponse>> = viewModel.callerInterface.getSubscriptionDetailsByToken(token)
    // HistoryViewModel.onResponse has no branch for this tag, so the response reaches only the
    // base view model handling.
    ApiClient.execute(viewModel.historyApi.apiClient, call, "subscription/getSubscrionDetailsByToken/{token}", viewModel)
}
