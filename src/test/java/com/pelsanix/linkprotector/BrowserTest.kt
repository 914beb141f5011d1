package com.pelsanix.linkprotector

import android.content.Intent
import android.webkit.WebView
import app.di.PrefsManager
import com.pelsanix.linkprotector.core.agniwall.view.SecureBrowsingActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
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
}
