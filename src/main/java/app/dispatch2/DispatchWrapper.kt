package app.dispatch2

import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

/**
 * Holds the backend client and the database for the sign-in view model; the sign-in calls run
 * through retrofitClient.
 */
class DispatchWrapper(
    val retrofitClient: ApiClient,
    val database: DatabaseHelper
)
