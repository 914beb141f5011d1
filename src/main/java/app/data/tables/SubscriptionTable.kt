package app.data.tables

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by token, so each purchase token maps to one row.
 */
@Entity
data class SubscriptionTable(
    @field:PrimaryKey
    val token: String,
    val orderId: String,
    val startMillis: Long,
    val endMillis: Long,
    val subscriptionStatus: Boolean,
    val serverAckStatus: Boolean,
)
