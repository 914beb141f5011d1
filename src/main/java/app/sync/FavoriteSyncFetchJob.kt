package app.sync

suspend fun BaseViewModel.favoriteSyncFetchJob(syncKey: String, uid: String) {
    // Without a store nothing is submitted.
    val store = siteStore ?: return
    val modified = store.database.favoritesDao().getAllModified()
    val tags = store.database.tagsDao().getAll()

    // Tags by tag_id; a repeated id keeps the last tag.
    val data = tags.associateByTo(HashMap(), {it.tag_id}, { value -> value })

    submitSync(
        Pair(modified, data),
        SyncType.FETCH_FAVORITE_TO_SYNC,
        syncKey,
        uid
    )
}
