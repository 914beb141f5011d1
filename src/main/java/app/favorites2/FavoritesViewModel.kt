package app.favorites2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.ApiResult
import app.api.CallerInterface
import app.data.tables.FavoritesTable
import app.data.tables.TagsTable
import app.sync.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Favorites and their tags from the local database (the jobs in this package), shared by the
 * favorites list, its details sheet and the create/edit screen.
 */
class FavoritesViewModel(
    val repository: FavoriteRepository,
    callerInterface: CallerInterface
) : BaseViewModel(callerInterface, repository) {

    val favoritesWithTagsLiveData = MutableLiveData<ArrayList<ApiResult>>()

    val tagsLiveData = MutableLiveData<List<TagsTable>>()

    /** The favorite just deleted (with its tag). */
    val pairResultLiveData = MutableLiveData<Pair<FavoritesTable, TagsTable>>()

    /** The favorite being edited (with its tag). */
    val selectedPairLiveData = MutableLiveData<Pair<FavoritesTable, TagsTable>>()

    val savedLiveData = MutableLiveData<FavoritesTable>()

    val createdTagLiveData = MutableLiveData<TagsTable>()

    /** The free favorites left (quota). */
    val messageLiveData = MutableLiveData<Int>()

    /** How many favorites are stored. */
    val countLiveData = MutableLiveData<Int>()

    /** Messages between the details sheet and the list. */
    val message = MutableLiveData<String>()

    /** The favicon address of the favorite shown in the details sheet. */
    val faviconLiveData = MutableLiveData<String>()

    /** True asks the list to reload. */
    fun reloadFlag(): MutableLiveData<Any?> = lazyValue

    fun loadFavorites() {
        viewModelScope.launch(Dispatchers.IO) { FetchAllFavorites(this@FavoritesViewModel) }
    }

    fun loadInitialFavoriteCount() {
        viewModelScope.launch(Dispatchers.IO) {
            countLiveData.postValue(repository.favoriteDao.loadEntries().size)
        }
    }

    suspend fun deleteFavorite(entry: Pair<FavoritesTable, TagsTable>) {
        DeleteFavorite(this, entry)
    }

    fun fetchFavicon(url: String) {
        faviconLiveData.postValue(url)
    }

    /**
     * Callers must pass the type each branch casts to, or the cast throws.
     */
    @Suppress("UNCHECKED_CAST")
    fun postResult(result: Any?, operation: FavoriteOp) {
        when (operation) {
            FavoriteOp.FETCH_ALL_FAVORITES -> favoritesWithTagsLiveData.postValue(result as ArrayList<ApiResult>)
            FavoriteOp.ALL_TAGS -> tagsLiveData.postValue(result as List<TagsTable>)
            FavoriteOp.DELETE_FAV -> pairResultLiveData.postValue(result as Pair<FavoritesTable, TagsTable>)
            FavoriteOp.FETCH_FAV_BY_ID -> selectedPairLiveData.postValue(result as Pair<FavoritesTable, TagsTable>)
            FavoriteOp.STORE_FAVORITE -> savedLiveData.postValue(result as FavoritesTable)
            FavoriteOp.CREATE_TAG -> createdTagLiveData.postValue(result as TagsTable)
        }
    }
}
