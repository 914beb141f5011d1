/*
 * Finds the subscription whose time window covers the current moment and whose status is not the
 * expired marker, then publishes it on the view model's activeSubscription LiveData. A
 * hand-written query goes through the subscription DAO's Room database, and each cursor row is
 * mapped into a SubscriptionTable. The row with the latest end time is posted, or null when no row
 * matches.
 */
package app.sync

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.data.tables.SubscriptionTable
import app.remote.DashboardViewModel
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

//region [ Sync Implementation Logic ]

internal class LoadActiveSubscription(private val repository:DashboardViewModel) {
    suspend operator fun invoke() {
        // When siteStore is null nothing is posted, so activeSubscription keeps whatever value it
        // already held.
        val userDb = repository.siteStore ?: return // Retrieve the current user database
        val subscriptionDao = (userDb.secondary as DatabaseHelper).subscriptionDao()
        // The same value fills the first two placeholders, so a row matches only when start_millis
        // <= now <= end_millis, with both bounds inclusive; for example, now 1500 matches a window
        // of 1000..1500.
        val now = System.currentTimeMillis() // Get current time in milliseconds
        // Query active subscription
        val query = RoomSQLiteQuery.acquire("SELECT * FROM SubscriptionTable where (? >= start_millis AND ? <= end_millis) AND NOT(subscription_status = ?) ORDER BY end_millis DESC", 3)
        query.bindLong(1, now)
        query.bindLong(2, now)
        query.bindString(3, "SUBSCRIPTION_EXPIRED")
        val database = subscriptionDao.database as RoomDatabase
        // Room throws here if a suspending transaction is open on this thread, and it does so
        // before the blocking read starts.
        database.assertNotSuspendingTransaction()
        // Passing false means the cursor is not copied, so every row must be read before the close
        // in the finally block.
        val cursor: Cursor = query(database, query, false, null)
        val selectedSubscriptions = try {
            val tokenIndex = getColumnIndexOrThrow(cursor, "token")
            val orderIdIndex = getColumnIndexOrThrow(cursor, "order_id")
            val startMillisIndex = getColumnIndexOrThrow(cursor, "start_millis")
            val endMillisIndex = getColumnIndexOrThrow(cursor, "end_millis")
            val subscriptionStatusIndex = getColumnIndexOrThrow(cursor, "subscription_status")
            val serverAckStatusIndex = getColumnIndexOrThrow(cursor, "server_ack_status")
            val list = ArrayList<SubscriptionTable>(cursor.count)
            while (cursor.moveToNext()) {
                val token = cursor.getString(tokenIndex)
                val orderId = cursor.getString(orderIdIndex)
                val startMillis = cursor.getLong(startMillisIndex)
                val endMillis = cursor.getLong(endMillisIndex)
                // Both flags are stored as integers, and any non-zero value maps to true.
                val subscriptionStatus = cursor.getInt(subscriptionStatusIndex) != 0
                val serverAckStatus = cursor.getInt(serverAckStatusIndex) != 0
                list.add(SubscriptionTable(token, orderId, startMillis, endMillis, subscriptionStatus, serverAckStatus))
            }
            list
        } finally {
            // Closing the cursor and releasing the pooled query run even when a column lookup
            // throws for a missing column.
            cursor.close()
            query.release()
        }
        val isEmpty = selectedSubscriptions.isEmpty() // Check if no active subscription exists
        // The rows are sorted by end_millis descending, so index 0 is the matching subscription
        // that ends last; postValue hands the value to the main thread asynchronously.
        repository.activeSubscription.apply {  if (!isEmpty) postValue(selectedSubscriptions[0])   // Post first subscription if available
                                               else postValue(null) }  // Post null if no subscription
    }
}
//endregion
