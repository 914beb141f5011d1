/*
 * Asks the store's API client to run the primary subscription request and report to this view
 * model; without a store or client nothing runs.
 */
package app.sync

import app.remote.DashboardViewModel

suspend fun DashboardViewModel.primarySubscriptionFetchJob() {
    siteStore?.apiClient?.execute(
        caller.fetchPrimarySubscription(),
        "subscription/getPrimarySubscription",
        this
    )
}
