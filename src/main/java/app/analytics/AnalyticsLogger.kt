package app.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs [AnalyticsEvent]s to Firebase Analytics under the event's name. [firebaseAnalytics] is set
 * once at start-up; while it is null, events are dropped.
 */
object AnalyticsLogger {
    var firebaseAnalytics: FirebaseAnalytics? = null

    fun log(event: AnalyticsEvent, params: Bundle.() -> Unit = {}) {
        firebaseAnalytics?.logEvent(event.name, Bundle().apply(params))
    }

    fun logEvent(event: AnalyticsEvent) = log(event)

    fun sendEvent(event: AnalyticsEvent, vararg params: Pair<String, String>) = log(event) {
        for ((key, value) in params) putString(key, value)
    }
}

/** Logs this event with string parameters, e.g. `AnalyticsEvent.SYNC_FAV.log("size" to "5")`. */
fun AnalyticsEvent.log(vararg params: Pair<String, String>) = AnalyticsLogger.sendEvent(this, *params)
