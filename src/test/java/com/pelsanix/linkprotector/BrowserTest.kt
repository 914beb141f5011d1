package com.pelsanix.linkprotector

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.Settings
import android.view.inputmethod.EditorInfo
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.detection.ui.ActivityActionLambda
import app.di.PrefsManager
import com.pelsanix.linkprotector.Device.nodes
import com.pelsanix.linkprotector.core.agniwall.view.SecureBrowsingActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.PermissionsCheckerActivity
import com.pelsanix.linkprotector.core.onboardingandpermissions.viewmodel.PermissionBottomSheet
import com.pelsanix.linkprotector.core.onboardingandpermissions.viewmodel.PermissionCardType
import dalnerix.listeners.BrowserFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.util.concurrent.TimeUnit

/** The in-app browser and the secure-browsing hub, opened as the other screens open them. */
@RunWith(RobolectricTestRunner::class)
class BrowserTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun inAppBrowserLoadsTheUrlItIsGiven() {
        Device.start(app)
        val url = "https://example.com/article"
        val browser = Robolectric.buildActivity(DalneRixActivity::class.java,
            Intent(app, DalneRixActivity::class.java).putExtra("URL", url)).setup().get()
        assertEquals(url, shadowOf(browser.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        // words typed in the address bar are searched for whole
        val field = browser.binding.urlInput as EditText
        field.setText("c# 100% tips")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("https://www.google.com/search?q=c%23%20100%25%20tips", shadowOf(browser.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun pageLinkForAnotherAppIsOfferedInASheetThatOpensIt() {
        Device.start(app)
        // a mail app handles mailto: links
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        val screen = Robolectric.buildActivity(DalneRixActivity::class.java,
            Intent(app, DalneRixActivity::class.java).putExtra("URL", "https://example.com/contact")).setup()
        fun sheets() = screen.get().supportFragmentManager.fragments.filterIsInstance<BrowserFragment>()
        // the page's mailto: link, as the WebView hands it over
        fun tapMailLink() {
            val web = screen.get().findViewById<WebView>(R.id.web_view)
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
                override fun getUrl() = Uri.parse("mailto:help@example.com")
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
            ShadowLooper.idleMainLooper()
        }

        // a sheet recreated by a rotation has no app to open, so it closes
        tapMailLink()
        assertEquals(1, sheets().size)
        screen.recreate()
        ShadowLooper.idleMainLooper()
        assertTrue(sheets().isEmpty())

        // Open starts the mail app with the link and closes the sheet
        tapMailLink()
        assertEquals(listOf("Open in com.example.mail", "Open"), Device.texts(sheets().single().requireView()))
        (sheets().single().requireView() as android.view.ViewGroup).getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("mailto:help@example.com", opened.dataString)
        assertTrue(sheets().isEmpty())
    }

    @Test
    fun secureBrowsingAdultFilterCardTurnsTheFilterOn() {
        Device.start(app)
        val hub = Robolectric.buildActivity(SecureBrowsingActivity::class.java,
            Intent(app, SecureBrowsingActivity::class.java)).setup().get()
        assertEquals(app.getString(R.string.enable_adult_filter_subtitle), hub.binding.adBlockCard.title.text)
        // a tap on the card stores the setting the quick-scan overlay reads, and the card offers to turn it off
        hub.binding.adBlockCard.card.performClick()
        assertTrue((app as DIAware).direct.instance<PrefsManager>().getPrefs().getBoolean("BLOCK_ADULT", false))
        assertEquals(app.getString(R.string.disable_adult_filter_subtitle), hub.binding.adBlockCard.title.text)
    }

    /** Runs the main looper in frames of 16 ms (the sheet animates) until [done] holds. */
    private fun frames(what: String, done: () -> Boolean) {
        repeat(200) { if (done()) return; ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
        throw AssertionError("no $what")
    }

    @Test
    fun permissionCheckerFromHomeShowsItsSheetAndEachCardOpensItsSystemScreen() {
        Device.start(app)
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        home.binding.btnAccessibility.performClick()
        val hub = Robolectric.buildActivity(SecureBrowsingActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // setup not complete: the quick-scan card opens the permission checker
        hub.binding.quickScanCard.card.performClick()
        val checker = Robolectric.buildActivity(PermissionsCheckerActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get()
        val root = checker.window.decorView
        fun sheetShown() = nodes(root).any { SemanticsActions.Dismiss in it.config }

        // nothing granted but the browser step (the app is the only https handler here): a card each for
        // accessibility and overlay, whose button opens its system screen
        val label = app.getString(R.string.btn_get_answer_info)
        val buttons = nodes(root).filter { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
        val opened = buttons.map {
            it.config[SemanticsActions.OnClick].action!!()
            shadowOf(checker).nextStartedActivity
        }
        assertEquals(listOf(Settings.ACTION_ACCESSIBILITY_SETTINGS, Settings.ACTION_MANAGE_OVERLAY_PERMISSION), opened.map { it.action })
        assertEquals(Uri.parse("package:${app.packageName}"), opened.last().data)

        // the sheet stays down until a card is picked for it (bottomSheetState PERMISSION), then comes up
        assertFalse(sheetShown())
        ActivityActionLambda(5, checker, PermissionCardType.REALTIME_PROTECTION)()
        frames("sheet") { sheetShown() }
        assertEquals(PermissionBottomSheet.PERMISSION, checker.viewModel.bottomSheetState.value)
        // dismissed, it goes down and the selection is cleared
        nodes(root).first { SemanticsActions.Dismiss in it.config }.config[SemanticsActions.Dismiss].action!!()
        frames("sheet hidden") { !sheetShown() }
        assertEquals(PermissionBottomSheet.NONE, checker.viewModel.bottomSheetState.value)
    }
}
