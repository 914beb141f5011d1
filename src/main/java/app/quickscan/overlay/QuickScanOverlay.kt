/*
 * Shows the result of a quick URL scan in one of three ways: a notification, a card anchored to
 * the bottom of the screen as a system overlay, or a full alert activity. showScan does its work
 * on the main dispatcher. It picks a display locale, fills the bound card from dictionary entries
 * and localized strings, and wires the button handlers. It then adds the card to the WindowManager
 * when overlay permission is granted, or launches the activity when it is not. The shared job
 * field holds a countdown that, at zero, calls removeOverlay and then loadAdIfNeeded.
 * removeOverlay cancels that job, detaches the card and runs onDismiss.
 */
package app.quickscan.overlay

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import app.adsignals.AdSignalUtils
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.binding.AdCardBinding
import app.crash.CrashReporter
import app.data.tables.DomainFilterTable
import app.detection.ScanResult
import app.detection.ui.ObserverLambda
import app.di.DialogStyle
import app.di.PrefsManager
import app.notifications.NotificationHelper
import app.ui.AppAction
import app.ui.ScreenEventHandler
import app.ui.showAboutActivity
import app.util.TextSelection
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.detection.payload.quickscan.response.QuickScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.QuickScanAlertActivity
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Encapsulates logic to show a Quick Scan result either as a system overlay (using WindowManager)
 * or as an [QuickScanAlertActivity].
 */
