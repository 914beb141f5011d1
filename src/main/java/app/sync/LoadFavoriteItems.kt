package app.sync

import app.data.tables.DomainFilterTable
import app.data.AppTaskAdapter
import kotlinx.coroutines.CoroutineScope

//region [ Storage Operations Logic ]

internal class LoadFavoriteItems(private val ids:ArrayList<String>, private val repository: BaseViewModel, private val includeMetadata:Boolean) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val linkNodes = arrayListOf<DomainFilterTable>()  // Initialize list to hold favourite link nodes
        ids.forEach {
            val foundInMain = repository.findSite(it)// Look up the item for this id
            foundInMain.apply {
                // Both flags overwrite every listed item: true stamps the current time and sets
                // blocked, false resets to 0 and unblocked.
                blockedOn = if (includeMetadata) System.currentTimeMillis() else 0L   // Set the time it was blocked, or 0 when not flagged
                isBlocked = includeMetadata }
            linkNodes.add(foundInMain)
        }
        // The lookups above still run, but nothing is saved when siteStore is null.
        repository.siteStore?.let { (it.adapter as AppTaskAdapter).insertAll(linkNodes) }  // Bulk save all favourite nodes
    }
}
//endregion
