/*
 * Handles clicks on ScanResultFragment views. Selector 0 dismisses the fragment, and any other
 * selector opens the system overlay-permission screen for this app, addressed with a package: URI.
 */
package app.detection.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

class ClickActionListener(val host: ScanResultFragment, val selector: Int) : View.OnClickListener {
    private fun dismissDialog(view: View) { host.dismiss() }
    private fun openOverlaySettings(view: View) {
        host.startActivity(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${host.context?.packageName}")
            )
        )
    }

    override fun onClick(view: View) {
        when (selector) {
            0 -> dismissDialog(view)
            else -> openOverlaySettings(view)
        }
    }
}
