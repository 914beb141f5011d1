package app.linkcheck

import app.data.BaseRepository
import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

/**
 * The backend client and the local verdict cache the URL interceptor service checks links with.
 */
class LinkCheckRepository(
    retrofit: ApiClient,
    database: DatabaseHelper
) : BaseRepository(retrofit, database) {
    val retrofit: ApiClient = retrofit
    val domainCacheDao = database.domainCacheDao()
    val resultColorsDao = database.resultColorsDao()
}
