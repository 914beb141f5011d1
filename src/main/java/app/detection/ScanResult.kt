package app.detection

/** A quick-scan verdict, as the backend names it in QuickScanUrlResponse.scanResult. */
enum class ScanResult {
    RESULT_SAFE,
    RESULT_CAUTION,
    RESULT_ALERT,
    RESULT_DANGER
}
