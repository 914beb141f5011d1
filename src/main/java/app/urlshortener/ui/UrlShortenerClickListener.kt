/*
 * Click handler for the shortener screen, with its action picked by an integer: 0 closes the
 * activity, and any other value logs an analytics event and opens the QR scanner.
 */
package app.urlshortener.ui

import android.content.Intent
import android.view.View
import com.pelsanix.linkprotector.core.qrscanner.view.QRScannerActivity
import com.pelsanix.linkprotector.core.urlshortener.view.UrlShortenerActivity

class UrlShortenerClickListener(
	private val activity: UrlShortenerActivity,
	private val kind: Int
): View.OnClickListener {
	override fun onClick(p0: View) {
		when (kind) {
			0 -> activity.finish()
			else -> {
				app.analytics.AnalyticsLogger.log(app.analytics.AnalyticsEvent.QR_SHRN_OPEN_SCANNER)
				// The scanner goes through the activity's result launcher, so its result returns
				// to that launcher's callback.
				activity.resultLauncher.launch(
					Intent(
						/* packageContext = */ activity.baseContext,
						/* cls =            */ QRScannerActivity::class.java
					)
				)
			}
		}
	}
}
