/*
 * Exposes the favorites and tags DAOs from the database helper, and passes the API client and
 * database on to BaseRepository.
 */
package app.favorites2

import app.data.BaseRepository
import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

class FavoriteRepository(retrofitInstance: ApiClient,
                         database: DatabaseHelper):BaseRepository(retrofitInstance, database) {

    //fav collection
    val favoriteDao  = database.favoritesDao()

    //tags
    val tagDao = database.tagsDao()

}
