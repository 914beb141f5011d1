/*
 * DataHolder plays two roles, and its constructor decides which one by what it stores in primary
 * and secondary. In the database role, primary holds a RoomDatabase and secondary a
 * MultiTableInsertionAdapter: writes run through the adapter inside a transaction, and reads turn
 * cursor rows into TagsTable objects. In the callback role, secondary holds the onboarding
 * activity and the ClientCallback methods forward to its onResume, while storeActivityResult puts
 * a result in primary for dispatchActivityResult to read. Calling a method meant for the other
 * role fails at its cast.
 */
package app.data

import androidx.activity.result.ActivityResult
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.sync.ClientCallback
import app.data.tables.TagsTable
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.OnboardNewUserConfigActivity
import java.util.ArrayList

class DataHolder :
    ClientCallback,
    TagsDao {

    /**
     * Set once by every constructor; only the database constructor branches on it, and kind 8
     * marks the activity form.
     */
    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    /**
     * Leaves both slots null, so any DAO or callback method fails at its cast until the slots are
     * filled.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Both branches put the database in primary, so only the adapter variant differs; for example,
     * kinds 0 and 4 both get variant 4.
     */
    constructor(database: RoomDatabase, kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 17 is the tags DAO (insert adapter variant 8 binds TagsTable). Every other kind
            // is the result-colour DAO (variant 4, ResultColorTable).
            17 -> {
                primary = database
                secondary = MultiTableInsertionAdapter(database, 8)
            }
            else -> {
                primary = database
                secondary = MultiTableInsertionAdapter(database, 4)
            }
        }
    }

    /**
     * primary stays null here until storeActivityResult fills it.
     */
    constructor(activity: OnboardNewUserConfigActivity) {
        kind = 8
        secondary = activity
    }

    /**
     * setTransactionSuccessful is reached only if the insert returns, so an exception makes
     * endTransaction roll back instead of commit.
     */
    override fun insertTag(tag: TagsTable): Long {
        val database = primary as RoomDatabase
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            val id = (secondary as MultiTableInsertionAdapter).insertAndReturnId(tag)
            database.setTransactionSuccessful()
            return id
        } finally {
            database.endTransaction()
        }
    }

    /**
     * A null id is bound as SQL NULL, and "tag_id = NULL" never matches, so null yields an empty
     * list rather than an error.
     */
    override fun getTagsById(tagId: String?): ArrayList<TagsTable> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM tagstable WHERE tag_id = ?", 1)
        if (tagId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, tagId)
        }
        val database = primary as RoomDatabase
        database.assertNotSuspendingTransaction()
        val cursor = query(database, query, false, null)
        try {
            // Column positions are resolved once before the loop, and a missing column throws here
            // before any row is read.
            val tagIdIndex = getColumnIndexOrThrow(cursor, "tag_id")
            val nameIndex = getColumnIndexOrThrow(cursor, "name")
            val colorCodeIndex = getColumnIndexOrThrow(cursor, "color_code")
            val createdIndex = getColumnIndexOrThrow(cursor, "created_timestamp")
            val deletedIndex = getColumnIndexOrThrow(cursor, "is_deleted")
            val modifiedIndex = getColumnIndexOrThrow(cursor, "is_modified")
            val lastModifiedIndex = getColumnIndexOrThrow(cursor, "last_modified")
            // Pre-sized to the row count, since every row becomes exactly one tag.
            val list = ArrayList<TagsTable>(cursor.count)
            while (cursor.moveToNext()) {
                val id = cursor.getString(tagIdIndex)
                val name = cursor.getString(nameIndex)
                val colorCode = cursor.getString(colorCodeIndex)
                val tag = TagsTable(id, name, colorCode)
                tag.createdTimestamp = cursor.getLong(createdIndex)
                // Flags are stored as integers, so any nonzero value, not just 1, reads as true.
                tag.isDeleted = cursor.getInt(deletedIndex) != 0
                tag.isModified = cursor.getInt(modifiedIndex) != 0
                tag.lastModified = cursor.getLong(lastModifiedIndex)
                list.add(tag)
            }
            return list
        } finally {
            // Runs even when mapping throws, closing the cursor and returning the query object to
            // Room's pool.
            cursor.close()
            query.release()
        }
    }

    /**
     * Only valid in the activity form, where secondary holds the activity.
     */
    override fun onResumed() {
        (secondary as OnboardNewUserConfigActivity).onResume()
    }

    /**
     * DISTINCT collapses a tag with several live favourite rows into one entry, and both the tag
     * and its favourite row must be non-deleted; results are ordered newest-modified first.
     */
    override fun getFavoriteTags(): ArrayList<TagsTable> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT DISTINCT tag.*  FROM tagstable tag INNER JOIN favoritestable fav ON tag.tag_id = fav.tag_id WHERE tag.is_deleted = '0' AND fav.is_deleted = '0' ORDER BY last_modified DESC;",
            0
        )
        val database = primary as RoomDatabase
        database.assertNotSuspendingTransaction()
        val cursor = query(database, query, false, null)
        try {
            val tagIdIndex = getColumnIndexOrThrow(cursor, "tag_id")
            val nameIndex = getColumnIndexOrThrow(cursor, "name")
            val colorCodeIndex = getColumnIndexOrThrow(cursor, "color_code")
            val createdIndex = getColumnIndexOrThrow(cursor, "created_timestamp")
            val deletedIndex = getColumnIndexOrThrow(cursor, "is_deleted")
            val modifiedIndex = getColumnIndexOrThrow(cursor, "is_modified")
            val lastModifiedIndex = getColumnIndexOrThrow(cursor, "last_modified")
            val list = ArrayList<TagsTable>(cursor.count)
            while (cursor.moveToNext()) {
                val id = cursor.getString(tagIdIndex)
                val name = cursor.getString(nameIndex)
                val colorCode = cursor.getString(colorCodeIndex)
                val tag = TagsTable(id, name, colorCode)
                tag.createdTimestamp = cursor.getLong(createdIndex)
                tag.isDeleted = cursor.getInt(deletedIndex) != 0
                tag.isModified = cursor.getInt(modifiedIndex) != 0
                tag.lastModified = cursor.getLong(lastModifiedIndex)
                list.add(tag)
            }
            return list
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * The whole batch shares one transaction, so a failure partway through leaves none of the tags
     * written.
     */
    override fun insertTags(tags: ArrayList<TagsTable>) {
        val database = primary as RoomDatabase
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            (secondary as MultiTableInsertionAdapter).insert(tags)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Returns only non-deleted tags, newest created first; the row mapping is the same as in
     * getTagsById.
     */
    override fun getAllTags(): ArrayList<TagsTable> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * from TagsTable WHERE is_deleted = '0' ORDER BY created_timestamp DESC",
            0
        )
        val database = primary as RoomDatabase
        database.assertNotSuspendingTransaction()
        val cursor = query(database, query, false, null)
        try {
            val tagIdIndex = getColumnIndexOrThrow(cursor, "tag_id")
            val nameIndex = getColumnIndexOrThrow(cursor, "name")
            val colorCodeIndex = getColumnIndexOrThrow(cursor, "color_code")
            val createdIndex = getColumnIndexOrThrow(cursor, "created_timestamp")
            val deletedIndex = getColumnIndexOrThrow(cursor, "is_deleted")
            val modifiedIndex = getColumnIndexOrThrow(cursor, "is_modified")
            val lastModifiedIndex = getColumnIndexOrThrow(cursor, "last_modified")
            val list = ArrayList<TagsTable>(cursor.count)
            while (cursor.moveToNext()) {
                val id = cursor.getString(tagIdIndex)
                val name = cursor.getString(nameIndex)
                val colorCode = cursor.getString(colorCodeIndex)
                val tag = TagsTable(id, name, colorCode)
                tag.createdTimestamp = cursor.getLong(createdIndex)
                tag.isDeleted = cursor.getInt(deletedIndex) != 0
                tag.isModified = cursor.getInt(modifiedIndex) != 0
                tag.lastModified = cursor.getLong(lastModifiedIndex)
                list.add(tag)
            }
            return list
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * Overwrites primary, so on a database-form holder it would replace the RoomDatabase that the
     * DAO methods cast primary to.
     */
    override fun storeActivityResult(result: ActivityResult?) {
        primary = result
    }

    /**
     * primary is cast as nullable, so calling this before storeActivityResult still reaches
     * onResume instead of failing.
     */
    override fun dispatchActivityResult() {
        val result = primary as ActivityResult?
        result?.data
        val activity = secondary as OnboardNewUserConfigActivity
        activity.logTag
        activity.onResume()
    }

    /**
     * Accepts items of any type; which table they go to depends on the adapter variant chosen by
     * the database constructor.
     */
    fun insertAll(items: ArrayList<out Any>) {
        val database = primary as RoomDatabase
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            (secondary as MultiTableInsertionAdapter).insert(items)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
