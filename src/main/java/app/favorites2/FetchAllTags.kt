/*
 * Loads the tags with loadAll and posts them under ALL_TAGS.
 */
package app.favorites2

 suspend fun FetchAllTags(vm: FavoritesViewModel) {

    val repo = vm.repository
    with(vm) {
        postResult(repo.tagDao.loadAll(), FavoriteOp.ALL_TAGS)
    }
}
