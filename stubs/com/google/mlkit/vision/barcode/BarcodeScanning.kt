// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning: its detector is native
// code built for Android only, which does not run here): the scanner hands the picture on to ZXing
// (com.google.zxing:core) and reports what it decodes as ML Kit barcodes, URLs as url bookmarks.
package com.google.mlkit.vision.barcode

import android.graphics.Bitmap
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.client.result.ResultParser
import com.google.zxing.client.result.URIParsedResult
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader
import java.util.concurrent.Executors

object BarcodeScanning {
    @JvmStatic
    fun getClient(options: BarcodeScannerOptions): BarcodeScanner = BarcodeScanner(options)
}

class BarcodeScanner internal constructor(options: BarcodeScannerOptions) {
    private val zxingFormats = options.formats.mapNotNull { FORMATS[it] }

    /** Decodes off the main thread; the task's listeners run on the main thread, as with ML Kit. */
    fun process(image: InputImage): Task<List<Barcode>> {
        val source = TaskCompletionSource<List<Barcode>>()
        worker.execute {
            try {
                source.setResult(decode(image.bitmap))
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    private fun decode(bitmap: Bitmap): List<Barcode> {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val picture = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        val hints = mapOf(DecodeHintType.POSSIBLE_FORMATS to zxingFormats, DecodeHintType.TRY_HARDER to true)
        val found = try {
            GenericMultipleBarcodeReader(MultiFormatReader()).decodeMultiple(picture, hints)
        } catch (e: NotFoundException) {
            emptyArray<Result>()
        }
        return found.map { result ->
            val parsed = ResultParser.parseResult(result)
            val url = (parsed as? URIParsedResult)?.let { Barcode.UrlBookmark(it.title, it.uri) }
            Barcode(FORMATS.entries.first { it.value == result.barcodeFormat }.key, result.text, url)
        }
    }

    private companion object {
        val FORMATS = mapOf(Barcode.FORMAT_QR_CODE to BarcodeFormat.QR_CODE, Barcode.FORMAT_AZTEC to BarcodeFormat.AZTEC)
        val worker = Executors.newSingleThreadExecutor()
    }
}
