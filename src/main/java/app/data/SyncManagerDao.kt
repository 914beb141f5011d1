package app.data

/**
 * The sync manager DAO (SyncManagerTable). Nothing in the app queries it: DatabaseHelper_Impl builds
 * its insert adapter and delete statement without keeping them.
 */
class SyncManagerDao
