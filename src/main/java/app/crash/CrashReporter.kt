package app.crash

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Hands caught exceptions and crash keys on to Firebase Crashlytics. When Firebase is not
 * initialized (no google-services configuration, as under tests) nothing is recorded, and the
 * app goes on.
 */
class CrashReporter private constructor() {

    private fun crashlytics(): FirebaseCrashlytics? = try {
        FirebaseCrashlytics.getInstance()
    } catch (e: IllegalStateException) {
        null
    }

    fun recordException(e: Throwable) {
        crashlytics()?.recordException(e)
    }

    fun setKey(key: String, value: String) {
        crashlytics()?.setCustomKey(key, value)
    }

    companion object {
        private val instance = CrashReporter()

        fun getInstance(): CrashReporter = instance
    }
}
