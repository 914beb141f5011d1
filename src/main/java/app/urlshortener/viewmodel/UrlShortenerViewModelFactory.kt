/*
 * Builds the shortener view model from an ApiClient and a DatabaseHelper, using the client's api
 * as the caller and wrapping both in a BaseRepository.
 */
package app.urlshortener.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.data.BaseRepository
import app.network.ApiClient
import app.network2.NetworkCallbacks
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

class UrlShortenerViewModelFactory (
    private val retrofitInstance: ApiClient,
    private val dbHelper: DatabaseHelper
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * Each call creates a fresh NetworkCallbacks and repository, and modelClass is never checked,
     * so the result is always a UrlShortenerViewModel.
     */
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val networkCallbacks = NetworkCallbacks(12)
        return UrlShortenerViewModel(
            networkCallbacks,
            retrofitInstance.api,
            BaseRepository(retrofitInstance, dbHelper)
        ) as T
    }
}
