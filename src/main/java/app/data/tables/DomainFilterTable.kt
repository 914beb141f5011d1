/*
 * Room entity that tracks block state, whitelisting, access count and last access for each domain;
 * its var fields can be changed in place.
 */
package app.data.tables

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DomainFilterTable(
    @JvmField @field:PrimaryKey val domain: String,
    @JvmField @ColumnInfo(name = "is_blocked") var isBlocked: Boolean,
    @JvmField @ColumnInfo(name = "blocked_on") var blockedOn: Long,
    @JvmField @ColumnInfo(name = "access_count") var accessCount: Int,
    @JvmField @ColumnInfo(name = "last_access") var lastAccess: Long,
    @JvmField var whitelisted: Boolean
)
