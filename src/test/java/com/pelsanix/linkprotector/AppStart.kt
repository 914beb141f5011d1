package com.pelsanix.linkprotector

import android.app.Activity
import android.content.Intent
import android.net.Uri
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
 * screen shows once the stand-in has answered the requests it sent.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val backend = backend.BackendServer(verbose = true).start()
        System.setProperty("linkprotector.api.url", backend.baseUrl)
        println("[start] backend stand-in at ${backend.baseUrl}")
        try {
            boot(backend)
        } finally {
            backend.stop()
        }
    }

    private fun boot(backend: backend.BackendServer) {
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
            settle(backend)
            println("[start] screen: $name")
            Device.texts(activity.window.decorView).forEach { println("[start]   $it") }
            intent = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
        }
    }

    /**
     * Runs the main looper until the stand-in has answered every request and no new one has come
     * for half a second (replies come on network threads), at most five seconds.
     */
    private fun settle(backend: backend.BackendServer) {
        val end = System.currentTimeMillis() + 5_000
        var quietSince = System.currentTimeMillis()
        var seen = backend.requests
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (backend.busy || backend.requests != seen) {
                seen = backend.requests
                quietSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - quietSince >= 500) return
            Thread.sleep(20)
        }
    }
}
