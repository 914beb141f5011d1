/*
 * Lets ViewModelProvider build HistoryViewModel from one ApiClient and one DatabaseHelper. Each
 * create call makes a new FeedbackRepository and a new BaseRepository, and it returns a
 * HistoryViewModel cast to T whatever modelClass is asked for.
 */
package app.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.data.BaseRepository
import app.feedback.FeedbackRepository
import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

class HistoryViewModelFactory(private val retrofitInstance: ApiClient, private val dbHelper: DatabaseHelper) :
    ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val historyApi = FeedbackRepository(retrofitInstance, dbHelper)
        // The ApiClient's api object serves as the CallerInterface that builds the Retrofit calls.
        return HistoryViewModel(historyApi, retrofitInstance.api, BaseRepository(retrofitInstance, dbHelper)) as T
    }
}
