/*
 * Opens PremiumPurchaseActivity for a signed-in user, with Play billing replaced by a proxy
 * service bound through Robolectric, and checks that neither the listed packs nor a reported
 * purchase give premium access. The order in signIn() matters: the server, then Device.start, then
 * sign-in, and billing is installed before any screen opens. The proxy answers every int-returning
 * call with 0 and every Bundle-returning call with RESPONSE_CODE 0 plus one product entry per
 * requested id, so the row titles come from it.
 */
package com.pelsanix.linkprotector

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.widget.TextView
import app.di.PrefsManager
import backend.BackendServer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The premium screen of a signed-in user: the country's packs from the stand-in, priced by Play; nobody becomes premium. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The account the server issues the sign-in code to, and the user the screen shows packs for.
     */
    private val email = "buyer@example.com"
    private lateinit var backend: BackendServer

    @Before
    fun signIn() {
        backend = Device.serve()
        Device.start(app)
        Device.signIn(app, backend, email)
        installPlayBilling()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun showsTheCountrysPacksAndTheUserStaysFree() {
        val screen = openScreen()
        // the stand-in's packs for this country ("default": no network country here), as Play describes them
        val rows = (0 until 2).map { Device.row(screen.binding.list, it).findViewById<TextView>(R.id.pack_title).text.toString() }
        assertEquals(listOf("Play: premium_monthly", "Play: premium_yearly"), rows)
        // The screen stores the pack ids it got as a JSON array under AVAILABLE_PACKS.
        assertEquals("""["premium_monthly","premium_yearly"]""", PrefsManager(app).getPrefs().getString("AVAILABLE_PACKS", null))
        assertFalse(screen.isFinishing)
        // Showing the packs leaves the user without premium access.
        assertFalse(PrefsManager(app).verifyAccess())
    }

    @Test
    fun aPurchasePlayReportsIsNotVerifiedByTheServerAndTheUserStaysFree() {
        val screen = openScreen()
        // Play reports a bought pack; the screen sends it to the server, which can't verify it
        val json = """{"orderId":"GPA.7","packageName":"${app.packageName}","productId":"premium_monthly","purchaseTime":1,
            "purchaseState":0,"purchaseToken":"tok-7","quantity":1,"acknowledged":false,"autoRenewing":true}"""
        // The billing listener is called directly with an OK result and one purchase, instead of
        // going through a purchase flow.
        screen.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), listOf(Purchase(json, "sig")))
        // Waits until paymentFailed holds a value, which is set from the server's reply.
        Device.waitFor("the refusal") { screen.viewModel.paymentFailed.value != null }
        // The server refuses the purchase with code 400.
        assertEquals(400, screen.viewModel.paymentFailed.value!!.code)
        // The toast shows the message the server gave.
        assertEquals(screen.viewModel.paymentFailed.value!!.message, ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertFalse(PrefsManager(app).verifyAccess())
    }

    private fun openScreen(): PremiumPurchaseActivity {
        val screen = Robolectric.buildActivity(PremiumPurchaseActivity::class.java, Intent(app, PremiumPurchaseActivity::class.java)).setup().get()
        // The screen is ready only when the adapter holds both packs.
        Device.waitFor("the packs") { screen.binding.list.adapter?.itemCount == 2 }
        return screen
    }

    /**
     * Robolectric has no Play Store: its billing service is installed here, answering every check
     * with OK and describing each product asked for (title "Play: <id>").
     */
    private fun installPlayBilling() {
        // The bind intent that resolution has to match for the billing client to find a service.
        val bind = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
        val component = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
        // Registers a service under Play's package name, so the intent resolves.
        shadowOf(app.packageManager).addResolveInfoForIntent(bind, ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply { packageName = component.packageName; name = component.className }
        })
        val binder = Binder()
        // The service interface is loaded by name from the billing library, and the proxy
        // implements it.
        val iface = Class.forName("com.google.android.gms.internal.play_billing.zze")
        // Object methods are answered first, then every other call is answered by its return type.
        val service = Proxy.newProxyInstance(iface.classLoader, arrayOf(iface)) { proxy, method, args ->
            when {
                method.name == "asBinder" -> binder
                method.name == "equals" -> proxy === args[0]
                method.name == "hashCode" -> 0
                method.name == "toString" -> "Play billing"
                // Every int-returning call returns 0, the same value as BillingResponseCode.OK.
                method.returnType == Int::class.javaPrimitiveType -> 0
                method.returnType == Bundle::class.java -> Bundle().apply {
                    putInt("RESPONSE_CODE", 0)
                    // Takes ITEM_ID_LIST from whichever Bundle argument carries it; with none,
                    // DETAILS_LIST is empty.
                    val ids = args.filterIsInstance<Bundle>().firstNotNullOfOrNull { it.getStringArrayList("ITEM_ID_LIST") }.orEmpty()
                    // For example, ids ["premium_monthly"] give one entry titled "Play:
                    // premium_monthly", which is the text the first row shows.
                    putStringArrayList("DETAILS_LIST", ArrayList(ids.map {
                        """{"productId":"$it","type":"subs","title":"Play: $it","price":"US$ 1.99","price_amount_micros":1990000,"price_currency_code":"USD","subscriptionPeriod":"P1M"}"""
                    }))
                }
                else -> null
            }
        } as IInterface
        // attachInterface makes queryLocalInterface return the proxy for this descriptor, so calls
        // go straight to it in process.
        binder.attachInterface(service, "com.android.vending.billing.IInAppBillingService")
        // A bindService call with this intent and component receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(bind).setComponent(component), component, binder as IBinder)
    }
}
