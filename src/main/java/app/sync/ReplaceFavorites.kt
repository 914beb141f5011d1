/*
 * Writes a favorites sync result into FavoritesTable. When insert is true, it inserts all
 * favorites in one transaction through the DAO's insertion adapter. Otherwise it deletes the rows
 * whose fav_id is in ids and then passes the favorites to the update adapter in a second, separate
 * transaction. Nothing is written when siteStore is null.
 */
package app.sync

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import androidx.sqlite.db.SupportSQLiteStatement
import app.data.MultiTableInsertionAdapter
import app.data.MultiTableUpdateAdapter
import app.data.tables.FavoritesTable
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

internal class ReplaceFavorites(private val repository: BaseViewModel,private val ids:ArrayList<String>, private val favorites:ArrayList<FavoritesTable>,private val insert:Boolean) {
    suspend operator fun invoke() {
        val userDb = repository.siteStore ?: return
        val databaseHelper = userDb.secondary as DatabaseHelper
        if (insert) {
            val favoriteTask = databaseHelper.favoritesDao()
            val database = favoriteTask.database as RoomDatabase
            database.assertNotSuspendingTransaction()
            database.beginTransaction()
            try {
                (favoriteTask.insertAdapter as MultiTableInsertionAdapter).insert(favorites)
                // Only a call to setTransactionSuccessful before endTransaction commits; if insert
                // throws, the whole batch rolls back.
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }
        else {
            // Delete the given ids first, then update the remaining favorites
            val database = databaseHelper.favoritesDao().database as RoomDatabase
            database.assertNotSuspendingTransaction()
            val builder = newStringBuilder()
            builder.append("DELETE FROM FavoritesTable WHERE fav_id IN (")
            // This adds one placeholder per id, so three ids give "DELETE FROM FavoritesTable
            // WHERE fav_id IN (?,?,?)".
            appendPlaceholders(builder, ids.size)
            val statement: SupportSQLiteStatement = database.compileStatement(builder.append(")").toString())
            // SQLite bind positions start at 1, and index follows each id's position in ids.
            var index = 1
            for (id: String? in ids) {
                if (id == null) {
                    // A null id binds SQL NULL, and "fav_id IN (NULL)" is never true, so that
                    // entry deletes nothing.
                    statement.bindNull(index)
                } else {
                    statement.bindString(index, id)
                }
                index++
            }
            database.beginTransaction()
            try {
                // The count of deleted rows that this returns is ignored.
                statement.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            // The update starts only after the delete has committed, so if the update fails, the
            // deletions stay in place.
            val favoriteTask = databaseHelper.favoritesDao()
            val updateDatabase = favoriteTask.database as RoomDatabase
            updateDatabase.assertNotSuspendingTransaction()
            updateDatabase.beginTransaction()
            try {
                (favoriteTask.updateAdapter as MultiTableUpdateAdapter).handleMultiple(favorites)
                updateDatabase.setTransactionSuccessful()
            } finally {
                updateDatabase.endTransaction()
            }
        }
    }
}
