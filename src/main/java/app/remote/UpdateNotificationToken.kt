/*
 * Sends a messaging token to the server under user/updateNotificationToken, with the response
 * typed as Any.
 */
package app.remote

import app.network.ApiClient

fun updateNotificationToken(viewModel: DashboardViewModel, token: String) {
    val repository = viewModel.repository
    ApiClient.execute<Any>(
        repository.api,
        viewModel.apiService.updateNotificationToken(token),
        "user/updateNotificationToken",
        viewModel
    )
}
