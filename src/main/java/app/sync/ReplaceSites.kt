/*
 * Applies a site sync result to SiteManagerTable through the site manager DAO. Its primary member
 * serves as the Room database, its secondary as the insertion adapter and its adapter as the
 * update adapter. Insert mode adds all sites in one transaction. Otherwise, rows whose site_id is
 * in ids are deleted and the sites are then updated, each step in its own transaction. After that,
 * lazyValue is set to true.
 */
package app.sync

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import androidx.sqlite.db.SupportSQLiteStatement
import app.data.MultiTableInsertionAdapter
import app.data.MultiTableUpdateAdapter
import app.data.tables.SiteManagerTable
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

internal class ReplaceSites(private val repository: BaseViewModel,private val ids:ArrayList<String>, private val sites:ArrayList<SiteManagerTable>,private val insert:Boolean) {
    suspend operator fun invoke() {
        val userDb = repository.siteStore
        // With no siteStore, both writes are skipped, but execution still reaches the lazyValue
        // post at the end.
        if (userDb != null) {
            val databaseHelper = userDb.secondary as DatabaseHelper
            if (insert) {
                val siteTask = databaseHelper.siteManagerDao()
                val database = siteTask.primary as RoomDatabase
                database.assertNotSuspendingTransaction()
                database.beginTransaction()
                try {
                    (siteTask.secondary as MultiTableInsertionAdapter).insert(sites)
                    // Committing only after insert returns means a throwing insert rolls back
                    // every site in the batch.
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
            else {
                // Delete the given ids first, then update the remaining sites
                val database = databaseHelper.siteManagerDao().primary as RoomDatabase
                database.assertNotSuspendingTransaction()
                val builder = newStringBuilder()
                builder.append("DELETE FROM SiteManagerTable WHERE site_id IN (")
                // One placeholder per id, so two ids give "IN (?,?)".
                appendPlaceholders(builder, ids.size)
                val statement: SupportSQLiteStatement = database.compileStatement(builder.append(")").toString())
                var index = 1
                for (id: String? in ids) {
                    if (id == null) {
                        // A null id binds NULL, which matches no row under IN.
                        statement.bindNull(index)
                    } else {
                        statement.bindString(index, id)
                    }
                    index++
                }
                database.beginTransaction()
                try {
                    // The number of deleted rows is not checked, so ids missing from the table are
                    // silently ignored.
                    statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                val siteTask = databaseHelper.siteManagerDao()
                // A fresh transaction is opened after the delete committed, so a failing update
                // leaves the deletions applied.
                val updateDatabase = siteTask.primary as RoomDatabase
                updateDatabase.assertNotSuspendingTransaction()
                updateDatabase.beginTransaction()
                try {
                    (siteTask.adapter as MultiTableUpdateAdapter).handleMultiple(sites)
                    updateDatabase.setTransactionSuccessful()
                } finally {
                    updateDatabase.endTransaction()
                }
            }
        }
        // This is posted on every call that finishes without an exception, even when siteStore was
        // null and nothing was written; if a write throws, this line is never reached.
        repository.lazyValue.postValue(true)
    }
}
