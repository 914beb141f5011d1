package app.data.tables

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.data.base.EntityBase

/**
 * Names are unique as well as ids, so two tags cannot share a name.
 */
@Entity(indices = [Index(value = ["name"], unique = true)])
data class TagsTable(
    @PrimaryKey
    val tagId: String = "uncategorized",
    val name: String = "uncategorized",
    val colorCode: String = "#777777"
) : EntityBase() {
    /**
     * Runs for every tag, not only the default: each new instance starts with these fixed
     * timestamps, active and not deleted.
     */
    init {
        createdAt = 1111111111L
        deleted = false
        active = true
        updatedAt = 1111111111L
    }
}
