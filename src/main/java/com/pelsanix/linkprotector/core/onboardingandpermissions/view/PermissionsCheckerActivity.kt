/*
 * Checks whether the app's accessibility service, the browser condition and the draw-over-apps
 * permission are in place, and shows a card for each missing one with a button that opens the
 * matching system settings screen. refreshPermissionStates reads the current system state into the
 * view model's state holders. It runs once without logging in onCreate and again with logging on
 * every onResume, so returning from a settings screen updates the screen. showStatusList collects
 * those states during composition, emits one card per missing item, and finishes the activity when
 * it emits none. showCard writes the view model's cardType and bottom-sheet state, and
 * showStatusIcon reads cardType to pick an animation.
 */
package com.pelsanix.linkprotector.core.onboardingandpermissions.view

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import solvitix.BrowserResolver
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.onboardingandpermissions.viewmodel.PermissionBottomSheet
import com.pelsanix.linkprotector.core.onboardingandpermissions.viewmodel.PermissionCardType
import com.pelsanix.linkprotector.core.onboardingandpermissions.viewmodel.PermissionCheckViewModel
import com.pelsanix.linkprotector.core.onboardingandpermissions.viewmodel.PermissionCheckViewModelFactory
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import app.di.DialogStyle
import app.di.PrefsManager
import app.ui.screens.ThemedAnimationFragment
import app.auth.AuthFlags
import app.notifications.NotificationHelper
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import java.util.Locale
import onboarding.ui.PermissionsSheetLambda
import kotlin.reflect.KProperty

/**
 * Resolves its dependencies from the closest Kodein DI container. The delegated properties resolve
 * on first access, so the factory must be bound in that container by the time onCreate builds the
 * view model.
 */
class PermissionsCheckerActivity : ComponentActivity(), DIAware {
    override val di: DI by closestDI()

    val prefs: PrefsManager by instance()
    private val factory: PermissionCheckViewModelFactory by instance()
    /**
     * Created on first access. onRequestPermissionsResult reads its requestCode to recognise the
     * result that belongs to this dialog.
     */
    private val permissionDialog: ThemedAnimationFragment by lazy { ThemedAnimationFragment() }
    /**
     * Because it is lazy, the value is fixed at first use. Every localized string for this
     * activity instance is then looked up in that locale, even if the system default changes
     * later.
     */
    val locale: Locale  by lazy{ Locale.getDefault() }
    /**
     * Queried on every refresh for the browser state. Only the second element of the pair returned
     * by getDefaultBrowser is used.
     */
    val defaultBrowserChecker: BrowserResolver = BrowserResolver(this)
    /**
     * Assigned in onCreate before refreshPermissionStates and setContent, both of which read it.
     * Reading it before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PermissionCheckViewModel

    /** The scope the permission sheet runs its work in; the sheet's own scope while it is shown. */
    var coroutineScope: CoroutineScope = lifecycleScope

    /** Shows [type]'s card in the bottom sheet. */
    fun showCard(type: PermissionCardType) {
        // Both values live in the view model, so showStatusIcon, which collects cardType,
        // recomposes with the animation for the new type.
        viewModel.cardType.value = type
        viewModel.bottomSheetState.value = PermissionBottomSheet.PERMISSION
    }

    @Composable
    private fun showAnimation(lottieAnimation: Int, overriddenIterations: Int) {
        // The composition loads asynchronously from the raw resource. Until it has loaded,
        // LottieAnimation receives null and draws nothing.
        val composition by rememberLottieComposition(
            spec = LottieCompositionSpec.RawRes(lottieAnimation)
        )
        // iterations counts full plays. showStatusIcon passes 1 to play once, and passes
        // Int.MAX_VALUE, which Lottie treats as looping forever, for the quick-warn animation.
        val progress by animateLottieCompositionAsState(composition, iterations = overriddenIterations)

        // The element ends up 102 dp square: 70 dp of animation plus 16 dp of padding on each
        // side, since the zero padding adds nothing.
        LottieAnimation(
            composition = composition,
            progress = { progress },
            modifier = Modifier
                .padding(0.dp)
                .padding(16.dp)
                .width(70.dp)
                .height(70.dp)
        )

    }

