package apps

/**
 * The app whose window an accessibility event came from (the browser being read).
 */
class AppInfo(val packageName: String)
