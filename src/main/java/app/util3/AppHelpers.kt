package app.util3

import app.favorites.handlers.ValueProvider

/** The browsers the app knows (BrowserResolver keeps only these among the installed web-link handlers). */
object AppHelpers {

    class KnownBrowser(val packageName: String)

    /** One entry per package of the known-browser list (ValueProvider 4), in its order. */
    fun knownBrowserSearchFields(): List<KnownBrowser> =
        (ValueProvider(4).invoke() as List<*>).map { KnownBrowser(it as String) }
}
