package app.browser

/** The two ways BrowserChooserDialog offers to make the app the default browser. */
enum class DialogMode {
    MANUAL,
    RUNTIME
}
