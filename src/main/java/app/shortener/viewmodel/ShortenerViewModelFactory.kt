/*
 * Each create call builds a new ShortenerViewModel around one shared ApiClient: a fresh
 * FavoriteViewHolder gets that client as its apiClient, and the client's api becomes the caller
 * interface.
 */
package app.shortener.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.ApiClient

class ShortenerViewModelFactory(private val retrofitInstance: ApiClient) :
        ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val repository = FavoriteViewHolder()
        repository.apiClient = retrofitInstance
        val callerInterface = retrofitInstance.api
        return ShortenerViewModel(repository, callerInterface) as T
    }
}
