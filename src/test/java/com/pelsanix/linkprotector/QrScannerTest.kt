package com.pelsanix.linkprotector

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import androidx.camera.core.CameraFrameSource
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.core.qrscanner.view.QRScannerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The QR scanner as home opens it: the camera films a QR code, the URL comes back and is scanned. */
@RunWith(RobolectricTestRunner::class)
class QrScannerTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun unset() {
        CameraFrameSource.path = null
    }

    /** A PNG picture of a QR code holding [text], with a white margin. */
    private fun qrFrame(text: String): File {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        for (x in 0 until 400) for (y in 0 until 400) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        return File.createTempFile("qr-frame", ".png").apply { deleteOnExit(); outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    @Test
    fun urlScannedFromHomeIsReturnedAndScanned() {
        val backend = Device.serve()
        try {
            Device.start(app)
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            // the camera films a QR code of a URL
            CameraFrameSource.path = qrFrame("https://example.com/offer").path
            val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
            home.bindingRoot.btnSettings.performClick() // "Scan a QR code"
            val request = shadowOf(home).nextStartedActivityForResult.intent
            val scanner = Robolectric.buildActivity(QRScannerActivity::class.java, request).setup().get()
            Device.waitFor("the scanner to finish") { scanner.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
            assertEquals("https://example.com/offer", shadowOf(scanner).resultIntent.getStringExtra("QR_SCANNED_URL"))

            // back on Home, the URL goes to the scan field and on to its detailed scan
            shadowOf(home).receiveResult(request, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
            assertEquals("https://example.com/offer", home.bindingRoot.etUrl.text.toString())
            val scan = generateSequence { shadowOf(home).nextStartedActivity }.single { it.component?.className == DetailedScanViewActivity::class.java.name }
            assertEquals("https://example.com/offer", scan.getStringExtra("URL"))
        } finally {
            backend.stop()
        }
    }
}
