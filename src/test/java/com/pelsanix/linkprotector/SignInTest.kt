package com.pelsanix.linkprotector

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.di.PrefsManager
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import com.pelsanix.linkprotector.core.splash.view.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Sign-in with an e-mailed code, through AuthActivity's e-mail form and code form, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val email = "tester@example.com"

    @Test
    fun signsInWithTheCodeSentByEmail() {
        val backend = Device.serve()
        try {
            val app = RuntimeEnvironment.getApplication()
            Device.start(app)
            // the splash activates the install first, as at every first start
            val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
            Device.waitFor("the activation") { splash.prefs.isActivated }
            // As the app's screens start it (e.g. BaseActivity, HomeClickListener): no extras.
            val activity = Robolectric.buildActivity(AuthActivity::class.java, Intent(app, AuthActivity::class.java)).setup().get()
            val viewModel = activity.viewModel
            Device.waitFor("the e-mail form") { activity.findViewById<EditText>(R.id.et_email) != null }

            // (a) An empty address: the form's check marks the field with its message and sends
            // nothing; no code is issued and the e-mail form stays.
            val field = activity.findViewById<EditText>(R.id.et_email)
            field.setText("")
            activity.findViewById<Button>(R.id.btn_send_otp).performClick()
            assertEquals(app.getString(R.string.field_error), field.error?.toString())
            assertNull(backend.lastOtp(""))
            assertEquals(R.id.auth_get_email_fragment, destination(activity))

            // (b) A real address gets a code, and the code form names the address.
            activity.findViewById<EditText>(R.id.et_email).setText(email)
            activity.findViewById<Button>(R.id.btn_send_otp).performClick()
            Device.waitFor("the code form") { destination(activity) == R.id.otp_fragment && activity.findViewById<TextView>(R.id.tv_otp_sent_to) != null }
            val code = checkNotNull(backend.lastOtp(email)) { "no code was issued for $email" }
            Device.waitFor("the address on the code form") {
                activity.findViewById<TextView>(R.id.tv_otp_sent_to).text.toString() == "Enter the code sent to $email"
            }

            // (c) A wrong code is refused with the server's reason, shown once the loading dialog
            // has closed; nobody is signed in. (The stand-in's store is held until the dialog shows,
            // as a slower network would.)
            synchronized(backend.store) {
                typeCode(activity, code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
                Device.waitFor("the loading dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
            }
            Device.waitFor("the wrong code's answer") { viewModel.errorMessage.value == "Wrong code" && viewModel.isLoading.value == false }
            Device.waitFor("the reason shown") { ShadowToast.getTextOfLatestToast() == "Wrong code" }
            assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
            assertFalse(activity.isFinishing)
            assertFalse(PrefsManager(app).isLoggedIn())
            assertEquals(R.id.otp_fragment, destination(activity))

            // (d) The right code signs in: the login is stored and the screen finishes with its result.
            typeCode(activity, code)
            Device.waitFor("the sign-in") { activity.isFinishing }
            val prefs = PrefsManager(app)
            assertTrue(prefs.isLoggedIn())
            assertEquals(email, prefs.getSavedLogin()?.email)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            val result = shadowOf(activity).resultIntent
            assertEquals(AuthActivity::class.java.name, result.getStringExtra("ACTIVITY_FOR_RESULT"))
            assertTrue(result.getBooleanExtra("AUTH_RESULT", false))
        } finally {
            backend.stop()
        }
    }

    private fun typeCode(activity: Activity, code: String) {
        listOf(R.id.et_otp_1, R.id.et_otp_2, R.id.et_otp_3, R.id.et_otp_4).forEachIndexed { i, id ->
            activity.findViewById<EditText>(id).setText(code.substring(i, i + 1))
        }
        activity.findViewById<Button>(R.id.btn_verify_otp).performClick()
    }

    private fun destination(activity: AuthActivity): Int? =
        (activity.supportFragmentManager.findFragmentById(R.id.auth_nav_host) as NavHostFragment).navController.currentDestination?.id
}
