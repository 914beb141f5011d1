package app.auth

import app.api.CallerInterface
import app.data.ActionDispatcher
import app.sync.BaseViewModel

/**
 * Exposes the dispatcher and caller interface so the auth coroutines can reach the remote client
 * and database.
 */
class AuthViewModel(
    val dispatcher: ActionDispatcher,
    val callerInterface: CallerInterface
) : BaseViewModel(callerInterface)
