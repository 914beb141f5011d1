/*
 * Provides a ViewModelProvider factory that builds CallerViewModel from the given ApiClient's api.
 */
package app.viewmodel

import app.network.ApiClient
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CallerViewModelFactory(private val retrofitInstance: ApiClient) :
    ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked, so callers must request CallerViewModel.
        @Suppress("UNCHECKED_CAST") val adapter =
            CallerViewModel(retrofitInstance.api) as T
        return adapter
    }
}
