package app.auth2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.api.CallerInterface
import app.data.BaseRepository
import app.dispatch2.DispatchWrapper
import app.sync.BaseViewModel
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import com.pelsanix.linkprotector.core.auth.model.payload.login.request.LoginRequest
import com.pelsanix.linkprotector.core.auth.model.payload.otp.request.SendOtpRequest
import com.pelsanix.linkprotector.core.auth.model.payload.otp.request.ValidateOtpRequest
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import com.pelsanix.linkprotector.core.auth.view.AuthScreenState
import com.pelsanix.linkprotector.network.NetworkException
import com.pelsanix.linkprotector.network.payload.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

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

    /** The screen's state; AuthActivity posts STARTED whenever it becomes visible. */
    val authState = MutableLiveData<AuthScreenState>()

    /** Block ids ("NOTE_ID", "PASSWORD_ID") whose encryption is set up; AuthActivity observes them. */
    val loginState = MutableLiveData<String>()
    val accountState = MutableLiveData<String>()
    val appStart = MutableLiveData<Any?>()

    /** The loader queue and the responses map of the sign-in calls, under the names AuthActivity observes. */
    val emails: LiveData<LoaderQueueData> get() = loaderData
    val saveMails: LiveData<HashMap<String, Pair<Int, Any?>>> get() = responses

    /** Used by the two fragments: a request is running; the code was sent / the code was accepted; why not. */
    val isLoading = MutableLiveData(false)
    val isSuccessful = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    /** True while the code form sends the code again; its reply keeps the code form. */
    private var resending = false

    fun loginRequest(request: LoginRequest) {
        viewModelScope.launch(Dispatchers.IO) { loginCoroutine(this@AuthViewModel, request) }
    }

    fun sendOTP() {
        val prefs = repository.retrofitClient.prefs
        val encryptionKey = prefs.getPrefs().getString("PREF_ENCRYPTION_KEY", null) ?: ""
        val request = SendOtpRequest(pendingUrl, encryptionKey, false, prefs.activationUid)
        isLoading.value = true
        viewModelScope.launch(Dispatchers.IO, block = SendOtpCoroutine(this, request, null))
    }

    fun resendOTP() {
        resending = true
        sendOTP()
    }

    fun verifyOTP(code: String) {
        val prefs = repository.retrofitClient.prefs
        val encryptionKey = prefs.getPrefs().getString("PREF_ENCRYPTION_KEY", null) ?: ""
        val request = ValidateOtpRequest(pendingUrl, encryptionKey, code, prefs.activationUid)
        isLoading.value = true
        viewModelScope.launch(Dispatchers.IO, block = ValidateOtpCoroutine(this, request, null))
    }

    /**
     * Leaves the sign-in once the code is accepted. The accepted login is saved and handed back by
     * the responses observer (LoginResultHandler 2); this only finishes a screen still open.
     */
    fun navigateAway(activity: AuthActivity) {
        if (!activity.isFinishing) activity.finishWithResult()
    }

    override fun onResponse(response: Any?, endpoint: String, code: Int) {
        super.onResponse(response, endpoint, code)
        val body = response as BaseResponse<*>
        val accepted = code == 200 && body.status && body.data != null
        when (endpoint) {
            "auth/sendOtp" -> {
                isLoading.postValue(false)
                if (!accepted) errorMessage.postValue(body.desc)
                // A code asked for on the e-mail form moves the screen on; a resend keeps the code form.
                else if (!resending) isSuccessful.postValue(true)
                resending = false
            }
            "auth/validateOtp" -> {
                isLoading.postValue(false)
                if (accepted) isSuccessful.postValue(true) else errorMessage.postValue(body.desc)
            }
        }
    }

    override fun onFailure(endpoint: String, code: Int, exception: NetworkException) {
        super.onFailure(endpoint, code, exception)
        if (endpoint == "auth/sendOtp" || endpoint == "auth/validateOtp") {
            isLoading.postValue(false)
            resending = false
            errorMessage.postValue(exception.message ?: "")
        }
    }
}

