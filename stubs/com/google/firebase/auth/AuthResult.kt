// Stand-in for firebase-auth (not served here): the result of a sign-in; sign-in always fails, so none is made.
package com.google.firebase.auth

interface AuthResult
