package app.data.tables

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.data.base.EntityBase

/**
 * Keyed by link, so each link has one row; siteId is kept unique by an index.
 */
@Entity(indices = [Index(value = ["site_id"], unique = true)])
data class SiteManagerTable(
    @JvmField @ColumnInfo(name = "site_id") val siteId: String,
    @JvmField @PrimaryKey var link: String,
    @JvmField var isBlocked: Boolean
) : EntityBase()
