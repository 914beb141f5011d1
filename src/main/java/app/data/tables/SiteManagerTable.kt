package app.data.tables

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.data.base.EntityBase

/**
 * Keyed by siteId, so the same link may appear under several rows.
 */
@Entity
data class SiteManagerTable(
    @PrimaryKey val siteId: String,
    var link: String,
    var isBlocked: Boolean
) : EntityBase()
