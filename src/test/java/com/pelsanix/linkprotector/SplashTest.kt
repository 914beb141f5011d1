/*
 * Drives SplashActivity's launcher start under Robolectric against a BackendServer that
 * Device.serve starts and that stop() shuts after each test. Each test calls launch(), which runs
 * Device.start and builds the activity from the package's launch intent. It then waits through
 * Device.waitFor until the splash has started another activity. The tests check the stored
 * activation prefs, the move to HomeActivity and on into the permission pager, and the retry path
 * when the backend cannot be reached.
 */
package com.pelsanix.linkprotector

import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.widget.Button
import backend.BackendServer
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.OnboardNewUserConfigActivity
import com.pelsanix.linkprotector.core.splash.view.SplashActivity
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

/** The start from the launcher: activation against the backend stand-in, through the DI-built ApiClient. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Null until serve() runs, so stop() does nothing in a test that never served.
     */
    private var backend: BackendServer? = null

    /**
     * The retry test passes back the port of a server it stopped, to bring a server up again at
     * the same number.
     */
    private fun serve(port: Int = 0) = Device.serve(port).also { backend = it }

    @After
    fun stop() {
        backend?.stop()
    }

    private fun launch(): SplashActivity {
        Device.start(app)
        // The manifest must declare a launcher activity for this package, or the !! throws before
        // any activity is built.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
    }

    /**
     * Peeking leaves the intent queued, so the repeated checks inside waitFor and the assert that
     * follows all see the same intent.
     */
    private fun nextScreen(splash: SplashActivity): Intent? = shadowOf(splash).peekNextStartedActivity()

    @Test
    fun freshInstallActivatesThenGoesHomeAndLaterStartsSkipActivation() {
        serve()
        val splash = launch()
        Device.waitFor("the next screen") { nextScreen(splash) != null }
        assertEquals(HomeActivity::class.java.name, nextScreen(splash)!!.component!!.className)
        assertTrue(splash.prefs.isActivated)
        val keys = splash.prefs.getPrefs()
        listOf("PREF_ENCRYPTION_KEY", "PREF_ACTIVATION_LIC", "PREF_ACTIVATION_UID").forEach {
            // An empty string fails here as well as a missing key, because the check uses
            // isNullOrEmpty.
            assertFalse(it, keys.getString(it, null).isNullOrEmpty())
        }

        // with the device activated, the next start goes on without the backend
        backend!!.stop()
        val again = launch()
        Device.waitFor("the next screen") { nextScreen(again) != null }
        assertEquals(HomeActivity::class.java.name, nextScreen(again)!!.component!!.className)
    }

    @Test
    fun firstRunAcceptOnHomeOpensThePermissionPagerOverHome() {
        serve()
        val splash = launch()
        Device.waitFor("the next screen") { nextScreen(splash) != null }
        val home = Robolectric.buildActivity(HomeActivity::class.java, nextScreen(splash)).setup().get()
        Device.waitFor("the first-run sheet") { home.mainDialog.isVisible }
        home.mainDialog.requireView().findViewById<Button>(R.id.onboarding_accept).performClick()
        // nextStartedActivity removes each intent it returns, so the sequence drains the queue
        // until null. single then fails if the pager was started zero times or more than once.
        val started = generateSequence { shadowOf(home).nextStartedActivity }.toList()
        val pagerIntent = started.single { it.component?.className == OnboardNewUserConfigActivity::class.java.name }

        // with every permission in place (the app handles https links itself) each tap moves on,
        // and the last page closes the pager, back to Home
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(app, UrlInterceptorService::class.java).flattenToString())
        ShadowSettings.setCanDrawOverlays(true)
        val pager = Robolectric.buildActivity(OnboardNewUserConfigActivity::class.java, pagerIntent).setup().get()
        // Each tap advances the pager by one page, from 0 to 1 and then to 2. The tap after the
        // loop, on the last page, is the one that finishes the pager.
        for (page in 1..2) {
            pager.binding.animation.performClick()
            Device.waitFor("page $page") { pager.binding.vpPermissions.currentItem == page }
        }
        pager.binding.animation.performClick()
        assertTrue(pager.isFinishing)
        assertFalse(home.isFinishing)
    }

    @Test
    fun refusedActivationShowsTheErrorAndRetryActivates() {
        val port = serve().port
        // Stopped at once, so the launch meets a closed port. The number is kept for the restart
        // further down.
        backend!!.stop()
        val splash = launch()
        Device.waitFor("the retry action") { splash.binding.tvAction.text == app.getString(R.string.retry) }
        // no connection is reported as -1: the internet message
        assertEquals(app.getString(R.string.check_your_internet_connection), ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.something_went_wrong), splash.binding.tvMessage.text)
        assertFalse(splash.prefs.isActivated)

        // The same port as before, so the retry reaches the new server at the address the first
        // attempt used.
        serve(port)
        splash.binding.tvAction.performClick()
        Device.waitFor("the next screen") { nextScreen(splash) != null }
        assertTrue(splash.prefs.isActivated)
    }
}
