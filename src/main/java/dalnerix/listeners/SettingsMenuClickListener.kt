/*
 * Handles two browser menu buttons, chosen by mode: mode 0 sends the current page to this app's
 * own scanner, and any other mode opens the settings screen. The settings path snapshots the
 * WebView's current settings into a list of label, value and extra-number entries. That list goes
 * to DalneRixSettingsActivity through the activity's settingsLauncher. Failures on the scan path
 * are reported and shown in a Snackbar.
 */
package dalnerix.listeners

import com.google.android.material.snackbar.Snackbar
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.binding.FormBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixSettingsActivity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout

internal class SettingsMenuClickListener(
    private val activity: DalneRixActivity,
    private val binding: FormBinding,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> openWebAppData()
            else -> invokeOpenMenuOptions()
        }
    }

    private fun invokeOpenMenuOptions() {
        // Each entry is a Triple of localized label, current value and an extra number. The number
        // is -22 except in the cache and mixed-content entries, which carry the WebView's raw
        // mode.
        val settings = ArrayList<Triple<String, Boolean, Int>>()
        val context = activity
        (binding.webView as WebView).let { webView ->
            settings.add(
                Triple(
                    context.getString(R.string.lp_browser_settings_title_enable_js),
                    webView.settings.javaScriptEnabled,
                    -22
                )
            )
            settings.add(
                Triple(
                    context.getString(R.string.lp_browser_settings_title_enable_content_access),
                    webView.settings.allowContentAccess,
                    -22
                )
            )
            settings.add(
                Triple(
                    context.getString(R.string.lp_browser_settings_title_enable_file_access),
                    webView.settings.allowFileAccess,
                    -22
                )
            )
            settings.add(
                Triple(
                    context.getString(R.string.lp_browser_settings_title_block_network_images),
                    webView.settings.blockNetworkImage,
                    -22
                )
            )
            // The cache entry reads as on for every cache mode except LOAD_NO_CACHE, and it also
            // keeps the mode itself so the exact value is not lost.
            settings.add(
                Triple(
                    context.getString(R.string.lp_browser_settings_title_enable_net_cache),
                    webView.settings.cacheMode != WebSettings.LOAD_NO_CACHE,
                    webView.settings.cacheMode
                )
            )
            settings.add(
                Triple(
                    context.getString(R.string.lp_browser_settings_title_show_zoom_controls),
                    webView.settings.builtInZoomControls,
                    -22
                )
            )
            settings.add(
                Triple(
                    context.getString(R.string.lp_browser_settings_title_enable_web_db),
                    webView.settings.databaseEnabled,
                    -22
                )
            )
            settings.add(
                Triple(
                    context.getString(R.string.lp_browser_settings_title_block_network_loads),
                    webView.settings.blockNetworkLoads,
                    -22
                )
            )
            settings.add(
                Triple(
                    context.getString(R.string.lp_browser_settings_title_display_zoom_controls),
                    webView.settings.displayZoomControls,
                    -22
                )
            )
            // Force dark is only read on Android Q and later. The list therefore has 12 entries
            // there and 11 on older versions, and every later entry shifts by one position.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                settings.add(
                    Triple(
                        context.getString(R.string.lp_browser_settings_title_enable_force_dark),
                        webView.settings.forceDark == WebSettings.FORCE_DARK_ON,
                        -22
                    )
                )
            }
            settings.add(
                Triple(
                    context.getString(R.string.lp_browser_settings_title_enable_overview_mode),
                    webView.settings.loadWithOverviewMode,
                    -22
                )
            )
            // The value is true only when the mode equals MIXED_CONTENT_NEVER_ALLOW; the raw mode
            // travels alongside it.
            settings.add(
                Triple(
                    context.getString(R.string.lp_browser_settings_title_enable_mixed_content_access),
                    webView.settings.mixedContentMode == WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                    webView.settings.mixedContentMode
                )
            )
        }

        val intent = Intent(context.baseContext, DalneRixSettingsActivity::class.java).apply {
            // ArrayList and Triple are both Serializable, so the whole list travels as one extra
            // under BROWSER_SETTINGS.
            putExtra("BROWSER_SETTINGS", settings)
        }
        context.settingsLauncher.launch(intent)

        // The config-change event is logged as soon as the launch call returns, whatever the user
        // then does on the settings screen.
        AnalyticsLogger.log(AnalyticsEvent.LP_CHANGE_CONFIG)
    }

    private fun openWebAppData() {
        val context = activity
        (binding.webView as WebView).let {
            try {
                // The crash key is set before the null check, using the text null when the WebView
                // has no URL yet.
                context.crashlytics.setCustomKey(
                    "URL", it.getUrl() ?: "null"
                )
                // With no URL, nothing is launched and no scan event is logged.
                it.getUrl()?.also { url ->
                    val uri = Uri.parse(url)
                    val intent = Intent(
                        Intent.ACTION_VIEW, uri
                    ).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Restricting the intent to this package keeps the view action from
                        // resolving to another app. If nothing in the package accepts it,
                        // startActivity throws into the catch below.
                        setPackage(context.packageName)
                        // The SCAN_SOURCE extra tags the request as coming from the browser
                        // screen.
                        putExtra("SCAN_SOURCE", "SCAN_SOURCE_LPSAFE_BROWSER")
                    }
                    context.startActivity(intent)

                    AnalyticsLogger.log(AnalyticsEvent.LP_SCAN_SITE)
                }
            } catch (e: Exception) {
                // Every failure is reported, then shown in a Snackbar on the root layout.
                FirebaseCrashlytics.getInstance().recordException(e)
                Snackbar.make(
                    context.binding.rootLayout as ConstraintLayout,
                    context.getString(R.string.lp_browser_error_msg_browser_exception),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
    }
}
