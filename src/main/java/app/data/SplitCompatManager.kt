/*
 * Reads and writes rows of tagstable through the RoomDatabase held in source, turning each cursor
 * row into a TagsTable. Writes go through the adapter stored in helper. Each write runs in its own
 * transaction that is marked successful only after the adapter returns, so an exception rolls the
 * whole write back. The three reads each take a pooled RoomSQLiteQuery and run it on the calling
 * thread. They copy seven named columns into new TagsTable objects, turning integer flags into
 * booleans, then close the cursor and release the query in a finally block.
 */
package app.data

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.data.tables.TagsTable
import java.util.ArrayList

/** The tags DAO (Room-generated code). (R8 had merged library internals into it: they are in SplitCompatManagerLibraryParts.kt, out of the build.) */
class SplitCompatManager : CacheDao {

    /**
     * Holds the RoomDatabase given to the constructor. Every method casts it back, so anything
     * else stored here would throw ClassCastException.
     */
    @JvmField val source: Any?             // database, lock, event delegate, coroutine context, split storage, tenant id, provider or install state
    @JvmField var helper: Any? = null      // insertion adapter, handler, time unit, context, intent, recaptcha client or provider
    @JvmField var state: Any? = null       // insertion adapter, current snackbar, lock, message queue, manifest reader, recaptcha action or provider
    @JvmField var cache: Any? = null       // statement, next snackbar, latch, service connection, package info, continuation, provider or listener owner


    /**
     * Stores db and builds the insertion adapters. insertTag and updateEntries cast helper to
     * MultiTableInsertionAdapter, so it must be set before they run.
     */
    constructor(db: RoomDatabase) {
        source = db
        helper = MultiTableInsertionAdapter(db, 2)
        state = MultiTableInsertionAdapter(db, 3)
    }
    /**
     * Inserts one tag and returns whatever row id the adapter reports for it.
     */
    override fun insertTag(tag: TagsTable): Long {
        val db = source as RoomDatabase
        // Fails fast when called from inside a suspending transaction, which this blocking code
        // cannot join.
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            val result = (helper as MultiTableInsertionAdapter).insertAndReturnId(tag)
            // Reached only if the insert returns normally. If it throws, this line is skipped and
            // endTransaction rolls the insert back.
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    override fun findById(tagId: String?): ArrayList<TagsTable> {
        val result: ArrayList<TagsTable>
        // Takes a query with one bind slot from Room's pool. It must be released in the finally
        // block below so the pool can reuse it.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM tagstable WHERE tag_id = ?", 1)
        // Binding NULL makes "tag_id = ?" match no row in SQL, so a null argument returns an empty
        // list.
        if (tagId == null) query.bindNull(1) else query.bindString(1, tagId)
        val db = source as RoomDatabase
        db.assertNotSuspendingTransaction()
        // The false and null arguments tell Room not to copy the cursor and not to use a
        // cancellation signal.
        val cursor = query(db, query, false, null)
        try {
            // Looks each column up by name once, before the loop, and throws if any is missing. A
            // schema change therefore fails here instead of reading the wrong column.
            val cursorIndexOfTagId = getColumnIndexOrThrow(cursor, "tag_id")
            val cursorIndexOfTagName = getColumnIndexOrThrow(cursor, "name")
            val cursorIndexOfTagColor = getColumnIndexOrThrow(cursor, "color_code")
            val cursorIndexOfTimestamp = getColumnIndexOrThrow(cursor, "created_timestamp")
            val cursorIndexOfIsDeleted = getColumnIndexOrThrow(cursor, "is_deleted")
            val cursorIndexOfIsModified = getColumnIndexOrThrow(cursor, "is_modified")
            val cursorIndexOfLastModified = getColumnIndexOrThrow(cursor, "last_modified")
            // Sizes the list to the row count: for example, three matching rows give capacity 3,
            // and no rows give an empty list.
            result = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                // Assigning to a non-null String makes Kotlin check the value, so a NULL in
                // tag_id, name or color_code throws NullPointerException instead of producing a
                // tag.
                val _tmpId: String = cursor.getString(cursorIndexOfTagId)
                val _tmpTagName: String = cursor.getString(cursorIndexOfTagName)
                val _tmpTagColor: String = cursor.getString(cursorIndexOfTagColor)

                val _item = TagsTable(_tmpId, _tmpTagName, _tmpTagColor)
                _item.createdTimestamp = cursor.getLong(cursorIndexOfTimestamp)
                val _tmp: Int
                _tmp = cursor.getInt(cursorIndexOfIsDeleted)
                // SQLite has no boolean type, so the flag is stored as an integer: 0 gives false,
                // and any other value, such as 1, gives true.
                _item.isDeleted = _tmp != 0
                val _tmp_1: Int
                _tmp_1 = cursor.getInt(cursorIndexOfIsModified)
                _item.isModified = _tmp_1 != 0
                _item.lastModified = cursor.getLong(cursorIndexOfLastModified)
                result.add(_item)
            }
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the query returned to the
            // pool. The query must not be used after release.
            cursor.close()
            query.release()
        }
        return result
    }

