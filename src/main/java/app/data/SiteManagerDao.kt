package app.data

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.data.tables.SiteManagerTable
import java.util.ArrayList
import java.util.concurrent.Callable

/**
 * The site manager DAO (Room-generated shape). Rows are keyed by link; writes run in one transaction
 * each. [primary] is the database, [secondary] the insert adapter and [adapter] the update adapter:
 * ReplaceSites uses them itself.
 */
class SiteManagerDao(val primary: RoomDatabase) {

    val secondary = MultiTableInsertionAdapter(primary, 5)
    val adapter = MultiTableUpdateAdapter(primary, 2)

    /** Sites not marked deleted, the newest first. */
    fun getAll(): ArrayList<SiteManagerTable> =
        read(RoomSQLiteQuery.acquire("SELECT * FROM SiteManagerTable WHERE is_deleted = '0' ORDER BY created_timestamp DESC", 0))

    /** Rows the next sync must send: changed ones and soft-deleted ones. */
    fun getAllModified(): ArrayList<SiteManagerTable> =
        read(RoomSQLiteQuery.acquire("SELECT * FROM SiteManagerTable WHERE is_modified = '1' OR is_deleted = '1'", 0))

    /** How many sites not marked deleted the store holds. */
    fun storeUtilization(): Int = count(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM SiteManagerTable WHERE is_deleted = '0'", 0))

    /** How many rows not marked deleted hold this link. */
    fun rowCount(link: String): Int {
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM SiteManagerTable WHERE link = ? AND is_deleted = '0'", 1)
        query.bindString(1, link)
        return count(query)
    }

    fun insertOneRowAndReturnId(site: SiteManagerTable): Long {
        primary.assertNotSuspendingTransaction()
        return primary.runInTransaction(Callable { secondary.insertAndReturnId(site) })
    }

    fun update(site: SiteManagerTable) {
        primary.assertNotSuspendingTransaction()
        primary.runInTransaction(Runnable { adapter.handle(site) })
    }

    private fun count(query: RoomSQLiteQuery): Int {
        primary.assertNotSuspendingTransaction()
        val cursor = query(primary, query, false, null)
        try {
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            query.release()
        }
    }

    private fun read(query: RoomSQLiteQuery): ArrayList<SiteManagerTable> {
        primary.assertNotSuspendingTransaction()
        val cursor = query(primary, query, false, null)
        try {
            val siteIdIndex = getColumnIndexOrThrow(cursor, "site_id")
            val linkIndex = getColumnIndexOrThrow(cursor, "link")
            val blockedIndex = getColumnIndexOrThrow(cursor, "isBlocked")
            val createdIndex = getColumnIndexOrThrow(cursor, "created_timestamp")
            val deletedIndex = getColumnIndexOrThrow(cursor, "is_deleted")
            val modifiedIndex = getColumnIndexOrThrow(cursor, "is_modified")
            val lastModifiedIndex = getColumnIndexOrThrow(cursor, "last_modified")
            val list = ArrayList<SiteManagerTable>(cursor.count)
            while (cursor.moveToNext()) {
                val site = SiteManagerTable(cursor.getString(siteIdIndex), cursor.getString(linkIndex), cursor.getInt(blockedIndex) != 0)
                site.createdTimestamp = cursor.getLong(createdIndex)
                site.isDeleted = cursor.getInt(deletedIndex) != 0
                site.isModified = cursor.getInt(modifiedIndex) != 0
                site.lastModified = cursor.getLong(lastModifiedIndex)
                list.add(site)
            }
            return list
        } finally {
            cursor.close()
            query.release()
        }
    }
}
