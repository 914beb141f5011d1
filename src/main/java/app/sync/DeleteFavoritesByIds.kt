package app.sync

import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

internal class DeleteFavoritesByIds(private val repository: BaseViewModel,private val ids:ArrayList<String>) {
    /**
     * No-op when siteStore is null; all ids go to itemDao in one call.
     */
    suspend operator fun invoke() {
        val userDb = repository.siteStore ?: return
        (userDb.secondary as DatabaseHelper).itemDao().deleteByIds(ids)
    }
}
