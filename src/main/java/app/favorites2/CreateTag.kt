/*
 * Logs a tag-creation event, inserts the tag through the tag DAO, then posts that same entry as
 * the result.
 */
package app.favorites2

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.data.tables.TagsTable

 suspend fun CreateTag(viewModel: FavoritesViewModel, entry: TagsTable) {

    with(viewModel) {

        AnalyticsLogger.logEvent(AnalyticsEvent.TAG_CREATE)
        repository.tagDao.insertTag(entry)
        postResult(entry, FavoriteOp.CREATE_TAG)
    }

}
