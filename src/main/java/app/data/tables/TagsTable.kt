package app.data.tables

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.data.base.EntityBase

/**
 * Keyed by tagId; the default values make the 'uncategorized' tag.
 */
@Entity
data class TagsTable(
    @JvmField @PrimaryKey @ColumnInfo(name = "tag_id")
    val tagId: String = "uncategorized",
    @JvmField val name: String = "uncategorized",
    @JvmField @ColumnInfo(name = "color_code")
    val colorCode: String = "#777777"
) : EntityBase() {
    /**
     * Runs for every tag, not only the default: each new instance starts with these fixed
     * timestamps, marked modified and not deleted.
     */
    init {
        createdTimestamp = 1111111111L
        isDeleted = false
        isModified = true
        lastModified = 1111111111L
    }
}
