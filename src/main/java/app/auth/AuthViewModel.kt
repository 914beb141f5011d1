/*
 * Exposes two operations, each building a one-shot command bound to this view model and running it
 * at once.
 */
package app.auth

import app.api.CallerInterface
import app.data.ActionDispatcher
import app.sync.BaseViewModel
import com.pelsanix.linkprotector.core.splash.model.activate.request.ActivateAppRequest

class AuthViewModel(
    val dispatcher: ActionDispatcher,
    val callerInterface: CallerInterface
) : BaseViewModel(callerInterface) {

    fun clearDatabase() = ClearDatabaseCoroutine(this)()

    fun activateApp(request: ActivateAppRequest) = ActivateAppCoroutine(this, request)()
}
