package com.pelsanix.linkprotector

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import com.pelsanix.linkprotector.Device.nodes
import com.pelsanix.linkprotector.Device.texts
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.detection.ui.ActionClickHandler
import app.detection.ui.ListAction
import app.network.ApiClient
import com.google.gson.Gson
import com.pelsanix.linkprotector.core.detection.payload.scanurl.request.ScanUrlRequest
import com.pelsanix.linkprotector.core.detection.payload.scanurl.request.UrlModel
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import com.pelsanix.linkprotector.core.detection.view.LinksListActivity
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import com.pelsanix.linkprotector.network.payload.BaseResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Links opened with the app (realtime scan) and the detailed scan, rated by the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DetectionTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = Device.serve()

    @After
    fun stop() = backend.stop()

    /** Taps the [index]th element showing [label] (a text or an icon's description), as a finger would. */
    private fun tap(activity: android.app.Activity, label: String, index: Int = 0) {
        val shown = nodes(activity.window.decorView).filter { n ->
            (n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).contains(label)
        }
        var node: SemanticsNode? = shown[index]
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    /** How many elements show [label] as their description. */
    private fun described(activity: android.app.Activity, label: String) =
        nodes(activity.window.decorView).count { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(label) }

    private fun openWithTheApp(url: String): RealtimeDetectionActivity {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(app.packageName)
        assertEquals(RealtimeDetectionActivity::class.java.name, app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
        return Robolectric.buildActivity(RealtimeDetectionActivity::class.java, view).setup().get()
    }

    /** Installs Firefox, a browser that opens web links. */
    private fun installBrowser(pkg: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })
        val browser = ComponentName(pkg, "$pkg.App")
        pm.addActivityIfNotPresent(browser)
        pm.setApplicationIcon(pkg, BitmapDrawable(app.resources, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)))
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https")
        })
    }

    /** The scan of [url] as the backend stand-in gives it, through the app's own API client. */
    private fun scanOf(url: String): BaseResponse<ScanUrlResponse> =
        (app as DIAware).direct.instance<ApiClient>().api.scanUrl(ScanUrlRequest(true, arrayListOf(UrlModel(200, url)))).execute().body()!!

    @Test
    fun linkOpenedWithTheAppShowsItsVerdict() {
        Device.start(app)
        installBrowser("org.mozilla.firefox")
        // a phishing link: its real host hides behind a bank's name and "@"
        val screen = openWithTheApp("https://examplebank.example.com@secure-login.example.com/")
        Device.waitFor("the verdict") { texts(screen.window.decorView).contains("This site is dangerous") }
        val shown = texts(screen.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("secure-login.example.com", "The address hides its real host behind '@'")))
        // the four ways to open it: default browser, safe browser, another browser, share
        assertEquals(4, described(screen, app.getString(R.string.ic1)))
        // "another browser" shows the installed browsers; the one picked opens the link
        tap(screen, app.getString(R.string.ic1), 2)
        Device.waitFor("the browser sheet") { screen.sheetState.isVisible }
        assertTrue(texts(screen.window.decorView).contains(app.getString(R.string.open_with)))
        tap(screen, app.getString(R.string.app_icon))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("org.mozilla.firefox", opened.`package`)
        assertEquals("https://examplebank.example.com@secure-login.example.com/", opened.dataString)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun safeLinkOpensItsDetailedScan() {
        Device.start(app)
        val screen = openWithTheApp("https://www.example.com/")
        Device.waitFor("the verdict") { texts(screen.window.decorView).contains("This site looks safe") }
        val shown = texts(screen.window.decorView)
        assertTrue(shown.toString(), shown.contains("www.example.com"))
        assertEquals(4, described(screen, app.getString(R.string.ic1)))
        // "View details" opens the detailed scan with the result already fetched
        tap(screen, app.getString(R.string.view_details))
        val details = shadowOf(app).nextStartedActivity
        assertEquals(DetailedScanViewActivity::class.java.name, details.component!!.className)
        assertEquals("https://www.example.com/", details.getStringExtra("URL"))
        assertTrue(details.getStringExtra("scanResult")!!.contains("This site looks safe"))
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
        installBrowser("org.mozilla.firefox")
        // started as the home screen's manual scan starts it
        val intent = Intent(app, DetailedScanViewActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("REDIRECT", false).putExtra("URL", "https://www.example.com/")
        val screen = Robolectric.buildActivity(DetailedScanViewActivity::class.java, intent).setup().get()
        Device.waitFor("the verdict") { texts(screen.window.decorView).contains("This site looks safe") }
        val shown = texts(screen.window.decorView)
        // the host, and the destination in the header, the summary and the redirect list
        assertTrue(shown.toString(), shown.contains("www.example.com"))
        assertEquals(shown.toString(), 3, shown.count { it == "https://www.example.com/" })
        // "another browser" shows the installed browsers; the one picked opens the link
        tap(screen, ListAction.OTHER_BROWSER.name)
        Device.waitFor("the browser sheet") { screen.sheetState.isVisible }
        tap(screen, app.getString(R.string.app_icon))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("org.mozilla.firefox", opened.`package`)
        assertEquals("https://www.example.com/", opened.dataString)
    }

    @Test
    fun linksListRowOffersToScanTheLink() {
        Device.start(app)
        val scanScreen = Robolectric.buildActivity(DetailedScanViewActivity::class.java,
            Intent(app, DetailedScanViewActivity::class.java).putExtra("URL", "https://www.example.com/")).setup()
        val scan = scanScreen.get()
        Device.waitFor("the scan") { scan.viewModel.uiState.value is ScanUrlResponse }
        // the "links" button of a scan with links (a page of the stand-in) opens the page's links (the
        // screens left behind end here: their animations would keep the test's main looper busy)
        val page = backend.baseUrl + "test/page?title=Links"
        ActionClickHandler(scan, scanOf(page).data!!, mutableStateOf(page), 0)()
        scanScreen.pause().stop().destroy()
        val listScreen = Robolectric.buildActivity(LinksListActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val list = listScreen.get()
        ShadowLooper.idleMainLooper()
        // a row opens its options; "Scan" sends the link to this app, whose card leads to its detailed scan
        tap(list, "example.org")
        Device.waitFor("the options sheet") { list.bottomSheetState!!.isVisible }
        tap(list, app.getString(R.string.scan_link))
        val view = shadowOf(app).nextStartedActivity
        assertEquals("https://example.org/links", view.dataString)
        assertEquals(RealtimeDetectionActivity::class.java.name, app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
        listScreen.pause().stop().destroy()
        val screen = Robolectric.buildActivity(RealtimeDetectionActivity::class.java, view).setup().get()
        Device.waitFor("the verdict") { texts(screen.window.decorView).contains(app.getString(R.string.view_details)) }
        tap(screen, app.getString(R.string.view_details))
        val details = shadowOf(app).nextStartedActivity
        assertEquals(DetailedScanViewActivity::class.java.name, details.component!!.className)
        assertEquals("https://example.org/links", details.getStringExtra("URL"))
    }
}
