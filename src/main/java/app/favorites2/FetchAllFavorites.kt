/*
 * Loads the favorite entries and all tags, joins them with matchEntries, and posts the joined list
 * as FETCH_ALL_FAVORITES.
 */
package app.favorites2

import app.di.LinkProtectorUtils

 suspend fun FetchAllFavorites(vm: FavoritesViewModel) {

    val repo = vm.repository

    val dbFavorites = repo.favoriteDao.loadEntries()

    val joinedEntries = LinkProtectorUtils.matchEntries(dbFavorites, ArrayList(repo.tagDao.loadAll()))

    with(vm) {
        postResult(joinedEntries, FavoriteOp.FETCH_ALL_FAVORITES)
    }

}
