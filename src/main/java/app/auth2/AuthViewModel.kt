package app.auth2

import androidx.lifecycle.MutableLiveData

import app.api.CallerInterface
import app.data.BaseRepository
import app.dispatch2.DispatchWrapper
import app.sync.BaseViewModel

class AuthViewModel(
    val repository: DispatchWrapper,
    val callerInterface: CallerInterface,
    baseRepository: BaseRepository
) : BaseViewModel(callerInterface, baseRepository) {


    private val TAG = AuthViewModel::class.java.simpleName.uppercase()

    val resultLiveData: MutableLiveData<Any> = MutableLiveData<Any>()
    /**
     * Starts as an empty string, so an observer receives a value right away. errorLiveData also
     * accepts null.
     */
    val messageLiveData: MutableLiveData<String> = MutableLiveData<String>("")
    val errorLiveData: MutableLiveData<String?> = MutableLiveData<String?>("")

    /**
     * Empty until a URL is stored.
     */
    var pendingUrl: String = ""


}
