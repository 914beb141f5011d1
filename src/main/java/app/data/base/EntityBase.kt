package app.data.base

import androidx.room.ColumnInfo

/**
 * Sync bookkeeping shared by favorites, tags and sites. A new row counts as modified, so the next
 * sync sends it; rows that come from the server are marked not modified.
 */
abstract class EntityBase {
    @JvmField
    @ColumnInfo(name = "created_timestamp")
    var createdTimestamp: Long = System.currentTimeMillis()

    @JvmField
    @ColumnInfo(name = "is_deleted")
    var isDeleted: Boolean = false

    @JvmField
    @ColumnInfo(name = "is_modified")
    var isModified: Boolean = true

    @JvmField
    @ColumnInfo(name = "last_modified")
    var lastModified: Long = System.currentTimeMillis()
}
