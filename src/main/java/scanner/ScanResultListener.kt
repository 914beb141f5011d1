package scanner

/** Receives the value of a scanned code. */
interface ScanResultListener {
    fun onScanResult(url: String)
}
