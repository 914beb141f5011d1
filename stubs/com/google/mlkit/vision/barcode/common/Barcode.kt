// Stand-in for ML Kit barcode scanning (its detector is native code that does not run here): a
// barcode found in a picture, as the ZXing-backed scanner stand-in reports it.
package com.google.mlkit.vision.barcode.common

/** [url] is set when the barcode holds a URL (then [rawValue] is the text as encoded). */
class Barcode internal constructor(val format: Int, val rawValue: String?, val url: UrlBookmark?) {

    class UrlBookmark(val title: String?, val url: String?)

    companion object {
        const val FORMAT_QR_CODE = 256
        const val FORMAT_AZTEC = 4096
    }
}
