package app.sync

import app.data.tables.TagsTable
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

internal class DeleteFavoritesByIds(private val repository: BaseViewModel,private val ids:ArrayList<TagsTable>) {
    /**
     * Stores the tags a favorites sync brought (insert or replace). No-op when siteStore is null;
     * all tags go to the tags DAO in one call.
     */
    suspend operator fun invoke() {
        val userDb = repository.siteStore ?: return
        (userDb.secondary as DatabaseHelper).tagsDao().updateEntries(ids)
    }
}
