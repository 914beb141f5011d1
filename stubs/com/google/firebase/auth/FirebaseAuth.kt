// Stand-in for firebase-auth (not served here): nobody is signed in; sign-in fails.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApiNotAvailableException

class FirebaseAuth private constructor() {

    /** Nobody is ever signed in here. */
    val currentUser: FirebaseUser?
        get() = null

    /** Fails: there is no sign-in service to reach. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> =
        Tasks.forException(FirebaseApiNotAvailableException(NOT_AVAILABLE))

    /** Nothing to sign out of; afterwards there is still no user. */
    fun signOut() {}

    companion object {
        private const val NOT_AVAILABLE = "Firebase Authentication is not available here"
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
