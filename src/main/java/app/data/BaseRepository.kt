package app.data

import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

/**
 * The backend client and the database a view model works with. primary and secondary are the
 * same two, as the sync jobs name them.
 */
open class BaseRepository(
    val apiClient: ApiClient,
    val database: DatabaseHelper
) {
    val primary: Any? get() = apiClient
    val secondary: Any? get() = database

    //dao
    val adapter = database.domainFilterDao()
    val domainFilterDao = database.domainFilterDao()
}
