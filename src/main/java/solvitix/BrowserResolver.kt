/*
 * Wraps PackageManager lookups for web browsers: listing installed browsers that are also on a
 * known list, reading an app's icon and label, finding the default handler, checking whether a
 * package is enabled, and opening a URL. openInBrowser is the single launch path. It sends this
 * app's own package to the in-app DalneRixActivity and every other package to an ACTION_VIEW
 * intent bound to that package. openUrl picks the package, either the caller's candidate or one
 * from PrefsManager.chooseBrowserPackage. It then checks that package with isAppEnabled and
 * otherwise falls back to the first default handler for the URL.
 */
package solvitix

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import app.di.PrefsManager
import app.util3.AppHelpers
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.utils.systemhelpers.AppObject

class BrowserResolver(private val context: Context) {

    companion object {
        fun openInBrowser(activity: Context, url_: String, browserPackageName: String) {
            // Naming this app's own package is the way to request the in-app browser, which
            // receives the URL as the "URL" extra.
            if (browserPackageName == activity.packageName) {
                val intent = Intent(activity, DalneRixActivity::class.java)
                intent.putExtra("URL", url_)
                activity.startActivity(intent)
            } else {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url_))
                    // NEW_TASK allows starting from a non-Activity context such as an application
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Binding to one package makes the start throw if that package cannot handle
                    // the URL, which the catch turns into the in-app browser.
                    intent.setPackage(browserPackageName)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    val intent = Intent(activity, DalneRixActivity::class.java)
                    intent.putExtra("URL", url_)
                    activity.startActivity(intent)
                }
            }
        }
    }


    // Installed apps that handle web links and are also in the known browser list.
    fun listBrowsers(): ArrayList<AppObject> {

        // Only the http scheme of this sample matters: it finds activities that resolve ordinary
        // web links.
        val someWebUrl = Uri.parse("http://www.google.com")

        var someWebIntent: Intent = Intent(Intent.ACTION_VIEW, someWebUrl)

        // MATCH_ALL also returns activities that are not marked as default handlers.
        val someWebUrlActivities = context.packageManager.queryIntentActivities(
            someWebIntent, PackageManager.MATCH_ALL
        )

        val appsList = ArrayList<AppObject>()

        for (activity in someWebUrlActivities) {

            if (activity.activityInfo.packageName != context.packageName) {

                val firstAppShiz: ApplicationInfo = context.packageManager.getApplicationInfo(
                    activity.activityInfo.packageName, PackageManager.GET_META_DATA
                )
                appsList.add(
                    AppObject(
                        context.packageManager.getApplicationIcon(activity.activityInfo.packageName),
                        activity.activityInfo.packageName,
                        context.packageManager.getApplicationLabel(firstAppShiz).toString()
                    )
                )
            }
        }

        // The result keeps only resolved apps whose package appears in knownBrowserSearchFields,
        // in the order PackageManager returned them.
        val authorised = ArrayList<AppObject>()

        val packages: MutableList<String> = mutableListOf()

        for (browser in AppHelpers.knownBrowserSearchFields()) {
            packages.add(browser.packageName)
        }

        for (app in appsList) {
            if (app.appPackageName != context.packageName && packages.contains(app.appPackageName)) {
                authorised.add(app)
            }
        }

        return authorised
    }


    /**
     * Any failure, such as an uninstalled package "a.b", yields (null, "a.b"), so callers always
     * get a displayable label.
     */
    fun getAppInfo(packageName: String): Pair<Drawable?, String> {

        return try {
            val firstAppShiz: ApplicationInfo = context.packageManager.getApplicationInfo(
                packageName, PackageManager.GET_META_DATA
            )
            Pair(
                context.packageManager.getApplicationIcon(packageName),
                context.packageManager.getApplicationLabel(firstAppShiz).toString()
            )
        } catch (e: Exception) {
            Pair(null, packageName)
        }


    }

    fun getBrowserPackages(): ArrayList<String> {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse("https://")
        val apps =
            context.packageManager.queryIntentActivities(browserIntent, 0)
        val packages: MutableList<String> = mutableListOf()
        for (resolveInfo in apps) {
            packages.add(resolveInfo.activityInfo.packageName)
        }

        // Kotlin's mutableListOf creates an ArrayList, so this cast succeeds.
        return packages as ArrayList<String>
    }

    /**
     * Returns the package and whether it is this app. When nothing resolves, the fallback gives
     * (own package, true).
     */
    fun getDefaultBrowser(): Pair<String, Boolean> {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse("https://")
        browserIntent.addCategory(Intent.CATEGORY_DEFAULT)

        val resolveInfo: ComponentName? =
            browserIntent.resolveActivity(context.packageManager)

        val packagee = ((resolveInfo?.packageName
            ?: context.packageName) as String)

        val isDefault = ((resolveInfo?.packageName
            ?: context.packageName) == context.packageName)

        return Pair(packagee, isDefault)
    }

    fun isAppEnabled(packageName: String): Boolean {
        // This app is reported as disabled, so when it is chosen, openUrl takes the fallback
        // branch instead of the in-app path.
        if (packageName == context.packageName) return false
        var ai: ApplicationInfo?

        try {
            // A missing package (NameNotFoundException) or a disabled one both give false.
            ai = context.packageManager.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            ai = null
        }

        return ai != null && ai.enabled
    }


    fun openUrl(url: String, candidate: String?) {
        val activity = context

        try {
            val sharedPreferencesHelper = PrefsManager(activity)


            // An explicit candidate wins; otherwise PrefsManager picks a package, given this
            // resolver and the URL.
            val name2 = candidate ?: sharedPreferencesHelper.chooseBrowserPackage(this, url)

            if (isAppEnabled(name2)) {

                if (candidate != null) openInBrowser(
                    activity, url, candidate
                )
                else openInBrowser(
                    activity, url, sharedPreferencesHelper.chooseBrowserPackage(this, "")
                )
            } else {

                // Fallback: MATCH_DEFAULT_ONLY handlers for the URL, using the first; an empty
                // list opens nothing.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                val list = activity.packageManager.queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY
                )
                if (list.isNotEmpty()) {
                    val pkgName = list[0].activityInfo.packageName
                    // openInBrowser opens it once, with its own fallback to the in-app browser.
                    openInBrowser(activity, url, pkgName)
                }
            }

        } catch (e: Exception) {
            // Any exception is recorded to Crashlytics and not rethrown, so a failed open ends
            // silently.
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }


}