    /**
     * Returns live tags that have at least one live favorite, most recently modified first.
     */
    override fun getAllEntries(): ArrayList<TagsTable> {
        val result: ArrayList<TagsTable>
        // The inner join keeps only tags referenced by a favoritestable row. A tag with two live
        // favorites would appear twice, so DISTINCT collapses it to one. Both the tag and the
        // favorite must have is_deleted = '0'.
        val query = RoomSQLiteQuery.acquire("SELECT DISTINCT tag.*  FROM tagstable tag INNER JOIN favoritestable fav ON tag.tag_id = fav.tag_id WHERE tag.is_deleted = '0' AND fav.is_deleted = '0' ORDER BY last_modified DESC;", 0)
        val db = source as RoomDatabase
        db.assertNotSuspendingTransaction()
        val cursor = query(db, query, false, null)
        try {
            val cursorIndexOfTagId = getColumnIndexOrThrow(cursor, "tag_id")
            val cursorIndexOfTagName = getColumnIndexOrThrow(cursor, "name")
            val cursorIndexOfTagColor = getColumnIndexOrThrow(cursor, "color_code")
            val cursorIndexOfTimestamp = getColumnIndexOrThrow(cursor, "created_timestamp")
            val cursorIndexOfIsDeleted = getColumnIndexOrThrow(cursor, "is_deleted")
            val cursorIndexOfIsModified = getColumnIndexOrThrow(cursor, "is_modified")
            val cursorIndexOfLastModified = getColumnIndexOrThrow(cursor, "last_modified")
            result = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                val _tmpId: String = cursor.getString(cursorIndexOfTagId)
                val _tmpTagName: String = cursor.getString(cursorIndexOfTagName)
                val _tmpTagColor: String = cursor.getString(cursorIndexOfTagColor)

                val _item = TagsTable(_tmpId, _tmpTagName, _tmpTagColor)
                _item.createdTimestamp = cursor.getLong(cursorIndexOfTimestamp)
                val _tmp: Int
                _tmp = cursor.getInt(cursorIndexOfIsDeleted)
                _item.isDeleted = _tmp != 0
                val _tmp_1: Int
                _tmp_1 = cursor.getInt(cursorIndexOfIsModified)
                _item.isModified = _tmp_1 != 0
                _item.lastModified = cursor.getLong(cursorIndexOfLastModified)
                result.add(_item)
            }
        } finally {
            cursor.close()
            query.release()
        }
        return result
    }

    /**
     * Inserts the whole list in one transaction: either every row is written, or, if any insert
     * throws, none is.
     */
    override fun updateEntries(favorites: ArrayList<TagsTable>) {
        val db = source as RoomDatabase
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            (helper as MultiTableInsertionAdapter).insert(favorites)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Returns every tag whose is_deleted is 0, newest created_timestamp first. Unlike
     * getAllEntries, it does not require a favorite.
     */
    override fun loadAll(): ArrayList<TagsTable> {
        val result: ArrayList<TagsTable>
        val query = RoomSQLiteQuery.acquire("SELECT * from TagsTable WHERE is_deleted = '0' ORDER BY created_timestamp DESC", 0)
        val db = source as RoomDatabase
        db.assertNotSuspendingTransaction()
        val cursor = query(db, query, false, null)
        try {
            val cursorIndexOfTagId = getColumnIndexOrThrow(cursor, "tag_id")
            val cursorIndexOfTagName = getColumnIndexOrThrow(cursor, "name")
            val cursorIndexOfTagColor = getColumnIndexOrThrow(cursor, "color_code")
            val cursorIndexOfTimestamp = getColumnIndexOrThrow(cursor, "created_timestamp")
            val cursorIndexOfIsDeleted = getColumnIndexOrThrow(cursor, "is_deleted")
            val cursorIndexOfIsModified = getColumnIndexOrThrow(cursor, "is_modified")
            val cursorIndexOfLastModified = getColumnIndexOrThrow(cursor, "last_modified")
            result = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                val _tmpId: String = cursor.getString(cursorIndexOfTagId)
                val _tmpTagName: String = cursor.getString(cursorIndexOfTagName)
                val _tmpTagColor: String = cursor.getString(cursorIndexOfTagColor)
                val _item = TagsTable(
                    _tmpId,
                    _tmpTagName,
                    _tmpTagColor
                )
                _item.createdTimestamp = cursor.getLong(cursorIndexOfTimestamp)
                val _tmp: Int
                _tmp = cursor.getInt(cursorIndexOfIsDeleted)
                _item.isDeleted = _tmp != 0
                val _tmp_1: Int
                _tmp_1 = cursor.getInt(cursorIndexOfIsModified)
                _item.isModified = _tmp_1 != 0
                _item.lastModified = cursor.getLong(cursorIndexOfLastModified)
                result.add(_item)
            }
        } finally {
            cursor.close()
            query.release()
        }
        // When no row matches, this is an empty list, not null.
        return result
    }
}
