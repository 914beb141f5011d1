package app.shortener.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.CallerInterface
import app.sync.BaseViewModel
import app.url.UrlNormalizer
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.Link
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the shortener result streams. Work is launched on Dispatchers.IO so network calls stay off
 * the main thread.
 */
class ShortenerViewModel(repository: FavoriteViewHolder, callerInterface: CallerInterface) : BaseViewModel(callerInterface) {

    /**
     * The link shown in the details sheet, and its row's icon.
     */
    val shortenResult: MutableLiveData<Link?> = MutableLiveData()

    val dashboardResult: MutableLiveData<Bitmap?> = MutableLiveData()

    /** The last checked URL, shown and shortened by the dialog. */
    val activationResult: MutableLiveData<UrlNormalizer?> = MutableLiveData()

    /** The signed-in user's uid, sent with each shorten request. */
    val errorMessage: MutableLiveData<String?> = MutableLiveData()

    /** The dialog's status line. */
    val message: MutableLiveData<String> = MutableLiveData()

    val repository: FavoriteViewHolder = repository
    val api = callerInterface

    fun fetchDashboard() {
        viewModelScope.launch(
            Dispatchers.IO,
            block = LoadDashboardLambda(this, null)
        )
    }

    /** Loads the list of short links again. */
    fun refresh() = fetchDashboard()
}
