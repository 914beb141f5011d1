package com.pelsanix.linkprotector

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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
}
