/*
 * Sends the locally modified site entries to syncUpdates as a site fetch, returning early when no
 * store exists.
 */
package app.sync

suspend fun BaseViewModel.siteSyncFetchJob(syncKey: String, uid: String) {
    val store = siteStore ?: return
    val modified = store.database.siteManagerDao().getAllModified()

    syncUpdates(
        modified,
        SyncType.FETCH_SITE_TO_SYNC,
        syncKey,
        uid
    )
}
