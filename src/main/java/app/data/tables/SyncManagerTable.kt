package app.data.tables

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by feature, so each feature has one row telling whether an update is waiting for it.
 */
@Entity
data class SyncManagerTable(
    @JvmField @PrimaryKey val feature: String,
    @JvmField @ColumnInfo(name = "is_update_available") var isUpdateAvailable: Boolean,
    @JvmField @ColumnInfo(name = "last_modified") var lastModified: Long
)
