/*
 * Stores a subscription through the repository, which then reloads the active one.
 */
package app.remote

import app.data.tables.SubscriptionTable

suspend fun definitionSyncTask(viewModel: DashboardViewModel, payload: SubscriptionTable) {
    viewModel.repository.saveSubscription(payload, viewModel)
}
