/*
 * Stores the favorite through the DAO, then posts the same entry as STORE_FAVORITE.
 */
package app.favorites2

import app.data.tables.FavoritesTable

 suspend fun InsertFavorite(viewModel: FavoritesViewModel, entry: FavoritesTable) {

    with(viewModel) {
        repository.favoriteDao.store(entry)
        postResult(entry, FavoriteOp.STORE_FAVORITE)
    }
}
