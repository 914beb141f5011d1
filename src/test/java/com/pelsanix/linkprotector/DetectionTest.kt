package com.pelsanix.linkprotector

import android.content.Intent
import android.net.Uri
import com.pelsanix.linkprotector.Device.texts
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Links opened with the app (realtime scan) and the detailed scan, rated by the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DetectionTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = Device.serve()

    @After
    fun stop() = backend.stop()

    private fun openWithTheApp(url: String): RealtimeDetectionActivity {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(app.packageName)
        assertEquals(RealtimeDetectionActivity::class.java.name, app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
        return Robolectric.buildActivity(RealtimeDetectionActivity::class.java, view).setup().get()
    }

    @Test
    fun linkOpenedWithTheAppShowsItsVerdict() {
        Device.start(app)
        // a phishing link: its real host hides behind a bank's name and "@"
        val screen = openWithTheApp("https://examplebank.example.com@secure-login.example.com/")
        Device.waitFor("the verdict") { texts(screen.window.decorView).contains("This site is dangerous") }
        val shown = texts(screen.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("secure-login.example.com", "The address hides its real host behind '@'")))
    }

    @Test
    fun linkWithoutAKnownPublicSuffixIsNotScanned() {
        Device.start(app)
        // a reserved name (.test) has no public suffix: the app refuses it
        val screen = openWithTheApp("https://secure-bank-login.test/")
        assertEquals(app.getString(R.string.urlNotFound), ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun detailedScanShowsTheScan() {
        Device.start(app)
        // started as the home screen's manual scan starts it
        val intent = Intent(app, DetailedScanViewActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("REDIRECT", false).putExtra("URL", "https://www.example.com/")
        val screen = Robolectric.buildActivity(DetailedScanViewActivity::class.java, intent).setup().get()
        Device.waitFor("the verdict") { texts(screen.window.decorView).contains("This site looks safe") }
        val shown = texts(screen.window.decorView)
        // the host, and the destination in the header, the summary and the redirect list
        assertTrue(shown.toString(), shown.contains("www.example.com"))
        assertEquals(shown.toString(), 3, shown.count { it == "https://www.example.com/" })
    }
}
