/*
 * Fetches notifications by running apiService.getNotifications through ApiClient.execute, tagged
 * dashboard/getNotifications, with no input beyond the view model.
 */
package app.remote

import app.network.ApiClient
import com.pelsanix.linkprotector.core.home.model.payload.notification.NotificationResponse

fun notificationsFetch(viewModel: DashboardViewModel) {
    val repository = viewModel.repository
    ApiClient.execute<NotificationResponse>(
        repository.api,
        viewModel.apiService.getNotifications(),
        "dashboard/getNotifications",
        viewModel
    )
}
