/*
 * Builds the auth view model for the lifecycle library, sharing one ApiClient between a new
 * ActionDispatcher, which also holds the database helper, and the view model's caller interface.
 */
package app.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.data.ActionDispatcher
import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

class AuthViewModelFactory(
    private val retrofitInstance: ApiClient,
    private val database: DatabaseHelper
) : ViewModelProvider.NewInstanceFactory(
) {
    /**
     * The cast is unchecked, so this method returns an AuthViewModel whatever class is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {


        return AuthViewModel(
            dispatcher = ActionDispatcher(
                retrofitInstance = retrofitInstance,
                database = database
            ),
            callerInterface = retrofitInstance.api
        ) as T
    }
}
