package app.favorites.handlers

import androidx.lifecycle.viewModelScope
import app.data.tables.TagsTable
import app.favorites2.FavoritesViewModel
import app.favorites2.FetchAllTags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Reacts to [FavoritesViewModel] updates based on [type]. */
internal class FavoritesStateHandler(
    private val viewModel: FavoritesViewModel,
    private val type: Int
) : Function1<Any?, Unit> {

    override fun invoke(input: Any?) {
        when (type) {
            0 -> {
                // The inserted tag itself is not used. Any new tag triggers a full reload of the
                // tag list on the IO dispatcher.
                val tag = input as TagsTable
                viewModel.viewModelScope.launch(Dispatchers.IO) { FetchAllTags(viewModel) }
            }
            1 -> {
                val queue = input as ArrayList<String>?
                if (queue == null) return
                // Favorites are reloaded once after a favorites sync, then the entry is removed so
                // later updates of the same set do not reload again.
                if (queue.contains("data/syncFavorites")) {
                    viewModel.loadFavorites()
                    queue.remove("data/syncFavorites")
                }
            }
            else -> {
                val started = input as Boolean
                if (started) {
                    // The flag is reset to false before loading, so observers see it settled. Only
                    // a true value causes a reload.
                    viewModel.reloadFlag().postValue(false)
                    viewModel.loadFavorites()
                }
            }
        }
    }
}
