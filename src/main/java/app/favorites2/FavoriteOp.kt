package app.favorites2

/** What a favorites job posts, so FavoritesViewModel.postResult picks the LiveData for it. */
enum class FavoriteOp {
    FETCH_ALL_FAVORITES,
    ALL_TAGS,
    FETCH_FAV_BY_ID,
    STORE_FAVORITE,
    CREATE_TAG,
    DELETE_FAV
}
