package com.pelsanix.linkprotector

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import app.di.PrefsManager
import app.network.ApiClient
import backend.BackendServer
import com.pelsanix.linkprotector.core.auth.model.payload.otp.request.SendOtpRequest
import com.pelsanix.linkprotector.core.auth.model.payload.otp.request.ValidateOtpRequest
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAccessibilityRecord
import org.robolectric.shadows.ShadowLooper

/** What Android does for an installed app and Robolectric leaves out. */
object Device {
    fun start(app: Application) {
        // the manifest's content providers (Firebase's start-up provider among them)
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        // the app lists itself among the browsers, with its icon
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, BitmapDrawable(app.resources, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)))
    }

    /** Runs the main looper until [done] holds (replies come from network threads), at most 15 s. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Starts the backend stand-in (on [port], 0 for any free one) and points the app at it. */
    fun serve(port: Int = 0): BackendServer =
        BackendServer(port).start().also { System.setProperty("linkprotector.api.url", it.baseUrl) }

    /** Signs in with the code [backend] issued for [email] and stores the login as the sign-in screen does. */
    fun signIn(app: Application, backend: BackendServer, email: String) {
        val di = (app as DIAware).direct
        val api = di.instance<ApiClient>().api
        api.sendOtp(SendOtpRequest(email, "", false, "")).execute()
        val login = api.validateOtp(ValidateOtpRequest(email, "", backend.lastOtp(email)!!, "")).execute().body()!!.data!!
        val prefs = di.instance<PrefsManager>()
        prefs.editor.putBoolean("PASS_ENCRYPT", true).putBoolean("NOTE_ENCRYPT", true).apply()
        prefs.saveLogin(login, true)
    }

    /** Chrome picked in the app's browser list (what its compact chooser stores). */
    fun chooseChrome(app: Application) {
        (app as DIAware).direct.instance<PrefsManager>().editor.putString("com.android.chrome", "ENABLED")
            .putString("PREF_DEFAULT_BROWSER", "com.android.chrome").apply()
    }

    /** The event Chrome sends [service] when its address bar shows [text]. */
    fun chromeShows(service: UrlInterceptorService, text: String) {
        val urlBar = AccessibilityNodeInfo.obtain().apply {
            viewIdResourceName = "com.android.chrome:id/url_bar"
            this.text = text
        }
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED).apply {
            packageName = "com.android.chrome"
            contentChangeTypes = AccessibilityEvent.CONTENT_CHANGE_TYPE_TEXT
        }
        Shadow.extract<ShadowAccessibilityRecord>(event).setSourceNode(urlBar)
        service.onAccessibilityEvent(event)
    }

    /** The row at [position] of [list], laid out at phone size. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Whether a row of [list] shows [text]. */
    fun shows(list: RecyclerView, text: String): Boolean =
        (0 until (list.adapter?.itemCount ?: 0)).any { i -> texts(row(list, i)).contains(text) }

    /** The texts [view] shows: its visible text views and the texts of its Compose views (their semantics tree). */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (if (view is ViewRootForTest) tree(view.semanticsOwner.unmergedRootSemanticsNode) else emptyList())
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } } +
            (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The nodes of the Compose views in [view] (their semantics trees). */
    fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> tree(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::tree)
}
