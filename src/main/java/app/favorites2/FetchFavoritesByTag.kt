package app.favorites2

import app.di.LinkProtectorUtils

suspend fun FetchFavoritesByTag(viewModel: FavoritesViewModel, tag: String?) {

    // Access repository
    val repo = viewModel.repository

    // Get entries from our db based on tag
    val dbFavorites = repo.favoriteDao.fetchByTag(tag)

    // Join both lists to get the view object
    val items = LinkProtectorUtils.matchEntries(dbFavorites, ArrayList(repo.tagDao.loadAll()))

    with(viewModel) {
        // Posted under FETCH_ALL_FAVORITES, the same op the unfiltered fetch uses.
        postResult(items, FavoriteOp.FETCH_ALL_FAVORITES)
    }

}
