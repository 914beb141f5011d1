/*
 * Zero-argument callback for the shortener activity, chosen by an integer: 0 finishes it, 1 clears
 * its tracker, and any other value refreshes, reloads and returns true.
 */
package app.urlshortener.ui

import com.pelsanix.linkprotector.core.urlshortener.view.UrlShortenerActivity

class UrlShortenerFunction0(
	private val activity: UrlShortenerActivity,
	private val kind: Int
) : () -> Any {
	override fun invoke(): Any {
		when (kind) {
			0 -> {
				activity.finish()
				return Unit
			}
			1 -> {
				activity.tracker = null
				return Unit
			}
			else -> {
				activity.viewModel.refresh()
				activity.reloadScreen()
				return true
			}
		}
	}
}