class QuickScanOverlay(
    val context: Context,
    val binding: AdCardBinding,
    private val prefs: PrefsManager
) {
    /**
     * Fetched once at construction and used to add the card; removeOverlay fetches its own
     * instance for removal.
     */
    private val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Built in init, but showScan overwrites its flags for every scan that shows a card.
     */
    private var layoutParams: WindowManager.LayoutParams? = null
    /**
     * Changed only by scans with showDialog false that arrive more than 2000 ms after
     * construction.
     */
    var currentUrl: String = "https://google.com"
    /**
     * Construction time in milliseconds, used only for that 2000 ms check.
     */
    private val startTime = System.currentTimeMillis()
    /**
     * At most one countdown is kept here; it is cancelled before a new one starts and on every
     * removal.
     */
    private var job: Job? = null
    /**
     * Invoked after the removal attempt, even when overlay permission is missing; it is skipped if
     * removeView throws.
     */
    public var onDismiss = { }
    /**
     * Replaced at the start of every showScan call.
     */
    var locale = Locale.getDefault()

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // TYPE_APPLICATION_OVERLAY exists only from API 26. Below that, the older TYPE_PHONE
            // window type is used.
            layoutParams = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT
            )
            // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the card a
            // full-width strip along the bottom edge.
            layoutParams?.gravity = Gravity.BOTTOM
        } else {
            // TYPE_PHONE is deprecated, so the warning is suppressed for this pre-API-26 branch
            // only.
            @Suppress("DEPRECATION")
            layoutParams = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT
            )
            layoutParams?.gravity = Gravity.BOTTOM
        }
    }

    fun removeOverlay() {
        // Cancelling first stops a running countdown from calling removal again. When the
        // countdown coroutine itself calls this, that coroutine is cancelled, but the removal
        // still runs because it is launched in a separate scope.
        job?.cancel()
        job = null
        // WindowManager view changes must run on the main thread, and this is also reached from
        // the countdown coroutine.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // The card is only ever added when this permission holds, so removal is attempted
                // only in that case.
                val overLayPermissionTest = Settings.canDrawOverlays(context)
                if (overLayPermissionTest) {
                    (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                        .removeView(binding.root)
                    binding.root.invalidate()
                    // Detaching the root's parent's children also clears the card when the binding
                    // root sits inside another ViewGroup.
                    val parent = binding.root.parent as? ViewGroup
                    parent?.removeAllViews()
                }
                // Runs whether or not a view was removed, as long as nothing above threw.
                onDismiss()
            } catch (e: Exception) {
                // removeView throws if the card is not attached; that exception ends up here and
                // onDismiss is not called.
                e.toString()
            }
        }
    }

    /**
     * Show the [QuickScanUrlResponse] as a notification, as a WindowManager overlay or as an Activity.
     */
    fun showScan(
        res: QuickScanUrlResponse,
        domainFilterTable: DomainFilterTable?,
        observer: ObserverLambda,
        oobTrigger: ScreenEventHandler
    ) {

        locale = Locale(prefs.getLanguage())
        // fall back to English when the language is not supported
        val supportedLanguages = context.resources.getStringArray(R.array.Codes)
        // Only the language part of the locale is checked against the R.array.Codes list.
        if (!supportedLanguages.contains(locale.language)) {
            locale = Locale("en")
        }

        // The whole body runs on Main because it reads and writes views.
        CoroutineScope(Dispatchers.Main).launch {
            // A scan with showDialog false displays nothing. For example, one arriving 1500 ms
            // after construction leaves currentUrl unchanged, while one arriving at 2500 ms sets
            // it to res.fullUrl.
            if (!res.showDialog) {
                val diff = System.currentTimeMillis() - startTime
                if (diff > 2000) {
                    currentUrl = res.fullUrl
                }
                return@launch
            }

            // Hiding the container with INVISIBLE keeps its layout space; loadAdIfNeeded fills
            // this same container only when access is not verified.
            if (prefs.verifyAccess()) {
                binding.cardContainer.visibility = View.INVISIBLE
            }

            val headerSub = res.host

            // show notification
            if (prefs.verifyAccess() &&
                prefs.getPrefs().getBoolean("QUICK_SCAN_NOTIFICATION", true) &&
                (!res.adult || !prefs.getPrefs().getBoolean("BLOCK_ADULT", false) &&
                        ScanResult.valueOf(res.scanResult) == ScanResult.RESULT_SAFE)
            ) {

                val title =
                    prefs.getDictionaryEntry(res.resultTitle, locale.language)

                val detailMessage =
                    (headerSub + " " + prefs.getDictionaryEntry(
                        res.resultSubTitle,
                        locale.language
                    ))

                // The body is the host, the localized subtitle, a newline, and then the localized
                // come-back text.
                val message = detailMessage +
                        "\n" +
                        NotificationHelper.getLocalizedString(
                            context,
                            locale, R.string.sensitive_content_come_back_message
                        )

                val style = DialogStyle.getDefaultStyle()

                val buttonText = NotificationHelper.getLocalizedString(
                    context,
                    locale, R.string.tap_here_to_view
                )

                val buttonSubtext = headerSub + " " + prefs.getDictionaryEntry(
                    res.resultSubTitle,
                    locale.language
                )

                val intent = buildBrowserIntent(context, res.fullUrl)


                // The notification replaces the card entirely: res.timeout becomes its dismiss
                // delay, and the return skips all card setup and the countdown.
                NotificationHelper.showNotification(
                    context = context,
                    title = title,
                    message = message,
                    style = style,
                    buttonText = buttonText,
                    buttonSubtext = buttonSubtext,
                    intent = intent,
                    scanResult = ScanResult.valueOf(res.scanResult),
                    dismissSeconds = res.timeout
                )


                return@launch
            }


            // Failures while filling or showing the card are reported below; the countdown setup
            // after the catch still runs.
            try {
                binding.tvDomain.text = headerSub
                TextSelection.makeSelectable(binding.tvDomain)


                binding.chipClose.text = prefs.getDictionaryEntry(
                    res.closeTitle,
                    locale.language
                )

                // set title
                binding.tvTitle.text = prefs.getDictionaryEntry(
                    res.resultTitle,
                    locale.language
                )


                // Without access, the info line shows the expired text; with access, it is
                // cleared.
                if (!prefs.verifyAccess()) {
                    binding.tvInfo.text = NotificationHelper.getLocalizedString(
                        context,
                        locale, R.string.quick_scan_expired
                    )
                } else {
                    binding.tvInfo.text = ""
                }


                val localizedDismiss =
                    NotificationHelper.getLocalizedString(context, locale, R.string.dismiss_action)
                binding.closeButton.text = localizedDismiss

                // Leaves the site for the home screen and takes the card away.
                binding.closeButton.setOnClickListener {
                    oobTrigger.updateStateById(AppAction.Home)
                    removeOverlay()
                }

                binding.dismissButton.text = prefs.getDictionaryEntry(
                    res.dismissText,
                    locale.language
                )

                // With access, the handler whitelists the URL, reports negative feedback, and
                // clears the prefs cache 3 s later on the main looper. Because removeOverlay
                // dispatches its work, the card is actually removed after this handler returns.
                // Without access, the card is only removed.
                binding.dismissButton.setOnClickListener()
                {


                    if (prefs.verifyAccess()) {
                        val url = res.fullUrl

                        AnalyticsLogger.log(AnalyticsEvent.DOO_QUICK_SCAN_CREATE_URL_EXCEPTION)

                        removeOverlay()

                        url.let {
                            observer.addToWhitelist(it)

                            Handler(Looper.getMainLooper()).postDelayed({


                                prefs.clearCache()

                            }, 3000L)

                        }

                        observer.reportFeedback(url, false)
                    } else {
                        removeOverlay()
                    }
                }

                // INVISIBLE, rather than GONE, keeps the info line's space; only the expired state
                // makes it tappable to open the about screen.
                if (!prefs.verifyAccess()) {
                    binding.tvInfo.visibility = View.VISIBLE
                    binding.tvInfo.setOnClickListener { showAboutActivity(context) }
                } else {
                    binding.tvInfo.visibility = View.INVISIBLE
                }

                val localizedActionVisit =
                    NotificationHelper.getLocalizedString(context, locale, R.string.visit)


                binding.actionButton.text = localizedActionVisit

                // Removes the card and opens the scanned URL through this app's own view intent.
                binding.actionButton.setOnClickListener {
                    removeOverlay()
                    AnalyticsLogger.log(AnalyticsEvent.DEV_CLICK_BLOCKED_URL)
                    val browserIntent =
                        buildBrowserIntent(context, res.fullUrl)
                    context.startActivity(browserIntent)
                }

                // The response colour goes through Compose Color to get the ARGB int the card view
                // expects.
                binding.cardView.setCardBackgroundColor(Color(res.backgroundColor).toArgb())


                // Without access, this chip opens the URL in the app; with access, it only closes
                // the card.
                binding.chipClose.setOnClickListener {
                    if (!prefs.verifyAccess()) {
                        val reportIntent =
                            buildBrowserIntent(context, res.fullUrl)
                        context.startActivity(reportIntent)
                    } else {
                        removeOverlay()
                    }
                }


                // Show as overlay only if the screen is not sensitive
                val isScreenReallySensitive: Boolean
                // An adult result counts as sensitive unless BLOCK_ADULT is off and the result is
                // RESULT_SAFE. For example, adult with BLOCK_ADULT on is sensitive, so neither the
                // card nor the activity is shown. Assigning FLAG_DIM_BEHIND replaces
                // FLAG_NOT_FOCUSABLE rather than adding to it. ScanResult.valueOf throws for an
                // unknown name, which the catch below records.
                if (res.adult) {
                    isScreenReallySensitive = !(!prefs.getPrefs()
                        .getBoolean("BLOCK_ADULT", false) &&
                            ScanResult.valueOf(res.scanResult) == ScanResult.RESULT_SAFE)
                    layoutParams?.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                } else {
                    layoutParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    isScreenReallySensitive = false
                }


                if (!isScreenReallySensitive) {

                    // Without overlay permission, the alert activity is launched instead. NEW_TASK
                    // allows starting it from a non-activity context, and CLEAR_TASK clears that
                    // task first.
                    if (!Settings.canDrawOverlays(context)) {

                        AnalyticsLogger.log(AnalyticsEvent.ACTIVITY_QUICK_SCAN)

                        // Fallback to an activity if overlay permission is not granted

                        val intent =
                            Intent(context, QuickScanAlertActivity::class.java).apply {
                                flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                putExtra("ADULT", res.adult)
                            }
                        context.startActivity(intent)
                    } else {

                        AnalyticsLogger.log(AnalyticsEvent.DOO_QUICK_SCAN)
                        if (res.timeout > 0) {
                            binding.countdownText.visibility = View.VISIBLE
                        } else {
                            binding.countdownText.visibility = View.GONE
                        }

                        // Adding a view that is already attached throws; such an exception lands
                        // in the catch below.
                        windowManager.addView(binding.root, layoutParams)
                    }
                }

            } catch (e: Exception) {
                // The scanned URL is stored as a crash key before the exception is recorded, so
                // the report carries it.
                CrashReporter.getInstance()
                    .setKey("QUICK_SCAN_URL".uppercase(), res.fullUrl)
                CrashReporter.getInstance().recordException(e)
                e.toString()
            }


            // Clears any previous countdown so that only one timer can remove the card.
            job?.cancel()
            job = null


            // ---- set countdown ----
            var time = res.timeout
            if (time > 0) {
                binding.countdownText.visibility = View.VISIBLE
                // The timer ticks on Main, where it updates the text. With timeout 3, the texts 2,
                // 1 and 0 appear at 1 s, 2 s and 3 s, and the card is removed at 0.
                job = CoroutineScope(Dispatchers.Main).launch {
                    while (time > 0) {
                        delay(1000L)
                        time--
                        binding.countdownText.text = context.getString(
                            R.string.popup_will_close_automatically_countdown,
                            time
                        )
                        // Removal is requested first, then the ad setup runs; both are called from
                        // inside the cancelled-but-still-executing countdown.
                        if (time == 0) {
                            removeOverlay()
                            loadAdIfNeeded()
                        }
                    }
                }
            } else {
                binding.countdownText.visibility = View.GONE
            }
        }
    }


    /**
     * Without access, sets up the banner ad from the ad_unit_banner resource in avQuickScan, using
     * cardContainer, on Main; with access, no ad is set up.
     */
    fun loadAdIfNeeded() {
        if (!prefs.verifyAccess()) {
            val binding = binding
            CoroutineScope(Dispatchers.Main).launch {
                val adUnitId = context.getString(R.string.ad_unit_banner)
                AdSignalUtils.setupAdView(binding.avQuickScan, false, binding.cardContainer, adUnitId)
            }
            binding.tvInfo.visibility
        } else {
            binding.tvInfo.visibility
        }
    }

    companion object {
        /**
         * The intent is limited to this app's package, so the URL opens in the app's own viewer
         * and not an external browser. NEW_TASK lets any context start it, and the SCAN_SOURCE
         * extra tags where the request came from.
         */
        fun buildBrowserIntent(context: Context, url: String): Intent {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                `package` = context.packageName

                putExtra("SCAN_SOURCE", "SCAN_SOURCE_LPSAFE_BROWSER")
            }
            return browserIntent
        }
    }
}
