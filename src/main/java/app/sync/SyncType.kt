package app.sync

/** A kind of remote sync: what BaseActivity.syncRemoteData fetches and BaseViewModel sends. */
enum class SyncType {
    FETCH_FAVORITE_TO_SYNC,
    FETCH_SITE_TO_SYNC,
    FETCH_NOTE_TO_SYNC,
    FETCH_PASSWORD_TO_SYNC
}
