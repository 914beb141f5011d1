/*
 * Defines all reads, writes and counts on the three tables. Query rows point to a transaction
 * through its tid with no foreign key, so the two kinds of row are inserted and deleted by
 * separate calls.
 */
package com.pelsanix.linkprotector.database.daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.pelsanix.linkprotector.database.tables.FavoritesTable
import com.pelsanix.linkprotector.database.tables.QueriesTable
import com.pelsanix.linkprotector.database.tables.TransactionTable

@Dao
interface TransactionDao {

    /**
     * With REPLACE, inserting a transaction whose tid already exists overwrites that row instead
     * of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTransaction(transactionTable: TransactionTable?)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllQueries(queriesList: ArrayList<QueriesTable?>?)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFavorite(favoritesTable: FavoritesTable?)

    /**
     * page is used as a raw row offset, not a page number: size 10 and page 20 return the 21st to
     * 30th newest rows by time.
     */
    @Query("SELECT * FROM transactiontable ORDER BY time DESC LIMIT :size OFFSET :page")
    fun getAllTransactions(size: Int, page: Int): List<TransactionTable>

    @Query("SELECT * FROM queriestable")
    fun getAllQueries(): List<QueriesTable?>?

    @Query("SELECT * FROM queriestable where tid = :trid")
    fun getAllQueriesByTransaction(trid: String?): List<QueriesTable?>?

    @get:Query("SELECT * FROM favoritestable ORDER BY regDateTime DESC")
    val myFavorites: List<FavoritesTable?>?

    @Delete
    fun deleteFavorite(favoritesTable: FavoritesTable?)

    @Update
    fun updateFavorite(favoritesTable: FavoritesTable?)

    @Query("DELETE FROM transactiontable where tid = :tid")
    fun deleteTransaction(tid: String?)

    @Query("DELETE FROM queriestable where tid = :tid")
    fun deleteQueries(tid: String?)

    @get:Query("SELECT count(*) as favorites from favoritestable")
    val totalFavorites: Int
    @get:Query("SELECT count(*) as transactions from transactiontable")
    val totalTransactions: Int
    /**
     * Counts only rows whose suggestion is exactly 'STOP'. The comparison is case-sensitive, so
     * 'stop' is not counted.
     */
    @get:Query("SELECT count(*) as blocked from transactiontable where suggestion = 'STOP'")
    val totalBlocked: Int
}
