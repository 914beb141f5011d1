/*
 * Reads and writes FavoritesTable rows through Room. Each query method builds a RoomSQLiteQuery,
 * binds its argument and hands it to read, which turns cursor rows into FavoritesTable objects.
 * The list queries skip soft-deleted rows, but loadById and getAllModified still return them. Each
 * write goes through an adapter inside its own transaction.
 */
package app.data

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.data.tables.FavoritesTable
import java.util.ArrayList

/**
 * The favorites DAO (Room-generated shape). Writes run in one transaction each. ReplaceFavorites
 * uses [database] and the adapters itself.
 */
class FavoritesDao(val database: RoomDatabase) {

    val insertAdapter = MultiTableInsertionAdapter(database, 3)
    val updateAdapter = MultiTableUpdateAdapter(database, 1)

    /** Favorites not marked deleted, the latest change first. */
    fun loadEntries(): ArrayList<FavoritesTable> =
        read(RoomSQLiteQuery.acquire("SELECT * FROM FavoritesTable WHERE is_deleted = '0' ORDER BY last_modified DESC", 0))

    fun loadById(id: String?): FavoritesTable {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM FavoritesTable WHERE fav_id = ?", 1)
        if (id == null) query.bindNull(1) else query.bindString(1, id)
        // Returns the first matching row and throws when none matches. A null id binds NULL, and
        // since "fav_id = NULL" is never true in SQL, a null id always throws.
        return read(query).firstOrNull() ?: throw IllegalStateException("No favorite with id $id")
    }

    fun fetchByTag(tag: String?): ArrayList<FavoritesTable> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM FavoritesTable WHERE tag_id = ? AND is_deleted = '0' ORDER BY last_modified DESC", 1)
        // A null tag binds NULL, which matches no row, so the result is an empty list rather than
        // untagged favorites.
        if (tag == null) query.bindNull(1) else query.bindString(1, tag)
        return read(query)
    }

    /** Rows the next sync must send: changed ones and soft-deleted ones. */
    fun getAllModified(): ArrayList<FavoritesTable> =
        read(RoomSQLiteQuery.acquire("SELECT * FROM FavoritesTable WHERE is_modified = '1' OR is_deleted = '1'", 0))

    fun store(entry: FavoritesTable) {
        // Room throws here if this blocking write is called inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        database.runInTransaction(Runnable { insertAdapter.insert(entry) })
    }

    fun cache(entry: FavoritesTable) {
        database.assertNotSuspendingTransaction()
        database.runInTransaction(Runnable { updateAdapter.handle(entry) })
    }

    private fun read(query: RoomSQLiteQuery): ArrayList<FavoritesTable> {
        database.assertNotSuspendingTransaction()
        val cursor = query(database, query, false, null)
        try {
            val favIdIndex = getColumnIndexOrThrow(cursor, "fav_id")
            val nameIndex = getColumnIndexOrThrow(cursor, "name")
            val linkIndex = getColumnIndexOrThrow(cursor, "link")
            val tagIdIndex = getColumnIndexOrThrow(cursor, "tag_id")
            val createdIndex = getColumnIndexOrThrow(cursor, "created_timestamp")
            val deletedIndex = getColumnIndexOrThrow(cursor, "is_deleted")
            val modifiedIndex = getColumnIndexOrThrow(cursor, "is_modified")
            val lastModifiedIndex = getColumnIndexOrThrow(cursor, "last_modified")
            // The cursor's row count presizes the list, so a query with no rows returns an empty
            // list, not null.
            val list = ArrayList<FavoritesTable>(cursor.count)
            while (cursor.moveToNext()) {
                val favorite = FavoritesTable(cursor.getString(favIdIndex), cursor.getString(nameIndex), cursor.getString(linkIndex), cursor.getString(tagIdIndex))
                favorite.createdTimestamp = cursor.getLong(createdIndex)
                // The flags are stored as integers, and any nonzero value reads as true.
                favorite.isDeleted = cursor.getInt(deletedIndex) != 0
                favorite.isModified = cursor.getInt(modifiedIndex) != 0
                favorite.lastModified = cursor.getLong(lastModifiedIndex)
                list.add(favorite)
            }
            return list
        } finally {
            // The cursor is closed and the query released even when getColumnIndexOrThrow throws
            // because a column is missing.
            cursor.close()
            query.release()
        }
    }
}
