package app.sitemanager.data

import app.data.BaseRepository
import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

class SiteRepository(
    retrofit: ApiClient,
    database: DatabaseHelper
) : BaseRepository(retrofit, database) {
    /**
     * The site manager's table, read and written by the functions in this package.
     */
    val baseRepository = database.siteManagerDao()
}
