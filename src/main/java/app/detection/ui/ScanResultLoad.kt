package app.detection.ui

import android.provider.Settings

/**
 * Set-up of the overlay-permission sheet once its view exists: when the app may already draw over
 * other apps there is nothing to ask, and the sheet closes.
 */
class ScanResultLoad(private val fragment: ScanResultFragment) {
    suspend operator fun invoke() {
        val context = fragment.context ?: return
        if (Settings.canDrawOverlays(context)) {
            fragment.dismiss()
        }
    }
}
