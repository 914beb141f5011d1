// Stand-in for firebase-auth (not served here): makes a Google credential; signing in with it fails.
package com.google.firebase.auth

class GoogleAuthProvider private constructor() {
    companion object {
        @JvmStatic
        fun getCredential(idToken: String?, accessToken: String?): AuthCredential =
            object : AuthCredential() {}
    }
}
