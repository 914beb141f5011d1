/*
 * Drives the signed-in account screens in Robolectric against a BackendServer, signing in fresh
 * for each test and tapping through AccountActivity as a user would. The first test records one
 * payment through the app's own API client. It then follows the profile, the history row, the
 * detail sheet and the transactions screen that the sheet's manage control starts with the
 * purchase token. The second test walks the logout dialog and checks the stored login, the
 * finishing screen and the restart target.
 */
package com.pelsanix.linkprotector

import android.content.Intent
import android.widget.TextView
import app.billing.LogoutDialogFragment
import app.billing.SubscriptionDetailFragment
import app.di.PrefsManager
import app.network.ApiClient
import backend.BackendServer
import com.pelsanix.linkprotector.core.account.view.AccountActivity
import com.pelsanix.linkprotector.core.account.view.TransactionHistoryActivity
import com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.request.InitiatePaymentRequest
import com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.request.SkuDetails
import com.pelsanix.linkprotector.core.splash.view.SplashActivity
import java.text.DateFormat
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The account screen of a signed-in user: profile, subscription history, transactions, logout. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app = RuntimeEnvironment.getApplication()
    private val email = "account@example.com"
    private lateinit var backend: BackendServer

    @Before
    fun signIn() {
        // The backend is served before the app starts and signs in as email, so those steps can
        // reach it; stop in the After method shuts it down.
        backend = Device.serve()
        Device.start(app)
        Device.signIn(app, backend, email)
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun showsProfileHistoryAndTheTransactionsOfASubscription() {
        // a payment attempt as the purchase screen sends it; the stand-in keeps it unverified
        val api = (app as DIAware).direct.instance<ApiClient>().api
        val sku = SkuDetails("US$ 1.99", 1_990_000, "USD", "US$ 1.99", "", 0, 0, "", 1_990_000, "", "P1M", "Monthly", "subs")
        // The product id "premium_monthly" and the token "tok-1" sent here are what the history
        // row's title and the TOKEN extra are later checked against.
        api.initiatePayment(InitiatePaymentRequest(true, true, "GPA.1", app.packageName, "premium_monthly", 0, 1L, "tok-1", 1, sku)).execute()

        val account = Robolectric.buildActivity(AccountActivity::class.java, Intent(app, AccountActivity::class.java)).setup().get()
        // the profile's expiry, and the history with the one attempt
        Device.waitFor("the profile") { account.binding.tvExpiryTime.text.isNotEmpty() }
        assertEquals(app.getString(R.string.msg_ts) + ": ", account.binding.tvExpiryTime.text.toString())
        // The expiry shown is the date of epoch millisecond 0 in the device's default date format.
        assertEquals(DateFormat.getDateInstance().format(Date(0)), account.binding.tvExpiry.text.toString())
        Device.waitFor("the history") { account.binding.rcView.adapter?.itemCount == 1 }
        val row = Device.row(account.binding.rcView, 0)
        assertEquals("premium_monthly", row.findViewById<TextView>(R.id.dc_title).text.toString())
        // There is one row for the one payment, titled by its product id and shown as inactive.
        assertEquals(app.getString(R.string.state_inactive), row.findViewById<TextView>(R.id.dc_state).text.toString())

        // row -> detail sheet -> "manage" opens the transactions of that subscription
        row.performClick()
        Device.waitFor("the detail sheet") { account.supportFragmentManager.fragments.any { it is SubscriptionDetailFragment && it.view != null } }
        val sheet = account.supportFragmentManager.fragments.filterIsInstance<SubscriptionDetailFragment>().single()
        sheet.requireView().findViewById<TextView>(R.id.sd_manage).performClick()
        // The started intent is taken from the application's shadow and must name
        // TransactionHistoryActivity and carry the payment's token as TOKEN.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(TransactionHistoryActivity::class.java.name, next.component!!.className)
        assertEquals("tok-1", next.getStringExtra("TOKEN"))

        val history = Robolectric.buildActivity(TransactionHistoryActivity::class.java, next).setup().get()
        Device.waitFor("the transactions") { history.binding.recyclerView.adapter?.itemCount == 1 }
        val transaction = Device.row(history.binding.recyclerView, 0)
        assertEquals(app.getString(R.string.subscription_status_cancelled), transaction.findViewById<TextView>(R.id.tr_status).text.toString())
        // The cancelled transaction leaves no premium access behind: verifyAccess on fresh prefs
        // is false.
        assertFalse(PrefsManager(app).verifyAccess())
    }

    @Test
    fun logoutClearsTheLoginAndRestartsAtTheSplash() {
        val account = Robolectric.buildActivity(AccountActivity::class.java, Intent(app, AccountActivity::class.java)).setup().get()
        // Clears the intents started while the screen was set up, so nextStartedActivity at the
        // end can only be the one the logout starts.
        shadowOf(app).clearNextStartedActivities()
        // the account screen's sign-out: choose "sign out" in the dialog, confirm
        account.binding.logoutView.performClick()
        // Waits for the dialog fragment's view as well as the fragment, since its children are
        // looked up right after.
        Device.waitFor("the logout dialog") { account.supportFragmentManager.fragments.any { it is LogoutDialogFragment && it.view != null } }
        val dialog = account.supportFragmentManager.fragments.filterIsInstance<LogoutDialogFragment>().single().requireView()
        dialog.findViewById<TextView>(R.id.lo_sign_out).performClick()
        dialog.findViewById<android.view.View>(R.id.lo_confirm).performClick()

        assertFalse(PrefsManager(app).isLoggedIn())
        assertTrue(account.isFinishing)
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
