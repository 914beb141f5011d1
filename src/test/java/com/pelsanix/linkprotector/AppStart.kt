package com.pelsanix.linkprotector

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The start command (tools/start, not a test): starts the backend stand-in, boots the app in
 * Robolectric as Android would, the manifest's Application and then its LAUNCHER activity (with
 * -Dapp.url, a VIEW intent for that URL), follows the activities it starts, and prints what each
 * screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val backend = backend.BackendServer(verbose = true).start()
        System.setProperty("linkprotector.api.url", backend.baseUrl)
        println("[start] backend stand-in at ${backend.baseUrl}")
        try {
            boot()
        } finally {
            backend.stop()
        }
    }

    private fun boot() {
        val app = RuntimeEnvironment.getApplication()
        Device.start(app)
        val url = System.getProperty("app.url").orEmpty()
        var intent: Intent? = if (url.isEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)
        else Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(app.packageName)
        if (intent == null || app.packageManager.resolveActivity(intent, 0) == null) {
            println("[start] no launcher activity is built yet (application: ${app.javaClass.name})")
            return
        }
        repeat(5) {
            val target = intent ?: return
            val name = target.component?.className ?: app.packageManager.resolveActivity(target, 0)!!.activityInfo.name
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, target).setup().get()
            ShadowLooper.idleMainLooper()
            println("[start] screen: $name")
            texts(activity.window.decorView).forEach { println("[start]   $it") }
            intent = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
        }
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
