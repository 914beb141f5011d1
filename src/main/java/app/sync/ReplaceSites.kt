package app.sync

import app.data.tables.SiteManagerTable
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

internal class ReplaceSites(private val repository: BaseViewModel,private val ids:ArrayList<String>, private val sites:ArrayList<SiteManagerTable>,private val insert:Boolean) {
    /**
     * Insert mode ignores ids. Update mode deletes rows with those ids, then updates sites, each
     * in its own transaction. A failing update leaves the deletion committed.
     */
    suspend operator fun invoke() {
        val userDb = repository.siteStore
        if (userDb != null) {
            val databaseHelper = userDb.secondary as DatabaseHelper
            if (insert) {
                databaseHelper.siteManagerDao().insertAll(sites)
            }
            else {
                // Delete the given ids first, then update the remaining sites
                databaseHelper.siteManagerDao().deleteByIds(ids)
                databaseHelper.siteManagerDao().updateAll(sites)
            }
        }
        // Posted even when siteStore is null and nothing was written. Skipped only if a step above
        // throws.
        repository.lazyValue.postValue(true)
    }
}
