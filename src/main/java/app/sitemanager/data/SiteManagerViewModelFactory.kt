/*
 * Builds a SiteManagerViewModel whatever class is requested. It creates a new SiteRepository from
 * the API client and the database helper, and passes the client's api as the caller.
 */
package app.sitemanager.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

class SiteManagerViewModelFactory(
    private val retrofitInstance: ApiClient,
    private val dbHelper: DatabaseHelper
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val repository = SiteRepository(retrofitInstance, dbHelper)
        val api = retrofitInstance.api
        return SiteManagerViewModel(repository, api) as T
    }

}
