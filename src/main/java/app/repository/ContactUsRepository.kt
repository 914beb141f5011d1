/*
 * Contact-us repository that hands its client and database to the base class and exposes four DAOs
 * taken from the database.
 */
package app.repository

import app.data.BaseRepository
import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

class ContactUsRepository(
    val retrofit: ApiClient,
    database: DatabaseHelper
) : BaseRepository(retrofit, database) {

    //dao
    val  userDao = database.userDao()
    val  feedDao = database.feedDao()
    val cacheDao = database.cacheDao()
    val sessionDao = database.sessionDao()
}
