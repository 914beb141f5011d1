package app.ui

import android.accessibilityservice.AccessibilityService

/**
 * A system action the interceptor service performs for the quick-scan card, by its global
 * action id.
 */
enum class AppAction(val id: Int) {
    Home(AccessibilityService.GLOBAL_ACTION_HOME)
}
