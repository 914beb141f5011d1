package app.favorites2

import app.data.tables.TagsTable

suspend fun FetchFavoriteById(viewModel: FavoritesViewModel, entry: String?) {

    val repo = viewModel.repository

    val dbEntry = repo.favoriteDao.loadById(id = entry)

    //get the tag if it exist, else fall back to uncategorized, else to an empty tag
    val tags = repo.tagDao.findById(dbEntry.tagId)
    // Queried on every call, even when the favorite's own tag exists.
    val uncategorized = repo.tagDao.findById("uncategorized")
    val emptyTag = TagsTable()
    val fallbackTag = if (uncategorized.isNotEmpty()) uncategorized[0] else emptyTag
    // Only the first match is used.
    val cachedTag = if (tags.isNotEmpty()) tags[0] else fallbackTag

    //create the favorite with its tag
    val fav = Pair(dbEntry, cachedTag)

    with(viewModel) {
        postResult(fav, FavoriteOp.FETCH_FAV_BY_ID)
    }

}
