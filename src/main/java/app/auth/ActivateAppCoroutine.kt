/*
 * Sends an app-activation request through the view model's primary dispatcher target, grouped
 * under the "auth/activate" key, with the view model passed along.
 */
package app.auth

import app.network.ApiClient

import com.google.gson.Gson
import com.pelsanix.linkprotector.core.splash.model.activate.request.ActivateAppRequest

class ActivateAppCoroutine(
    private val viewModel: AuthViewModel,
    private val request: ActivateAppRequest
) {
    operator fun invoke() {

        // Primary is untyped here; the cast below throws ClassCastException unless it is an
        // ApiClient.
        val remote = viewModel.dispatcher.primary

        (remote as ApiClient).execute(
            viewModel.callerInterface.activate(
                request = request
            ),
            groupKey = "auth/activate",
            viewModel = viewModel
        )
        // The serialized request is not used
        Gson().toJson(request)

    }
}
