// Stand-in for firebase-auth (not served here): a credential to sign in with; signing in with it fails.
package com.google.firebase.auth

abstract class AuthCredential
