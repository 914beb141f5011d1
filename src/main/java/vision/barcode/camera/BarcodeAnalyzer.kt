package vision.barcode.camera

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import app.ui.ScreenEventHandler
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.pelsanix.linkprotector.core.qrscanner.view.QRScannerActivity

/**
 * Feeds each camera frame to an ML Kit barcode scanner (QR and Aztec codes) and hands the barcodes
 * it finds to ScreenEventHandler kind 7, which returns the scanned URL to [listener].
 */
@SuppressLint("UnsafeOptInUsageError")
class BarcodeAnalyzer(val context: Context, val listener: QRScannerActivity) :
    ImageAnalysis.Analyzer {

    val detector: BarcodeScanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE, Barcode.FORMAT_AZTEC)
            .build()
    )

    override fun analyze(imageProxy: ImageProxy) {
        val image = imageProxy.image
        if (image == null) {
            imageProxy.close()
            return
        }
        // Rotation is passed on to the scanner, which reads the frame upright.
        val input = InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees)
        detector.process(input)
            .addOnSuccessListener { barcodes -> ScreenEventHandler(this, 7)(barcodes) }
            .addOnFailureListener { e -> Log.e("BarcodeAnalyzer", "analyze: ", e) }
            // The frame is released once the scanner is done with it.
            .addOnCompleteListener { imageProxy.close() }
    }
}
