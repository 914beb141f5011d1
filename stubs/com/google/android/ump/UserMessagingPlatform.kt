// Stand-in for Google's User Messaging Platform consent SDK (not served here): there is no consent
// service to ask, so a consent-information update always succeeds with consent not required.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * An update ignores its parameters, including the under-age tag, and on the main looper sets
 * consentStatus before calling onSuccess, where the real SDK asks a server.
 */
object UserMessagingPlatform {
    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = ConsentInformation
}

object ConsentInformation {
    const val NOT_REQUIRED = 1

    var consentStatus = 0
        private set

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    ) {
        Handler(Looper.getMainLooper()).post {
            consentStatus = NOT_REQUIRED
            onSuccess.onConsentInfoUpdateSuccess()
        }
    }
}

class ConsentRequestParameters private constructor(val isTagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var underAge = false
        fun setTagForUnderAgeOfConsent(underAge: Boolean): Builder = apply { this.underAge = underAge }
        fun build() = ConsentRequestParameters(underAge)
    }
}

class FormError(val errorCode: Int, val message: String)
