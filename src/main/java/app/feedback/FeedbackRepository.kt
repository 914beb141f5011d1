package app.feedback

import app.data.BaseRepository
import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

/**
 * The account history screens reach the backend through its apiClient.
 */
class FeedbackRepository(retrofit: ApiClient, database: DatabaseHelper) : BaseRepository(retrofit, database)
