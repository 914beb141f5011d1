package app.favorites2

import app.data.tables.FavoritesTable
import app.data.tables.TagsTable

// Soft-deletes the favorite: it is flagged as deleted and updated in place
 suspend fun DeleteFavorite(viewModel: FavoritesViewModel, entry: Pair<FavoritesTable, TagsTable>) {

    with(viewModel) {

        // Mutates the caller's object, so the posted pair already carries the flag and timestamp.
        entry.first.isDeleted = true
        entry.first.lastModified = System.currentTimeMillis()
        repository.favoriteDao.cache(entry.first)

        postResult(entry, FavoriteOp.DELETE_FAV)
    }

}
