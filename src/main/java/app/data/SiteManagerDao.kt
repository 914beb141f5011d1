package app.data

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import app.data.tables.SiteManagerTable
import java.util.ArrayList
import java.util.concurrent.Callable

/** The site manager DAO (Room-generated shape). Rows are keyed by link; writes run in one transaction each. */
class SiteManagerDao(private val database: RoomDatabase) {

    private val insertAdapter = MultiTableInsertionAdapter(database, 5)
    private val updateAdapter = MultiTableUpdateAdapter(database, 2)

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
        database.assertNotSuspendingTransaction()
        return database.runInTransaction(Callable { insertAdapter.insertAndReturnId(site) })
    }

    fun update(site: SiteManagerTable) = updateAll(listOf(site))

    fun insertAll(sites: List<SiteManagerTable>) {
        database.assertNotSuspendingTransaction()
        database.runInTransaction(Runnable { insertAdapter.insert(sites) })
    }

    fun updateAll(sites: List<SiteManagerTable>) {
        database.assertNotSuspendingTransaction()
        database.runInTransaction(Runnable { updateAdapter.handleMultiple(sites) })
    }

    fun deleteByIds(ids: List<String?>) {
        database.assertNotSuspendingTransaction()
        val builder = newStringBuilder()
        builder.append("DELETE FROM SiteManagerTable WHERE site_id IN (")
        // Adds one placeholder per id, so two ids give "IN (?,?)".
        appendPlaceholders(builder, ids.size)
        val statement = database.compileStatement(builder.append(")").toString())
        // A null id binds NULL and matches no row.
        ids.forEachIndexed { index, id -> if (id == null) statement.bindNull(index + 1) else statement.bindString(index + 1, id) }
        database.runInTransaction(Runnable { statement.executeUpdateDelete() })
    }

    private fun count(query: RoomSQLiteQuery): Int {
        database.assertNotSuspendingTransaction()
        val cursor = query(database, query, false, null)
        try {
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            query.release()
        }
    }

    private fun read(query: RoomSQLiteQuery): ArrayList<SiteManagerTable> {
        database.assertNotSuspendingTransaction()
        val cursor = query(database, query, false, null)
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
