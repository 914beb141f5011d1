package app.data

import androidx.room.RoomDatabase
import app.data.tables.SubscriptionTable

/**
 * The subscription DAO (Room-generated shape). A purchase token has one row. LoadActiveSubscription
 * queries [database] itself.
 */
class SubscriptionDao(val database: RoomDatabase) {

    private val insertAdapter = MultiTableInsertionAdapter(database, 6)

    fun insert(subscription: SubscriptionTable) {
        database.assertNotSuspendingTransaction()
        database.runInTransaction(Runnable { insertAdapter.insert(subscription) })
    }
}
