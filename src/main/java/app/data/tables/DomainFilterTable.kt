package app.data.tables

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by domain, so each domain has one filter row.
 */
@Entity
data class DomainFilterTable(
    @field:PrimaryKey val domain: String,
    var isBlocked: Boolean,
    var blockedOn: Long,
    var accessCount: Int,
    var lastAccess: Long,
    var whitelisted: Boolean
)
