/*
 * Starts a premium payment: apiService builds the call from the InitiatePaymentRequest, and
 * ApiClient.execute runs it under the subscription/initiatePayment tag.
 */
package app.remote

import app.network.ApiClient
import com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.request.InitiatePaymentRequest
import com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.response.SubscriptionStatusResponse

fun initiatePaymentCall(viewModel: DashboardViewModel, payload: InitiatePaymentRequest) {
    val repository = viewModel.repository
    // The response is read as a SubscriptionStatusResponse.
    ApiClient.execute<SubscriptionStatusResponse>(
        repository.api,
        viewModel.apiService.initiatePayment(payload),
        "subscription/initiatePayment",
        viewModel
    )
}
