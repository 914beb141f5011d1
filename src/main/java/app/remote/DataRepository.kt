package app.remote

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
}
