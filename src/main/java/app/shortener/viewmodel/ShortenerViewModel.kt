package app.shortener.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.CallerInterface
import app.sync.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the shortener result streams. Work is launched on Dispatchers.IO so network calls stay off
 * the main thread.
 */
class ShortenerViewModel(repository: FavoriteViewHolder, callerInterface: CallerInterface) : BaseViewModel(callerInterface) {

    /**
     * Typed Any?, so observers must cast whatever value arrives.
     */
    val shortenResult: MutableLiveData<Any?> = MutableLiveData()

    val dashboardResult: MutableLiveData<Any?> = MutableLiveData()

    val activationResult: MutableLiveData<Any?> = MutableLiveData()

    val errorMessage: MutableLiveData<Any?> = MutableLiveData()

    val repository: FavoriteViewHolder = repository
    val api = callerInterface

    fun fetchDashboard() {
        viewModelScope.launch(
            Dispatchers.IO,
            block = LoadDashboardLambda(this, null)
        )
    }
}
