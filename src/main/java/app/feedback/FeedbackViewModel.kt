/*
 * Sends the contact-us form to the backend and reports the outcome through three LiveData values.
 * submitContactUs builds the request from device fields, a formatted time and the login state.
 * sendFeedback then raises isLoading and queues the call. The response and failure callbacks act
 * only on relations/feedback: they clear isLoading and post either the reply's data or an error
 * text.
 */
package app.feedback

import android.os.Build
import androidx.lifecycle.MutableLiveData
import app.api.CallerInterface
import app.format.TimestampFormatter
import app.network.ApiClient
import app.sync.BaseViewModel
import com.pelsanix.linkprotector.core.contactus.model.payload.FeedbackApiResponse
import com.pelsanix.linkprotector.core.contactus.model.payload.FeedbackRequest
import com.pelsanix.linkprotector.network.NetworkException
import com.pelsanix.linkprotector.network.payload.BaseResponse

/** The contact-us form's view model: sends the feedback to relations/feedback. */
class FeedbackViewModel(val repository: FeedbackRepository, val callerInterface: CallerInterface) :
    BaseViewModel(callerInterface, repository) {

    val contactUsResponse = MutableLiveData<FeedbackApiResponse>()
    val errorMessage = MutableLiveData<String>()
    val isLoading = MutableLiveData<Boolean>()

    /** Builds the feedback request the way the form's submit handler does and sends it. */
    fun submitContactUs(subject: String, email: String, message: String, rating: Int) {
        // The model field joins device, board and hardware with single spaces, so "a", "b" and "c"
        // become "a b c".
        val request = FeedbackRequest(
            Build.BRAND,
            Build.DEVICE + " " + Build.BOARD + " " + Build.HARDWARE,
            email,
            message,
            TimestampFormatter.format("dd MMM yyyy | hh:mm aa", System.currentTimeMillis()),
            subject,
            repository.apiClient.prefs.isLoggedInLocally(),
            76,
            "3.3.42",
            rating
        )
        sendFeedback(request)
    }

    fun sendFeedback(request: FeedbackRequest) {
        isLoading.postValue(true)
        ApiClient.execute(repository.apiClient, callerInterface.sendFeedback(request), "relations/feedback", this)
    }

    override fun onResponse(response: Any?, endpoint: String, code: Int) {
        super.onResponse(response, endpoint, code)
        // Replies for other endpoints of this model also arrive here; the super call runs for
        // them, but only feedback replies change these fields.
        if (endpoint != "relations/feedback") return
        isLoading.postValue(false)
        val body = response as BaseResponse<*>
        // Success needs both a true status and non-null data; a true status with no data posts
        // desc as an error.
        if (body.status && body.data != null) {
            contactUsResponse.postValue(body.data as FeedbackApiResponse)
        } else {
            errorMessage.postValue(body.desc)
        }
    }

    override fun onFailure(endpoint: String, code: Int, exception: NetworkException) {
        super.onFailure(endpoint, code, exception)
        if (endpoint != "relations/feedback") return
        isLoading.postValue(false)
        errorMessage.postValue(exception.message ?: "")
    }
}
