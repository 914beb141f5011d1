package app.core

import android.app.Activity

/** Told when an app-open ad has been shown and dismissed, or skipped, for [activity]. */
fun interface OnShowAdCompleteListener {
    fun invoke(activity: Activity)
}
