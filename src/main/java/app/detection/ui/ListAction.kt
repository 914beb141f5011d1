package app.detection.ui

/** The actions of the "open with" row of a scan result. */
enum class ListAction {
    DEFAULT_BROWSER,
    SECURE_BROWSER,
    OTHER_BROWSER,
    SHARE,
    READ
}
