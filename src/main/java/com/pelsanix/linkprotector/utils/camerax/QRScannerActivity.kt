package com.pelsanix.linkprotector.utils.camerax

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.os.Bundle
import android.os.SystemClock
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

import app.analytics.AnalyticsEvent

import base.BaseActivity

import com.google.android.gms.ads.AdView
import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl
import com.pelsanix.linkprotector.R

import e7.g_2
import e7.i_2

import g2.lb_2

import i1.o_2

import i2.b8_2
import i2.f8_2
import i2.j8_2
import i2.j_2
import i2.k8_2
import i2.m5
import i2.q5_2
import i2.r5_2
import i2.w5_2

import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import k7.d
import k7.f_2

import l7.a_2

import listeners.RetryClickListener

import n0.c0_2

import s1.nf

import scanner.ScanResultListener

import soup.neumorphism.NeumorphImageView

import x3.e1_2

/**
 * Scans barcodes from the back camera, returns the value as a "url" extra, then finishes.
 */
class QRScannerActivity : BaseActivity(), ScanResultListener {
    private lateinit var cameraExecutor: ExecutorService
    private var resultDelivered: Boolean = false
    companion object {
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }

    /**
     * True only when every entry in REQUIRED_PERMISSIONS is granted. With only CAMERA listed, this
     * is the camera check.
     */
    private fun hasCameraPermission() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

        // KEEP_ONLY_LATEST drops frames that arrive while one is still being analyzed, so slow
        // scans never build a queue of stale frames.
        val analyzer = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()

        val preview = Preview.Builder().build().also {
            it.setSurfaceProvider(findViewById<PreviewView>(R.id.viewFinder).surfaceProvider)
        }

        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

