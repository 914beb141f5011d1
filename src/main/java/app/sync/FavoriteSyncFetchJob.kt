/*
 * Collects the modified favorites and every tag keyed by tag ID, then hands both as one pair to
 * syncUpdates as a favorite fetch.
 */
package app.sync

suspend fun BaseViewModel.favoriteSyncFetchJob(syncKey: String, uid: String) {
    val store = siteStore ?: return
    val modified = store.database.favoritesDao().getAllModified()
    val tags = store.database.tagsDao().loadAll()

    // If two tags share an ID, the one loaded later wins.
    val data = tags.associateByTo(HashMap(), {it.tagId}, { value -> value })

    syncUpdates(
        Pair(modified, data),
        SyncType.FETCH_FAVORITE_TO_SYNC,
        syncKey,
        uid
    )
}
