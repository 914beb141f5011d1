/*
 * Builds the secure-browsing view model: each create call makes a new BaseRepository over the
 * given client and database helper, and hands the view model that repository plus the client's
 * api.
 */
package agniwall

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.data.BaseRepository
import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

class AgniWallViewModelFactory(
    private val retrofitInstance: ApiClient,
    private val dbHelper: DatabaseHelper
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * modelClass is ignored and an AgniWallViewModel is always built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val repository = BaseRepository(retrofitInstance, dbHelper)
        return AgniWallViewModel(repository, retrofitInstance.api) as T
    }
}
