/*
 * Creates an ApiViewModel for any requested class, passing it a new FavoriteViewHolder and the
 * client's api. The unchecked cast returns it as the requested type.
 */
package ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.ApiClient
import app.shortener.viewmodel.FavoriteViewHolder

@Suppress("UNCHECKED_CAST")
class ViewModelFactory(val retrofitInstance: ApiClient) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        val delete = FavoriteViewHolder()
        val modelBuilder = ApiViewModel(delete, retrofitInstance.api)

        return modelBuilder as T
    }
}
