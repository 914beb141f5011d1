/*
 * Asks the server to send a one-time code. sendOtpCoroutine builds the call and runs it with
 * ApiClient.executeCall under "auth/sendOtp", and AuthViewModel.onResponse turns the reply into
 * isSuccessful or errorMessage. SendOtpCoroutine wraps it as a block that launch accepts.
 */
package app.auth2

import app.network.ApiClient

import com.pelsanix.linkprotector.core.auth.model.payload.otp.request.SendOtpRequest
import com.pelsanix.linkprotector.core.auth.model.payload.otp.response.SendOtpResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse

import retrofit2.Call
import kotlinx.coroutines.CoroutineScope

suspend fun sendOtpCoroutine(
    viewModel: AuthViewModel,
    sendOtpRequest: SendOtpRequest
) {
    val call: Call<BaseResponse<List<SendOtpResponse>>> = viewModel.callerInterface.sendOtp(sendOtpRequest)
    ApiClient.executeCall(
        viewModel.repository.retrofitClient as ApiClient,
        call,
        "auth/sendOtp",
        viewModel
    )
}

/** The class form of [sendOtpCoroutine] that the sign-in screens launch. */
class SendOtpCoroutine(
    private val viewModel: AuthViewModel,
    private val request: SendOtpRequest,
    @Suppress("UNUSED_PARAMETER") unused: Any?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is not used, and the third constructor argument is never stored.
     */
    override suspend fun invoke(scope: CoroutineScope) = sendOtpCoroutine(viewModel, request)
}
