package app.data.tables

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by domain, so the cache holds at most one scan result per domain.
 */
@Entity
data class DomainCacheTable(
    @field:PrimaryKey
    val domain: String,
    val scanResult: String,
    val messages: String,
    val adult: Boolean,
    val blockConnection: Boolean,
    val closeTitle: String,
    val dismissAction: String,
    val dismissText: String,
    val government: Boolean,
    val malware: Boolean,
    val phishing: Boolean,
    val resultTitle: String,
    val showDialog: Boolean,
    val resultSubTitle: String,
    val timeout: Int,
    /*Save the timestamp after every sync with the Server.*/
    val lastSyncedWithServer: Long,
)
