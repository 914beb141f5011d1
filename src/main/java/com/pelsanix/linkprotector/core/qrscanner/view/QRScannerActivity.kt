/*
 * Shows a back-camera preview and turns the first decoded barcode into the activity's result.
 * onCreate sets up the banner ad and toolbar, then either starts the camera right away or asks for
 * the camera permission with request code 10, and onRequestPermissionsResult either continues that
 * path or ends the screen. startCamera binds a preview and a frame analyzer to this activity's
 * lifecycle, and the analyzer reports back through ScanResultListener.onScanResult. The
 * isScanHandled flag is the only state kept between scans, and it ensures the scan event is logged
 * just once.
 */
package com.pelsanix.linkprotector.core.qrscanner.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.adsignals.AdSignalUtils
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.detection.ui.ClickDispatcher

import app.sync.BaseActivity

import com.google.android.gms.ads.AdView
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.pelsanix.linkprotector.R

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import scanner.ScanResultListener

/**
 * Scans QR codes from the back camera. The current screens get the URL back as the
 * "QR_SCANNED_URL" extra (vision.barcode.camera.BarcodeAnalyzer through ScreenEventHandler kind 7);
 * onScanResult returns it as a "url" extra, then finishes.
 */
class QRScannerActivity : BaseActivity(false), ScanResultListener {
    /**
     * Assigned at the end of onCreate and shut down in onDestroy; since it is lateinit, it must be
     * assigned before onDestroy runs.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Set by the first onScanResult and never cleared, so every later call skips the QR_SCANNED
     * log.
     */
    var isScanHandled: Boolean = false
    companion object {
        /**
         * The same array is checked by hasCameraPermission and passed to requestPermissions, so
         * both always cover the same permissions.
         */
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }

    /**
     * Returns true only when every entry is granted; with just CAMERA listed, it mirrors that one
     * permission.
     */
    private fun hasCameraPermission() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // get() blocks until the provider future completes, so the use cases below are built only
        // once a provider exists.
        val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

        // KEEP_ONLY_LATEST drops frames that arrive while one is still being analyzed, so the
        // analyzer always gets the newest frame.
        val analyzer = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()

        val preview = Preview.Builder().build().also {
            it.setSurfaceProvider(findViewById<PreviewView>(R.id.viewFinder).surfaceProvider)
        }

        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

        // Because the analyzer runs on the main executor, onScanResult and finish are also called
        // on the main thread.
        analyzer.setAnalyzer(
            ContextCompat.getMainExecutor(this),
            vision.barcode.camera.BarcodeAnalyzer(this, this)
        )
        // Binding to this activity makes the camera open and close with the activity's lifecycle;
        // the analyzer is attached before binding.
        cameraProvider.bindToLifecycle(
            this, cameraSelector, analyzer, preview
        )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrscanner)

        val id = getString(R.string.qr_banner_ad)
        val adView = findViewById<AdView>(R.id.av_qr_banner)
        AdSignalUtils.setupAdView(adView, isPremium(), adView.parent as ViewGroup, id)

        findViewById<ImageView>(R.id.niv_toolbar_back)
            .setOnClickListener(ClickDispatcher(this, 13))
        findViewById<TextView>(R.id.tv_toolbar_title)
            .text = getString(R.string.qr_scanner)


        // If permission is missing, startCamera waits for onRequestPermissionsResult, which only
        // acts on request code 10.
        if (hasCameraPermission()) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(
                this, REQUIRED_PERMISSIONS, 10
            )
        }

        val outputDirectory =
            externalMediaDirs.firstOrNull()?.let {
                // apply returns the File even when mkdirs fails, which is why exists() is checked
                // below.
                File(it, resources.getString(R.string.app_name)).apply {
                    mkdirs()
                }
            }

        if (outputDirectory != null && outputDirectory.exists())
            outputDirectory
        else
            filesDir

        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        // The check reads the current permission state instead of grantResults; other request
        // codes go straight to super.
        if (requestCode == 10) {
            if (hasCameraPermission()) {
                startCamera()
            } else {
                Toast.makeText(this,
                    "Permissions not granted by the user.",
                    Toast.LENGTH_SHORT).show()
                // The screen finishes without calling setResult, so the caller gets no url.
                finish()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so coming back from the background logs it again.
        AnalyticsLogger.log(AnalyticsEvent.QR_SCANNER) {
            putString("isSignedIn", isLoggedIn().toString())
        }
    }

    /**
     * The result is set before the isScanHandled check, so a repeated scan replaces the returned
     * url but is logged only once.
     */
    override fun onScanResult(url: String) {
        val intent = Intent()
        intent.putExtra("url", url)
        // setResult is called before finish so the caller sees RESULT_OK with the url.
        setResult(RESULT_OK, intent)
        if (!isScanHandled) {
            AnalyticsLogger.log(AnalyticsEvent.QR_SCANNED) {
                putString("isSignedIn", isLoggedIn().toString())
                putString("url", url)
            }
        }
        isScanHandled = true
        finish()
    }

    /**
     * An ImageAnalysis analyzer that decodes QR and Aztec codes with ML Kit and passes each raw
     * value to the listener.
     */
    class BarcodeAnalyzer(
        val context: Context,
        var activity: ScanResultListener
    ): ImageAnalysis.Analyzer {
        // QR code combined with Aztec
        val barcodeScanner: BarcodeScanner = BarcodeScanning.getClient(
            BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_QR_CODE, Barcode.FORMAT_AZTEC)
                .build()
        )

        @SuppressLint("UnsafeOptInUsageError")
        override fun analyze(imageProxy: ImageProxy) {
            val mediaImage = imageProxy.image
            // A frame with no image is closed at once; CameraX sends no new frame until the
            // current one is closed.
            if (mediaImage == null) {
                imageProxy.close()
                return
            }
            // Passing rotationDegrees lets ML Kit read the frame upright, whatever the device
            // orientation.
            val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
            // Detection is asynchronous; the frame is closed when the scanner is done with it.
            barcodeScanner.process(image)
                .addOnSuccessListener { barcodes ->
                    val value = barcodes.firstOrNull()?.rawValue
                    if (value != null) {
                        // This can run for several frames before finish takes effect, which is
                        // what isScanHandled accounts for.
                        activity.onScanResult(value)
                    }
                }
                .addOnFailureListener { e -> Log.e("QRScannerActivity", "analyze: ", e) }
                .addOnCompleteListener { imageProxy.close() }
        }
    }
}
