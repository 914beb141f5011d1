package app.sync

import app.data.tables.FavoritesTable
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

internal class ReplaceFavorites(private val repository: BaseViewModel,private val ids:ArrayList<String>, private val favorites:ArrayList<FavoritesTable>,private val insert:Boolean) {
    /**
     * When insert is true, ids are ignored and favorites are inserted in one transaction.
     * Otherwise the deletion and the update commit separately, so a failing update leaves the
     * deletion in place.
     */
    suspend operator fun invoke() {
        val userDb = repository.siteStore ?: return
        val databaseHelper = userDb.secondary as DatabaseHelper
        if (insert) {
            databaseHelper.favoritesDao().insertAll(favorites)
        }
        else {
            // Delete the given ids first, then update the remaining favorites
            databaseHelper.favoritesDao().deleteByIds(ids)
            databaseHelper.favoritesDao().updateAll(favorites)
        }
    }
}
