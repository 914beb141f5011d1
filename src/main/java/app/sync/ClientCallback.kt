package app.sync

import androidx.activity.result.ActivityResult

/** Receives a screen's activity result: stored first, then dispatched; onResumed when the screen comes back without one. */
interface ClientCallback {
    fun storeActivityResult(result: ActivityResult?)

    fun dispatchActivityResult()

    fun onResumed()
}