        // Frames are analyzed on the main executor, not on cameraExecutor.
        analyzer.setAnalyzer(
            ContextCompat.getMainExecutor(this),
            BarcodeAnalyzer(this, this)
        )
        // Preview and analysis are bound together, so both start and stop with this activity's
        // lifecycle.
        cameraProvider.bindToLifecycle(
            this, cameraSelector, analyzer, preview
        )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrscanner)

        val id = getString(R.string.qr_banner_ad)
        val adView = findViewById<AdView>(R.id.av_qr_banner)
        setupBannerAd(id, adView)

        findViewById<NeumorphImageView>(R.id.niv_toolbar_back)
            .setOnClickListener(RetryClickListener(this))
        findViewById<TextView>(R.id.tv_toolbar_title)
            .text = getString(R.string.qr_scanner)


        // Request code 10 must match the check in onRequestPermissionsResult.
        if (hasCameraPermission()) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(
                this, REQUIRED_PERMISSIONS, 10
            )
        }

        // Uses filesDir when there is no external media dir or the app folder could not be
        // created.
        val outputDirectory =
            externalMediaDirs.firstOrNull()?.let {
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

    /**
     * Shuts down the executor created at the end of onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        // Re-checks the permission instead of reading grantResults. A denial closes the scanner.
        if (requestCode == 10) {
            if (hasCameraPermission()) {
                startCamera()
            } else {
                Toast.makeText(this,
                    "Permissions not granted by the user.",
                    Toast.LENGTH_SHORT).show()
                finish()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Logged on every resume, not just the first open.
     */
    override fun onResume() {
        super.onResume()
        logEvent(
            event = AnalyticsEvent.QR_SCANNER,
            properties = mapOf("isSignedIn" to isSignedIn().toString())
        )
    }

    /**
     * The result is set before the resultDelivered check, so a repeated scan replaces the returned
     * url but is logged only once.
     */
    override fun onScanResult(url: String) {
        val intent = Intent()
        intent.putExtra("url", url)
        setResult(RESULT_OK, intent)
        if (!resultDelivered) {
            logEvent(
                event = AnalyticsEvent.QR_SCANNED,
                properties = mapOf(
                    "isSignedIn" to isSignedIn().toString(),
                    "url" to url
                )
            )
        }
        resultDelivered = true
        finish()
    }

    /**
     * Feeds each camera frame to an ML Kit barcode scanner and reports results to the listener.
     */
    class BarcodeAnalyzer(
        val context: Context,
        var activity: ScanResultListener
    ): ImageAnalysis.Analyzer {
        val barcodeScanner : g7.a_2

        init {
            // QR code (256) combined with Aztec (4096)
            var outputFormat = 256
            // Extra formats are ORed into the bitmask: 256 or 4096 gives 4352.
            val options = intArrayOf(4096)
            for (opt in options) {
                outputFormat = outputFormat or opt
            }
            val gotOptions = g7.b_2(outputFormat, null)
            val factory = i_2.c().a(d::class.java)
            val executor = factory.b
            barcodeScanner = BarcodeScannerImpl(
                gotOptions,
                factory.a.b(
                    gotOptions
                ) as f_2,
                executor.a.get() as Executor,
                lb_2.a(
                    if (k7.a_2.c()) {
                        "barcode-scanning"
                    } else {
                        "play-services-mlkit-barcode-scanning"
                    }
                )
            )
        }

        @SuppressLint("UnsafeOptInUsageError")
        override fun analyze(imageProxy: ImageProxy) {
            // Frames with no media image are skipped.
            val mediaImage = imageProxy.image
            if (mediaImage != null) {
                val rotation = imageProxy.imageInfo.rotationDegrees
                // startMs times only the building of the input image and is logged later as
                // latencyMs.
                val startMs = SystemClock.elapsedRealtime()

                val image: a_2

                com.google.android.gms.common.internal.a_2.i(
                    mediaImage, "Please provide a valid image"
                )
                var rotateInt = 1

                when (rotation) {
                    0, 90, 180 -> rotateInt = 1
                    270 -> {
                        rotateInt = 270
                    }
                    else -> rotateInt = 0
                }

                // rotateInt exists only for this check. Any rotation other than 0, 90, 180 or 270
                // maps to 0 and fails.
                com.google.android.gms.common.internal.a_2.b(
                    rotateInt != 0,
                    "Invalid rotation. Only 0, 90, 180, 270 are supported currently."
                )
                // Format 256 takes the JPEG path below. Every other format must be YUV_420_888.
                com.google.android.gms.common.internal.a_2.b(
                    mediaImage.format == 256 || mediaImage.format == ImageFormat.YUV_420_888,
                    "Only JPEG and YUV_420_888 are supported now"
                )

                var byteLength: Int

                if (mediaImage.format == 256) {
                    // For JPEG, the byte length is the limit of the single plane.
                    byteLength = mediaImage.planes[0].buffer.limit()
                    com.google.android.gms.common.internal.a_2.b(
                        mediaImage.format == 256,
                        "Only JPEG is supported now"
                    )
                    val planes = mediaImage.planes
                    if (planes == null || planes.size != 1) {
                        throw java.lang.IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane")
                    }

                    val plane = planes!!.get(0)
                    val jpegBuffer = plane.buffer
                    // Rewind so the copy starts at byte 0 even if the buffer was read before.
                    jpegBuffer.rewind()
                    val jpegByteArray = ByteArray(jpegBuffer.remaining())
                    jpegBuffer[jpegByteArray]
                    var bitmap = BitmapFactory.decodeByteArray(jpegByteArray, 0, jpegByteArray.size)
                    val width = bitmap.width
                    val height = bitmap.height

                    // Rotation is applied to the bitmap here, so the image is built with rotation
                    // 0.
                    if (rotation != 0) {
                        val matrix = Matrix()
                        matrix.postRotate(rotation.toFloat())
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
                    } else {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height)
                    }
                    image = a_2(
                        bitmap,
                        0
                    )
                } else {
                    // Rewind every plane so the scanner reads each one from its start.
                    for (plane in mediaImage.planes) {
                        plane?.buffer?.rewind()
                    }
                    // 4:2:0 chroma adds half the luma size. For example, a 307200-byte first plane
                    // gives 460800.
                    byteLength = mediaImage.planes[0].buffer.limit() * 3 / 2
                    val width = mediaImage.width
                    val height = mediaImage.height
                    image = a_2(
                        mediaImage, width, height, rotation, null
                    )
                }

                val format = mediaImage.format
                val height = mediaImage.height
                val width = mediaImage.width

                // Logger of the vision-common module, created once and shared
                val logger: f8_2 = synchronized(k8_2::class.java) {
                    val setProperties = (1 or 2).toByte()
                    if (setProperties.toInt() != 3) {
                        val builder = StringBuilder()
                        if ((setProperties.toInt() and 1) == 0) {
                            builder.append(" enableFirelog")
                        }
                        if ((setProperties.toInt() and 2) == 0) {
                            builder.append(" firelogEventType")
                        }
                        throw IllegalStateException("Missing required properties:" + builder.toString())
                    }
                    val loggingOptions = b8_2("vision-common", true, 1)
                    synchronized(k8_2::class.java) {
                        if (k8_2.a == null) {
                            k8_2.a = j8_2()
                        }
                        k8_2.a.b(loggingOptions) as f8_2
                    }
                }

                // Measured before the logging block, so logging time is excluded.
                val latencyMs = SystemClock.elapsedRealtime() - startMs
                val eventName = w5_2.INPUT_IMAGE_CONSTRUCTION
                val now = SystemClock.elapsedRealtime()
                // The input image construction is logged at most once every 30 seconds
                if (logger.i[eventName] == null ||
                    now - (logger.i[eventName] as Long) > TimeUnit.SECONDS.toMillis(30L)
                ) {
                    // The send time is stored first, so frames in the next 30 seconds skip this
                    // block.
                    logger.i[eventName] = now
                    val details = e1_2()
                    details.u = when (format) {
                        -1 -> m5.BITMAP
                        35 -> m5.YUV_420_888
                        842094169 -> m5.YV12
                        16 -> m5.NV16
                        17 -> m5.NV21
                        else -> m5.UNKNOWN_FORMAT
                    }
                    details.t = q5_2.ANDROID_MEDIA_IMAGE
                    // Each mask clears the sign bit, so logged values are never negative. For
                    // example, -1 becomes 2147483647.
                    details.v = byteLength and 0x7fffffff
                    details.x = height and 0x7fffffff
                    details.w = width and 0x7fffffff
                    details.s = latencyMs and 0x7fffffffffffffffL
                    details.y = rotation and 0x7fffffff
                    val inputImageDetails = r5_2(details)
                    val eventBuilder = j_2()
                    eventBuilder.c = inputImageDetails
                    val event = c0_2(eventBuilder, 0)
                    val label = if (logger.e.r()) logger.e.n() as String else o_2.c.a(logger.g)
                    g_2.b
                    e7.q_2.INSTANCE.execute(nf(logger, event, eventName, label))
                }

                // Detection is asynchronous. imageProxy is not closed in analyze; it is passed
                // with mediaImage to the last task listener.
                val task = barcodeScanner.k(
                    image
                )

                task
                    .h(androidx.camera.core.impl.i_2(this))
                    .f(androidx.constraintlayout.core.state.c_2.w)
                    .d(androidx.camera.core.g_2(
                        mediaImage, imageProxy
                    ))
            }
        }
    }
}
