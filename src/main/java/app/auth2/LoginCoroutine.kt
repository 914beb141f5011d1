/*
 * Sends a login request through the view model's API interface and runs the call with
 * ApiClient.executeCall, tagged "auth/login", so that the view model's callbacks can tell this
 * reply apart.
 */
package app.auth2

import app.network.ApiClient

import com.pelsanix.linkprotector.core.auth.model.payload.login.request.LoginRequest
import com.pelsanix.linkprotector.core.auth.model.payload.login.response.LoginResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse

import retrofit2.Call

suspend fun loginCoroutine(
    viewModel: AuthViewModel,
    loginRequest: LoginRequest
) {
    val call: Call<BaseResponse<LoginResponse>> = viewModel.callerInterface.loginUser(loginRequest)
    ApiClient.executeCall(
        viewModel.repository.retrofitClient as ApiClient,
        call,
        "auth/login",
        viewModel
    )
}
