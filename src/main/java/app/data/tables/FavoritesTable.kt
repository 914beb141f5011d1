package app.data.tables

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.data.base.EntityBase

/**
 * Each favorite names its tag by tagId. The schema keeps no foreign key, so nothing checks that
 * the tag exists.
 */
@Entity
data class FavoritesTable(
    @JvmField @PrimaryKey @ColumnInfo(name = "fav_id") val favId: String,
    @JvmField var name: String,
    @JvmField var link: String,
    @JvmField @ColumnInfo(name = "tag_id") var tagId: String
) : EntityBase()
