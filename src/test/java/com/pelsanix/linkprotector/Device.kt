package com.pelsanix.linkprotector

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What Android does for an installed app and Robolectric leaves out. */
object Device {
    fun start(app: Application) {
        // the manifest's content providers (Firebase's start-up provider among them)
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        // the app lists itself among the browsers, with its icon
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, ColorDrawable(Color.GRAY))
    }
}
