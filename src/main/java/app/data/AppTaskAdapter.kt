/*
 * Reads and writes domain filter rows directly through Room. findByDomain runs a parameterized
 * SELECT and maps the first row's six columns into a DomainFilterTable. insertAll hands the whole
 * list to the insertion adapter inside one transaction.
 */
package app.data

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.data.tables.DomainFilterTable

/** The domain filter DAO (Room-generated shape): one row per domain, blocked or whitelisted. */
class AppTaskAdapter(private val database: RoomDatabase) {

    private val insertAdapter = MultiTableInsertionAdapter(database, 1)

    /** The filter row of [domain], or null when the domain has none. */
    fun findByDomain(domain: String): DomainFilterTable? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM DomainFilterTable WHERE domain = ?", 1)
        query.bindString(1, domain)
        database.assertNotSuspendingTransaction()
        val cursor = query(database, query, false, null)
        try {
            // Each column index is resolved by name, and a missing column throws an
            // IllegalArgumentException instead of reading the wrong data.
            val domainIndex = getColumnIndexOrThrow(cursor, "domain")
            val blockedIndex = getColumnIndexOrThrow(cursor, "is_blocked")
            val blockedOnIndex = getColumnIndexOrThrow(cursor, "blocked_on")
            val accessCountIndex = getColumnIndexOrThrow(cursor, "access_count")
            val lastAccessIndex = getColumnIndexOrThrow(cursor, "last_access")
            val whitelistedIndex = getColumnIndexOrThrow(cursor, "whitelisted")
            // Only the first row is read, and any nonzero integer maps to true, so an is_blocked
            // value of 2 still reads as blocked.
            return if (cursor.moveToFirst()) DomainFilterTable(
                cursor.getString(domainIndex),
                cursor.getInt(blockedIndex) != 0,
                cursor.getLong(blockedOnIndex),
                cursor.getInt(accessCountIndex),
                cursor.getLong(lastAccessIndex),
                cursor.getInt(whitelistedIndex) != 0
            ) else null
        } finally {
            // Closing the cursor and releasing the query in finally returns the query to Room's
            // pool even when mapping throws.
            cursor.close()
            query.release()
        }
    }

    /** Replaces the rows of the listed domains in one transaction. */
    fun insertAll(domains: List<DomainFilterTable>) {
        database.assertNotSuspendingTransaction()
        // Because the insert runs in runInTransaction, a failure partway through rolls back the
        // rows already written from this list.
        database.runInTransaction(Runnable { insertAdapter.insert(domains) })
    }
}
