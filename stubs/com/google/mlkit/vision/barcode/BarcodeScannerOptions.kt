// Stand-in for ML Kit barcode scanning (its detector is native code that does not run here): the
// scanner options; only the formats to look for.
package com.google.mlkit.vision.barcode

class BarcodeScannerOptions private constructor(internal val formats: Set<Int>) {

    class Builder {
        private var formats = emptySet<Int>()

        fun setBarcodeFormats(format: Int, vararg moreFormats: Int): Builder {
            formats = setOf(format) + moreFormats.toSet()
            return this
        }

        fun build(): BarcodeScannerOptions = BarcodeScannerOptions(formats)
    }
}
