package app.detection.ui

import solvitix.BrowserResolver
import com.pelsanix.linkprotector.core.detection.view.LinksListActivity
import kotlinx.coroutines.launch

/**
 * Acts on a tapped link (kind 0). (R8 had merged OkHttp's HTTP/2 reader runnable into it as kind
 * 1: it is in LinkActionTaskLibraryParts.kt, out of the build.)
 */
class LinkActionTask private constructor(
    val kind: Int,
    val holder: Any,
    val payload: Any,
) : () -> Unit {

    constructor(activity: LinksListActivity, link: String) : this(0, activity, link)

    override fun invoke() {
        when (kind) {
            0 -> {
                val link = payload as String
                val activity = holder as LinksListActivity
                // Social links open straight in the browser with no options sheet.
                if (activity.isSocial) {
                    val resolver = BrowserResolver(activity)
                    resolver.openUrl(link, null)
                } else {
                    // Remember the tapped link and open the options sheet for it
                    activity.coroutineScope.launch {
                        // The link is set before show(), so the sheet's options act on this link.
                        activity.query = link
                        activity.bottomSheetState?.show()
                    }
                }
            }
        }
    }
}
