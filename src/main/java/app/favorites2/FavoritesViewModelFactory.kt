/*
 * Builds the favorites view model from the shared backend client and database, and gives it the
 * client's Retrofit interface as its caller.
 */
package app.favorites2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

class FavoritesViewModelFactory(
    private val retrofitInstance: ApiClient,
    private val dbHelper: DatabaseHelper
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * modelClass is ignored and a FavoritesViewModel is always built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Each create call builds its own repository, so models built here share only the client
        // and the database.
        val repository = FavoriteRepository(retrofitInstance, dbHelper)
        return FavoritesViewModel(repository, retrofitInstance.api) as T
    }
}
