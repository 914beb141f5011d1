/*
 * Submits the entered one-time code. validateOtpCoroutine builds the validateOtp call, whose reply
 * carries a LoginResponse, and runs it with ApiClient.executeCall. AuthViewModel.verifyOTP
 * launches the ValidateOtpCoroutine wrapper on Dispatchers.IO.
 */
package app.auth2

import app.network.ApiClient

import com.pelsanix.linkprotector.core.auth.model.payload.login.response.LoginResponse
import com.pelsanix.linkprotector.core.auth.model.payload.otp.request.ValidateOtpRequest
import com.pelsanix.linkprotector.network.payload.BaseResponse

import retrofit2.Call
import kotlinx.coroutines.CoroutineScope

suspend fun validateOtpCoroutine(
    viewModel: AuthViewModel,
    validateOtpRequest: ValidateOtpRequest
) {
    val call: Call<BaseResponse<LoginResponse>> = viewModel.callerInterface.validateOtp(validateOtpRequest)
    // The endpoint string must match the "auth/validateOtp" branches in AuthViewModel.onResponse
    // and onFailure, because only those branches reset the isLoading flag that verifyOTP set to
    // true.
    ApiClient.executeCall(
        viewModel.repository.retrofitClient as ApiClient,
        call,
        "auth/validateOtp",
        viewModel
    )
}

/** The class form of [validateOtpCoroutine] that the sign-in screens launch. */
class ValidateOtpCoroutine(
    private val viewModel: AuthViewModel,
    private val request: ValidateOtpRequest,
    @Suppress("UNUSED_PARAMETER") unused: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = validateOtpCoroutine(viewModel, request)
}
