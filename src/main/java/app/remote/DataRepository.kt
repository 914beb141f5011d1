package app.remote

import app.data.tables.SubscriptionTable

import app.data.BaseRepository
import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

class DataRepository(
    retrofit: ApiClient,
    database: DatabaseHelper
) : BaseRepository(retrofit, database) {
    /**
     * Exposed so the request helpers can pass this client to ApiClient.execute.
     */
    val api = retrofit

    init {
        database.definitionsDao()
    }

    val domainCache = database.domainCacheDao()
    val colorCache = database.resultColorsDao()

    /** Stores a subscription the server confirmed, then reloads the active one into the view model. */
    suspend fun saveSubscription(subscription: SubscriptionTable, viewModel: DashboardViewModel) {
        database.subscriptionDao().insert(subscription)
        app.sync.LoadActiveSubscription(viewModel)()
    }
}
