package app.detection

/** Where the realtime scan of a link stands. */
enum class ScanState {
    LOADING,
    DONE,
    FAILED
}
