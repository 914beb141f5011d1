/*
 * Settings screen tests, each of which builds SettingsActivity with a plain intent after
 * Device.start. The first test toggles the auto-redirect row and checks both the stored
 * PREF_AUTO_REDIRECT flag and the row's status text after each tap. The second test registers a
 * fake Chrome package with the shadow package manager and picks it in the browser sheet. It then
 * expects the stored PREF_DEFAULT_BROWSER and the package of the intent that openUrl starts. The
 * third test opens each of three dialogs and recreates the activity, expecting that none of the
 * dialogs is restored.
 */
package com.pelsanix.linkprotector

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import app.di.PrefsManager
import app.theme.ui.LanguageFragment
import app.theme.ui.StorageChoiceDialog
import app.theme.ui.ThemeDialogFragment
import com.pelsanix.linkprotector.core.settings.view.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The settings screen stores what its rows and its browser chooser change. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun autoRedirectRowTurnsTheSettingOffAndOnAgain() {
        val app = RuntimeEnvironment.getApplication()
        Device.start(app)
        // as the home screen's menu starts it
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        val prefs = PrefsManager(app).getPrefs()
        // The status text already reads as enabled before any tap, which is the default that the
        // first tap flips.
        assertEquals(app.getString(R.string.message_auto_redirect_enabled), settings.binding.tvAutoRedirectStatus.text.toString())

        // on by default: a tap turns it off and the row says so
        settings.binding.btnAutoRedirect.performClick()
        // The default passed here is the opposite of the expected value, so the check passes only
        // if false was actually written.
        assertFalse(prefs.getBoolean("PREF_AUTO_REDIRECT", true))
        assertEquals(app.getString(R.string.disabled), settings.binding.tvAutoRedirectStatus.text.toString())

        // another tap turns it on again
        settings.binding.btnAutoRedirect.performClick()
        assertTrue(prefs.getBoolean("PREF_AUTO_REDIRECT", false))
        assertEquals(app.getString(R.string.message_auto_redirect_enabled), settings.binding.tvAutoRedirectStatus.text.toString())
    }

    @Test
    fun browserPickedInTheChooserIsStoredAndOpensTheNextLink() {
        val app = RuntimeEnvironment.getApplication()
        Device.start(app)
        // Chrome is installed and opens web links
        val chrome = ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main")
        val pm = shadowOf(app.packageManager)
        // The label "Chrome" is the text that the sheet's row is expected to show.
        pm.installPackage(PackageInfo().apply {
            packageName = chrome.packageName
            applicationInfo = ApplicationInfo().apply { packageName = chrome.packageName; nonLocalizedLabel = "Chrome"; enabled = true }
        })
        pm.addActivityIfNotPresent(chrome)
        // This filter lets the activity resolve browsable VIEW intents for both http and https,
        // such as the link opened at the end.
        pm.addIntentFilterForActivity(chrome, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http"); addDataScheme("https")
        })
        pm.setApplicationIcon(chrome.packageName, ColorDrawable())

        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        settings.binding.btnLanguage.performClick() // "Choose browser"
        // Running the posted main-thread work attaches the sheet before defaultBrowserFragment is
        // read.
        ShadowLooper.idleMainLooper()
        val sheet = settings.defaultBrowserFragment!!
        assertTrue(Device.shows(sheet.binding.view, "Chrome"))
        Device.row(sheet.binding.view, 0).performClick()
        ShadowLooper.idleMainLooper()
        // The package name is what gets stored, not the activity or the label.
        assertEquals("com.android.chrome", PrefsManager(app).getPrefs().getString("PREF_DEFAULT_BROWSER", null))
        assertFalse(sheet.isVisible)

        // the next link opens in Chrome
        settings.openUrl("https://example.com/news")
        // The application shadow records every started intent, and this pops the oldest one not
        // yet read.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("com.android.chrome", opened.`package`)
        assertEquals("https://example.com/news", opened.dataString)
    }

    @Test
    fun dialogsOpenWhenTheScreenIsRecreatedCloseInsteadOfCrashing() {
        val app = RuntimeEnvironment.getApplication()
        Device.start(app)
        val screen = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup()
        // the theme, storage and language rows each open their dialog, and the screen is rotated
        listOf<(SettingsActivity) -> android.view.View>({ it.binding.btnSiteManager }, { it.binding.btnAbout }, { it.binding.btnThemeMode }).forEach { row ->
            fun dialogs() = screen.get().supportFragmentManager.fragments.filter { it is ThemeDialogFragment || it is StorageChoiceDialog || it is LanguageFragment }
            row(screen.get()).performClick()
            ShadowLooper.idleMainLooper()
            // Exactly one of the three dialog types must be open before the rotation.
            assertEquals(1, dialogs().size)
            screen.recreate()
            ShadowLooper.idleMainLooper()
            // Fragments normally come back after recreation, but here the list must be empty.
            assertTrue(dialogs().isEmpty())
        }
    }
}
