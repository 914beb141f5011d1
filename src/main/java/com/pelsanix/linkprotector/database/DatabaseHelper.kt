/*
 * Declares the Room database, schema version 1, over the transaction, query and favorite tables.
 */
package com.pelsanix.linkprotector.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.pelsanix.linkprotector.database.daos.TransactionDao
import com.pelsanix.linkprotector.database.tables.FavoritesTable
import com.pelsanix.linkprotector.database.tables.QueriesTable
import com.pelsanix.linkprotector.database.tables.TransactionTable

@Database(
    entities = [
        TransactionTable::class,
        QueriesTable::class,
        FavoritesTable::class
    ],
    version = 1
)
abstract class DatabaseHelper : RoomDatabase() {

    /**
     * Room supplies the implementation, and the returned DAO carries every query and write on
     * these three tables.
     */
    abstract fun transactionDao(): TransactionDao
}
