/*
 * Room entity that caches one scan verdict per domain: category flags, dialog texts, a timeout and
 * the time of the last server sync.
 */
package app.data.tables

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by domain, so each domain holds at most one cached row.
 */
@Entity
data class DomainCacheTable(
    @JvmField @field:PrimaryKey
    val domain: String,
    @JvmField val scanResult: String,
    @JvmField val messages: String,
    @JvmField val adult: Boolean,
    @JvmField val blockConnection: Boolean,
    @JvmField val closeTitle: String,
    @JvmField val dismissAction: String,
    @JvmField val dismissText: String,
    @JvmField val government: Boolean,
    @JvmField val malware: Boolean,
    @JvmField val phishing: Boolean,
    @JvmField val resultTitle: String,
    @JvmField val showDialog: Boolean,
    @JvmField val resultSubTitle: String,
    @JvmField val timeout: Int,
    /*Save the timestamp after every sync with the Server.*/
    @JvmField val lastSyncedWithServer: Long,
)
