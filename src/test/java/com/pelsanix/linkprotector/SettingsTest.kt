package com.pelsanix.linkprotector

import android.content.Intent
import app.di.PrefsManager
import com.pelsanix.linkprotector.core.settings.view.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The settings screen stores what its rows change. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun autoRedirectRowTurnsTheSettingOffAndOnAgain() {
        val app = RuntimeEnvironment.getApplication()
        Device.start(app)
        // as the home screen's menu starts it
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        val prefs = PrefsManager(app).getPrefs()
        assertEquals(app.getString(R.string.message_auto_redirect_enabled), settings.binding.tvAutoRedirectStatus.text.toString())

        // on by default: a tap turns it off and the row says so
        settings.binding.btnAutoRedirect.performClick()
        assertFalse(prefs.getBoolean("PREF_AUTO_REDIRECT", true))
        assertEquals(app.getString(R.string.disabled), settings.binding.tvAutoRedirectStatus.text.toString())

        // another tap turns it on again
        settings.binding.btnAutoRedirect.performClick()
        assertTrue(prefs.getBoolean("PREF_AUTO_REDIRECT", false))
        assertEquals(app.getString(R.string.message_auto_redirect_enabled), settings.binding.tvAutoRedirectStatus.text.toString())
    }
}
