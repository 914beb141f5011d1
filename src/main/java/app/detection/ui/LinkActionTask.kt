package app.detection.ui

import solvitix.BrowserResolver
import com.pelsanix.linkprotector.core.detection.view.LinksListActivity
import java.io.IOException
import kotlinx.coroutines.launch

/**
 * Holds one of two actions, picked by kind. Kind 0 acts on a tapped link and kind 1 drains a
 * reader. holder and payload are cast according to kind, so build this only through the two
 * constructors.
 */
class LinkActionTask private constructor(
    val kind: Int,
    val holder: Any,
    val payload: Any,
) : () -> Unit {

    constructor(connection: O6.p_2, reader: O6.t_2) : this(1, reader, connection)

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
                        activity.selectedLink = link
                        activity.sheetState.show()
                    }
                }
            }

            else -> {
                val connection = payload as O6.p_2
                val reader = holder as O6.t_2
                // Read until the reader stops, then close with codes matching how it ended
                try {
                    // H6.b_2.c(reader) runs on every exit path, and the connection codes tell how
                    // the read ended.
                    reader.d(this)
                    while (reader.a(false, this)) {
                    }
                } catch (e: IOException) {
                    // An IOException is passed to the connection and not rethrown, so the task
                    // ends quietly.
                    connection.a(2, 2, e)
                    H6.b_2.c(reader)
                    return
                } catch (e: Throwable) {
                    // Any other failure is reported without the exception and then rethrown.
                    connection.a(3, 3, null)
                    H6.b_2.c(reader)
                    throw e
                }
                // Reached only when the read loop ends normally.
                connection.a(1, 9, null)
                H6.b_2.c(reader)
            }
        }
    }
}
