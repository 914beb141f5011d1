/*
 * Builds view models from one ApiClient and DatabaseHelper; only DashboardViewModel is made, each
 * time over a new DataRepository wrapping those two.
 */
package app.remote

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

class ViewModelFactory(
    retrofitInstance: ApiClient,
    dbHandler: DatabaseHelper
) : ViewModelProvider.NewInstanceFactory() {
    val retrofit = retrofitInstance
    val database = dbHandler

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Exact class equality, so a subclass is not matched; the unchecked cast holds because the
        // classes are equal.
        if (modelClass == DashboardViewModel::class.java) {
            @Suppress("UNCHECKED_CAST")
            return DashboardViewModel(
                DataRepository(retrofit, database),
                retrofit.api
            ) as T
        }
        // Any other model class fails with a NullPointerException.
        return null!!
    }
}