    @Composable
    fun showContent() {
        // The header comes first. showStatusList fills the remaining size and scrolls on its own,
        // so it has to be the last child.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            showHeader()
            showStatusList()
        }
    }

    /**
     * The defaults describe the accessibility card, and callers override the texts or the type.
     * Only type decides which settings screen the button opens. A card with overridden texts but
     * the default type, like the restart card in showStatusList, still opens accessibility
     * settings.
     */
    @Composable
    fun showPermissionCard(
        title: String = stringResource(R.string.enable_secureweb_dec),
        description: String = stringResource(R.string.quick_warning_info),
        type: PermissionCardType = PermissionCardType.SECURE_BROWSING,
        blabel: String = NotificationHelper.getLocalizedString(this, locale, R.string.btn_get_answer_info)
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .composed { padding(horizontal = 16.dp) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(

                text = title,
                color = Color.White, // Title color
                fontSize = 20.sp, // Title font size
                fontFamily = FontFamily(Font(R.font.permission_title_font)),
                modifier = Modifier
                    .padding(start = 16.dp, top = 18.dp)
                    .fillMaxWidth()
            )
            Text(
                text = description,
                color = Color.White, // Description color
                fontSize = 14.sp, // Description font size
                fontFamily = FontFamily(Font(R.font.permission_body_font)),
                modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                    .fillMaxWidth()
            )
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {

                Spacer(modifier = Modifier.weight(1f))
                // The button is a bordered Text. The padding outside the border separates it from
                // the description, and the inner padding spaces the label from the border.
                Text(
                    text = blabel,
                    color = Color.White, // Button text color
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.permission_body_font)),
                    modifier = Modifier
                        .padding(top = 16.dp, end = 16.dp, bottom = 24.dp)
                        .border(
                            BorderStroke(0.4.dp, Color.White),
                            RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 14.dp, vertical = 6.dp)
                        .clickable {
                            // Each branch starts a system settings screen and does not wait for a
                            // result. The changed state is picked up by refreshPermissionStates in
                            // onResume when the user comes back.
                            when (type) {
                                PermissionCardType.SECURE_BROWSING -> {
                                    startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
                                }

                                PermissionCardType.REALTIME_PROTECTION -> {
                                    startActivity(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
                                }

                                // The package: URI built from packageName makes the overlay
                                // settings open directly on this app's own entry instead of the
                                // full app list.
                                PermissionCardType.QUICK_WARN -> {
                                    startActivity(
                                        Intent(
                                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:$packageName")
                                        )
                                    )
                                }

                                else -> {}
                            }
                        }
                )
            }
        }
    }

    /**
     * Creation order matters. The view model must exist before the refresh writes into it, and the
     * states must be filled before setContent composes anything that collects them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsLogger.log(AnalyticsEvent.PERMISSION_CHECKER)
        // ViewModelProvider keeps one instance per activity across configuration changes, so the
        // state holders survive recreation; the refresh below still re-reads the system state each
        // time.
        viewModel = ViewModelProvider(this, factory)[PermissionCheckViewModel::class.java]

        // Refreshed silently so that items already granted at launch are stored first. onResume
        // runs right after onCreate and compares against these stored values, so it logs nothing
        // for them. For example, if overlays are already allowed, onCreate stores true, onResume
        // sees true against true, and no CHECKER_G_DOOA event is logged.
        refreshPermissionStates(shouldLog = false)
        // Removes the notification posted under DialogStyle.PERMISSION as soon as the screen
        // opens.
        NotificationHelper.cancelNotification(this, DialogStyle.PERMISSION)
        setContent {
            PermissionsSheetLambda(1, this)
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code of permissionDialog is handled, and other codes fall through to
        // the superclass call alone. The live POST_NOTIFICATIONS status is checked instead of
        // grantResults, so the dialog is dismissed only once the permission is actually granted.
        if (requestCode == permissionDialog.requestCode
            && ContextCompat.checkSelfPermission(
                baseContext,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            permissionDialog.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including after a card opened a settings screen.
        // Logging is on here, so any change from false to true logs its granted event.
        refreshPermissionStates(shouldLog = true)
    }


    @Composable
    private fun showStatusList() {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // collectAsState subscribes during composition. Any value written by
            // refreshPermissionStates recomposes this column and decides again which cards are
            // shown.
            val accessibilityState = viewModel.accessibilityState.collectAsState()
            val browserState = viewModel.browserState.collectAsState()
            val overlayState = viewModel.overlayState.collectAsState()
            val restartState = viewModel.restartState.collectAsState()
            // Cleared as soon as any permission card is shown
            var allGranted = true
            // If accessibility is off, the default accessibility card is shown and
            // CHECKER_ACCESSIBILITY is logged each time this branch composes.
            val colorSaver = accessibilityState.value
            if (!colorSaver) {
                AnalyticsLogger.log(AnalyticsEvent.CHECKER_ACCESSIBILITY)
                showPermissionCard()
                allGranted = false
            } else {

                // With accessibility on, the secure setting is read again here to confirm that
                // UrlInterceptorService is listed before the restart card is offered. The setting
                // holds flattened component names joined by ':'; a null setting skips the check
                // entirely.
                val expectedComponent =
                    ComponentName(this@PermissionsCheckerActivity, UrlInterceptorService::class.java)
                val enabledServicesSetting = Settings.Secure.getString(
                    contentResolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
                )
                enabledServicesSetting?.let {
                    val colonSplitter = TextUtils.SimpleStringSplitter(':')
                    colonSplitter.setString(enabledServicesSetting)
                    while (colonSplitter.hasNext()) {
                        val componentNameString = colonSplitter.next()
                        val enabledService = ComponentName.unflattenFromString(componentNameString)
                        if (enabledService != null && enabledService == expectedComponent) {
                            // The restart card appears only while restartState is false. The loop
                            // stops at the first matching entry whether or not the card was shown.
                            if (!restartState.value) {
                                AnalyticsLogger.log(AnalyticsEvent.CHECKER_RESTART_ACCESSIBILITY)
                                showPermissionCard(
                                    getString(R.string.quick_guid),
                                    NotificationHelper.getLocalizedString(
                                        this@PermissionsCheckerActivity,
                                        locale,
                                        R.string.deactivate_msg
                                    ),
                                    blabel = NotificationHelper.getLocalizedString(
                                        this@PermissionsCheckerActivity,
                                        locale,
                                        R.string.deactivate_btn
                                    )
                                )
                                allGranted = false
                            }
                            break
                        }
                    }
                }
            }
            // A missing browser state gets the REALTIME_PROTECTION card, whose button opens the
            // default-apps settings.
            if (!browserState.value) {
                showPermissionCard(
                    getString(R.string.enable_tracking_dec),
                    getString(R.string.warningcard_info),
                    PermissionCardType.REALTIME_PROTECTION
                )
                allGranted = false
            }
            // A missing overlay permission gets the QUICK_WARN card, whose button opens this app's
            // overlay settings.
            if (!overlayState.value) {
                showPermissionCard(
                    NotificationHelper.getLocalizedString(
                        this@PermissionsCheckerActivity,
                        locale,
                        R.string.enable_overlay_dec
                    ),
                    NotificationHelper.getLocalizedString(
                        this@PermissionsCheckerActivity,
                        locale,
                        R.string.overlay_info
                    ),
                    PermissionCardType.QUICK_WARN
                )
                allGranted = false
            }
            // allGranted stays true only if no branch above emitted a card. For example, with
            // accessibility listed, the restart flag true, and browser and overlay both true,
            // nothing is shown, CHECKER_ALL_GRANTED is logged and the activity finishes. If only
            // the browser state is false, one card is shown and the activity stays open.
            if (allGranted) {
                AnalyticsLogger.log(AnalyticsEvent.CHECKER_ALL_GRANTED)
                finish()
            }
        }
    }

    @Composable
    fun showStatusIcon() {
        // If cardType matches none of the three types below, no animation is drawn.
        val cardType = viewModel.cardType.collectAsState().value
        when (cardType) {
            PermissionCardType.SECURE_BROWSING -> {
                showAnimation(R.raw.checker_secure_browsing, 1)
            }

            PermissionCardType.REALTIME_PROTECTION -> {
                showAnimation(R.raw.checker_realtime_protection, 1)
            }

            PermissionCardType.QUICK_WARN -> {
                showAnimation(R.raw.checker_quick_warn, Int.MAX_VALUE)
            }

            else -> {}
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .composed { padding(horizontal = 16.dp) },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
        }
    }

    @Composable
    private fun showHeader() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Spacer(modifier = Modifier.weight(1f))
                // The close icon finishes the activity whatever the permission state is.
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = stringResource(R.string.back_button),
                    colorFilter = ColorFilter.tint(Color.White),
                    modifier = Modifier
                        .padding(start = 0.dp, top = 32.dp, end = 16.dp)
                        .width(32.dp)
                        .height(32.dp)
                        .padding(4.dp)
                        .clickable {
                            finish()
                        }
                )
            }

            Text(
                text = stringResource(R.string.dialog_permissions_app_bar),
                color = Color.White, // Text color
                fontSize = 30.sp, // Font size
                fontFamily = FontFamily(Font(R.font.permission_title_font)),
                modifier = Modifier
                    .padding(top = 32.dp, bottom = 60.dp)
                    .composed { padding(horizontal = 32.dp) }
                    .fillMaxWidth()
            )
        }

    }

    /**
     * Each of the four states follows the same steps: read the current value, log its granted
     * event only if shouldLog is set and the value went from false to true, then store it. The
     * comparison has to come before the store, or no change would ever be seen.
     */
    private fun refreshPermissionStates(shouldLog: Boolean) {
        var accessibilityState = viewModel.accessibilityState
        var isAccessibilityEnabled: Boolean
        val expectedComponent = ComponentName(baseContext, UrlInterceptorService::class.java)
        val enabledServicesSetting = Settings.Secure.getString(
            baseContext.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        )
        // Starts at false, so a null setting or a list without the service leaves accessibility
        // off.
        isAccessibilityEnabled = false
        // For a setting with two entries, the loop unflattens each one and stops at the first that
        // equals expectedComponent. Entries that fail to unflatten give null and are skipped.
        enabledServicesSetting?.let {
            val colonSplitter = TextUtils.SimpleStringSplitter(':')
            colonSplitter.setString(enabledServicesSetting)
            while (colonSplitter.hasNext()) {
                val componentNameString = colonSplitter.next()
                val enabledService = ComponentName.unflattenFromString(componentNameString)
                if (enabledService != null && enabledService == expectedComponent) {
                    isAccessibilityEnabled = true
                    break
                }
            }
        }
        // Set when a newly granted accessibility service was logged; suppresses the restart event
        var accessibilityLogged = false
        if (shouldLog) {
            if (isAccessibilityEnabled != viewModel.accessibilityState.value && isAccessibilityEnabled) {
                AnalyticsLogger.log(AnalyticsEvent.CHECKER_G_ACCESSIBILITY)
                accessibilityLogged = true
            }
        }
        accessibilityState.value = isAccessibilityEnabled
        var browserState = viewModel.browserState
        // Only the Boolean second element of the resolver's pair is kept as the browser state.
        var isBrowserEnabled = defaultBrowserChecker.getDefaultBrowser().second
        if (shouldLog) {
            if (isBrowserEnabled != viewModel.browserState.value && isBrowserEnabled) {
                AnalyticsLogger.log(AnalyticsEvent.CHECKER_G_BROWSER)
            }
        }
        browserState.value = isBrowserEnabled
        var overlayState = viewModel.overlayState
        // Reflects whether this app may currently draw over other apps.
        var isOverlayEnabled = Settings.canDrawOverlays(this)
        if (shouldLog) {
            if (isOverlayEnabled != viewModel.overlayState.value && isOverlayEnabled) {
                AnalyticsLogger.log(AnalyticsEvent.CHECKER_G_DOOA)
            }
        }
        overlayState.value = isOverlayEnabled
        var restartState = viewModel.restartState
        // The flag is read from AuthFlags on every refresh. Its granted event is skipped when the
        // accessibility granted event was logged in the same call, so a single refresh logs at
        // most one of the two.
        var restartFlag = AuthFlags.restartFlag
        if (!accessibilityLogged && shouldLog) {
            if (restartFlag != viewModel.restartState.value && restartFlag) {
                AnalyticsLogger.log(AnalyticsEvent.CHECKER_G_RESTART)
            }
        }
        restartState.value = restartFlag
    }

    companion object {
        // The delegated properties (Kotlin's $$delegatedProperties) under the name ValueProvider reads.
        @JvmField val delegatedProperties: Array<KProperty<*>> = arrayOf(PermissionsCheckerActivity::di, PermissionsCheckerActivity::prefs, PermissionsCheckerActivity::factory, PermissionsCheckerActivity::permissionDialog, PermissionsCheckerActivity::locale)
    }
}
