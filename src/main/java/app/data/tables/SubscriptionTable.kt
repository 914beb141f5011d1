/*
 * Room entity that stores one subscription record per token, with its order id, start and end
 * times in milliseconds, and two status flags.
 */
package app.data.tables

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SubscriptionTable(
    @JvmField @field:PrimaryKey
    val token: String,
    @JvmField @ColumnInfo(name = "order_id") val orderId: String,
    @JvmField @ColumnInfo(name = "start_millis") val startMillis: Long,
    @JvmField @ColumnInfo(name = "end_millis") val endMillis: Long,
    @JvmField @ColumnInfo(name = "subscription_status") val subscriptionStatus: Boolean,
    @JvmField @ColumnInfo(name = "server_ack_status") val serverAckStatus: Boolean,
)
