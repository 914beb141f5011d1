package app.sync

import app.remote.DashboardViewModel
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

//region [ Sync Implementation Logic ]

internal class LoadActiveSubscription(private val repository:DashboardViewModel) {
    /**
     * Posts the subscription whose window contains the current time and whose status is not the
     * expired marker, or null if none. Returns without posting when siteStore is null.
     */
    suspend operator fun invoke() {
        val userDb = repository.siteStore ?: return // Retrieve the current user database
        val subscriptionDao = (userDb.secondary as DatabaseHelper).subscriptionDao()
        val now = System.currentTimeMillis() // Get current time in milliseconds
        // Query active subscription
        val selectedSubscriptions = subscriptionDao.getActiveSubscriptions(now, "SUBSCRIPTION_EXPIRED")
        val isEmpty = selectedSubscriptions.isEmpty() // Check if no active subscription exists
        // Rows are ordered by end_millis descending, so index 0 is the match that ends latest.
        repository.activeSubscription.apply {  if (!isEmpty) postValue(selectedSubscriptions[0])   // Post first subscription if available
                                               else postValue(null) }  // Post null if no subscription
    }
}
//endregion
