package app.data

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.data.tables.SubscriptionTable

/** The subscription DAO (Room-generated shape). A purchase token has one row. */
class SubscriptionDao(private val database: RoomDatabase) {

    private val insertAdapter = MultiTableInsertionAdapter(database, 6)

    fun insert(subscription: SubscriptionTable) {
        database.assertNotSuspendingTransaction()
        database.runInTransaction(Runnable { insertAdapter.insert(subscription) })
    }

    /**
     * Subscriptions whose window holds [now] and whose status is not [status], the one that ends
     * latest first.
     */
    fun getActiveSubscriptions(now: Long, status: String): List<SubscriptionTable> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM SubscriptionTable where (? >= start_millis AND ? <= end_millis) AND NOT(subscription_status = ?) ORDER BY end_millis DESC", 3)
        // The same time is bound to both placeholders so the window is inclusive at both ends:
        // start 1000, end 2000 and now 2000 still matches.
        query.bindLong(1, now)
        query.bindLong(2, now)
        query.bindString(3, status)
        // Fails fast if called inside a suspending Room transaction, because this query runs
        // blocking on the calling thread.
        database.assertNotSuspendingTransaction()
        val cursor = query(database, query, false, null)
        try {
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
                // The column is read as an int and any non-zero value becomes true.
                val subscriptionStatus = cursor.getInt(subscriptionStatusIndex) != 0
                val serverAckStatus = cursor.getInt(serverAckStatusIndex) != 0
                list.add(SubscriptionTable(token, orderId, startMillis, endMillis, subscriptionStatus, serverAckStatus))
            }
            return list
        } finally {
            // Runs even when a column lookup throws, so the cursor is closed and the query
            // returned to Room's pool; the query must not be used after release.
            cursor.close()
            query.release()
        }
    }
}
