/*
 * Wipes every table of the store's database; does nothing when the store or database is null.
 */
package app.sync

import app.history.HistoryViewModel

suspend fun HistoryViewModel.clearDatabaseJob() {
    siteStore?.database?.clearAllTables()
}
