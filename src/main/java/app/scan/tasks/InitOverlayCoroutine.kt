/*
 * Creates the shared QuickScanOverlay on the first call only and stores it in the static scanner
 * field. Its ad card is inflated with this service's context.
 */
package app.scan.tasks

import android.view.LayoutInflater
import app.binding.AdCardBinding
import app.quickscan.overlay.QuickScanOverlay
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService

internal suspend fun UrlInterceptorService.initOverlayCoroutine() {
    // A non-null scanner skips the whole body, so loadAdIfNeeded runs only on the call that
    // creates the overlay.
    if (UrlInterceptorService.scanner == null) {
        val coroutine = applicationContext

        UrlInterceptorService.scanner = QuickScanOverlay(
            coroutine,
            AdCardBinding.inflate(
                LayoutInflater.from(
                    this@initOverlayCoroutine
                )
            ),
            settings
        )

        UrlInterceptorService.scanner?.loadAdIfNeeded()
    }
}
