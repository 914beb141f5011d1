package app.data.tables

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import app.data.base.EntityBase

/**
 * Each favorite's tagId must name an existing TagsTable row, or the write fails.
 */
@Entity(
    foreignKeys = [ForeignKey(
        entity = TagsTable::class,
        parentColumns = ["tagId"],
        childColumns = ["tagId"],
        onDelete = ForeignKey.SET_NULL,
    )]
)
data class FavoritesTable(
    @PrimaryKey val favId: String,
    var name: String,
    var link: String,
    var tagId: String
) : EntityBase()
