package app.remote

import androidx.lifecycle.MutableLiveData
import app.api.CallerInterface
import app.sync.BaseViewModel

/**
 * Request helpers read apiService and repository from here; resultLiveData carries Int values.
 */
class DashboardViewModel(
    val repository: DataRepository,
    handler: CallerInterface
) : BaseViewModel(handler, repository, 4) {
    val apiService = handler
    val resultLiveData = MutableLiveData<Int>()
}
