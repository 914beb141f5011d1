package app.data

import androidx.room.RoomDatabase

/**
 * The sync manager DAO (Room-generated shape): the SyncManagerTable insert adapter and the
 * delete-by-feature statement. Nothing in the app queries it yet.
 */
class SyncManagerDao(database: RoomDatabase) {
    @JvmField val insertAdapter = MultiTableInsertionAdapter(database, 7)
    @JvmField val deleteStatement = SyncManagerDeleteStatement(database)
}
