/*
 * Tests drive FirebaseNotificationReceiver directly, the way Firebase would call it, and check
 * what comes out: a posted notification, or a token recorded by the backend. Before each test a
 * new BackendServer comes from Device.serve() and Device.start prepares the app, and the server is
 * stopped after each test. The message test reads the notification from the shadow
 * NotificationManager by its id and then replays one of its action intents by hand. The token
 * tests show that the token is stored as sent only after the install has been activated.
 */
package com.pelsanix.linkprotector

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import app.di.DialogStyle
import app.di.PrefsManager
import app.network.ApiClient
import backend.BackendServer
import com.google.firebase.messaging.RemoteMessage
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity
import com.pelsanix.linkprotector.core.splash.view.SplashActivity
import com.pelsanix.linkprotector.utils.broadcastreceivers.NotificationReceiver
import com.pelsanix.linkprotector.utils.commonutil.FirebaseNotificationReceiver
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Firebase push messages: a message becomes a notification; a new token goes to the backend. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer

    /**
     * JUnit 4 builds a new test-class instance for each test, so this server and the fields above
     * never carry over from one test to the next.
     */
    @Before
    fun start() {
        backend = Device.serve()
        Device.start(app)
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun subscriptionMessageIsNotifiedOnItsChannelAndItsSecondActionDismissesIt() {
        // setupService creates the service and runs onCreate, so its callbacks can be called like
        // plain methods.
        val service = Robolectric.setupService(FirebaseNotificationReceiver::class.java)
        // The bundle's strings become the message data. With "intent" set to "subscription", the
        // notification is posted under the SUBSCRIPTION id and channel checked below, and
        // "subtext" and "contentText" become the two action titles, in that order.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("intent", "subscription")
            putString("title", "Premium is here")
            putString("body", "Browse without ads")
            putString("subtext", "See plans")
            putString("contentText", "Later")
        }))

        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // This is null if nothing was posted under that id, so the next line fails rather than
        // passes.
        val notification = manager.getNotification(DialogStyle.SUBSCRIPTION.notificationId)
        assertEquals(DialogStyle.SUBSCRIPTION.name, notification.channelId)
        assertEquals("Premium is here", notification.extras.getString(Notification.EXTRA_TITLE))
        // EXTRA_TEXT is read as a CharSequence, because the notification may store styled text
        // there.
        assertEquals("Browse without ads", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // a tap (and "See plans") opens the premium screen
        assertEquals(PremiumPurchaseActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        assertEquals(listOf("See plans", "Later"), notification.actions.map { it.title.toString() })

        // "Later" is a broadcast to NotificationReceiver, which removes the notification (delivered
        // here by hand: Robolectric hands explicit broadcasts to no receiver without an intent filter)
        val later = shadowOf(notification.actions[1].actionIntent).savedIntent
        assertEquals(NotificationReceiver::class.java.name, later.component!!.className)
        NotificationReceiver().onReceive(app, later)
        // The same id now yields null, so the receiver cancelled exactly this notification.
        assertNull(manager.getNotification(DialogStyle.SUBSCRIPTION.notificationId))
    }

    @Test
    fun newTokenIsSentToTheBackendOnceTheDeviceIsActivated() {
        // the splash activates the install against the stand-in
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // Activation runs asynchronously, and onNewToken below depends on it being finished.
        Device.waitFor("the activation") { splash.prefs.isActivated }

        Robolectric.setupService(FirebaseNotificationReceiver::class.java).onNewToken("token-1")
        val prefs = PrefsManager(app).getPrefs()
        // Sending happens in the background, so the test waits for the pref rather than reading it
        // once.
        Device.waitFor("the token stored as sent") { prefs.getString("NOTIFICATION_TOKEN", null) == "token-1" }
        // The backend files the token under the install's activation uid.
        assertEquals("token-1", backend.store.notificationToken(PrefsManager(app).getActivationUid()))
    }

    @Test
    fun tokenTheBackendRefusesIsNotMarkedAsSent() {
        // not activated yet (Firebase hands out the token at the first start): no uid, no login
        val prefs = PrefsManager(app)
        // updateNotificationToken is a suspend function. With no activation, the backend refuses
        // it.
        runBlocking { ApiClient(prefs).updateNotificationToken("token-1") }
        // A null pref means the refused token was not recorded, so a later call can still send it.
        assertNull(prefs.getPrefs().getString("NOTIFICATION_TOKEN", null))
    }
}
