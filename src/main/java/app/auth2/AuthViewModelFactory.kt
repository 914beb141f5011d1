/*
 * Builds the sign-in AuthViewModel for ViewModelProvider, giving the same ApiClient and
 * DatabaseHelper to both a new DispatchWrapper and a new BaseRepository.
 */
package app.auth2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.data.BaseRepository
import app.dispatch2.DispatchWrapper
import app.network.ApiClient

import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

class AuthViewModelFactory(
    private val retrofitInstance: ApiClient,
    private val dbHelper: DatabaseHelper
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // modelClass is never consulted, so every call returns a new AuthViewModel, whose API
        // interface comes from the same ApiClient.
        val modelAsException = AuthViewModel(
            DispatchWrapper(retrofitInstance, dbHelper),
            retrofitInstance.api,
            BaseRepository(retrofitInstance, dbHelper)
        ) as T

        return modelAsException
    }
}
