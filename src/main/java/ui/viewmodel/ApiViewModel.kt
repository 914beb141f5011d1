package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import app.sync.BaseViewModel
import app.api.CallerInterface
import app.shortener.viewmodel.FavoriteViewHolder

/**
 * Only callerInterface is passed to BaseViewModel. Results are published through resultLiveData.
 */
class ApiViewModel(favoriteViewHolder: FavoriteViewHolder, callerInterface: CallerInterface) : BaseViewModel(callerInterface) {

    val resultLiveData = MutableLiveData<Any>()
}
