package com.pelsanix.linkprotector.core.detection.view

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import app.crash.CrashReporter
import app.detection.ScanState
import app.di.PrefsManager
import app.notifications.NotificationHelper
import app.url.UrlMatcher
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.gson.Gson
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.base.data.ApiFailed
import com.pelsanix.linkprotector.core.detection.payload.scanurl.request.ScanUrlRequest
import com.pelsanix.linkprotector.core.detection.payload.scanurl.request.UrlModel
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.AdditionalMessage
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.viewmodel.DetectionViewModel
import com.pelsanix.linkprotector.core.detection.viewmodel.DetectionViewModelFactory
import com.pelsanix.linkprotector.core.detection.viewmodel.SourceMode
import com.pelsanix.linkprotector.network.payload.BaseResponse
import com.pelsanix.linkprotector.utils.systemhelpers.AppObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import solvitix.BrowserResolver
import theme.DefaultResultColor
import theme.ErrorColor
import theme.primaryText
import java.net.URL
import app.detection.ui.BottomSheetDismissCoroutine
import app.detection.ui.BrowserActionsRow
import app.detection.ui.BrowserLaunchFunction
import app.detection.ui.DetectionContent
import app.detection.ui.DetectionScreenContent
import app.detection.ui.RealtimeDetectionLambda
import kotlin.jvm.internal.Ref
import systembar.SystemBarController

/**
 * The screen for a link opened with this app as the browser (a VIEW intent for an http(s) URL):
 * a card at the bottom with the realtime scan of the link and a row of ways to open it. Its
 * root is DetectionScreenContent: the layout RealtimeDetectionScreen (card DetectionContent, row
 * BrowserActionsRow) under the sheets of RealtimeDetectionContent (browser list, review).
 */
class RealtimeDetectionActivity : ComponentActivity(), DIAware {
    override val di: DI by closestDI()
    private val factory: DetectionViewModelFactory by instance()
    val prefs: PrefsManager by instance()
    lateinit var viewModel: DetectionViewModel

    val tag = "REALTIME_DETECTION_ACTIVITY"

    /** The link being checked. */
    var url: String = ""

    // What the result card shows; each is Compose state, so a new scan result redraws the card.
    var title by mutableStateOf("")
    var subtitle by mutableStateOf("")
    var description by mutableStateOf("")
    var gradientColors by mutableStateOf(listOf(DefaultResultColor, DefaultResultColor))
    var additionalMessages by mutableStateOf<List<AdditionalMessage>>(emptyList())
    var scanState by mutableStateOf(ScanState.LOADING)

    /**
     * The last result (handed on to the detailed scan) and the failure of the last scan, null
     * while none; the card's composables read them when a state above changes.
     */
    val responseRef = Ref.ObjectRef<ScanUrlResponse?>()
    val failureRef = Ref.ObjectRef<ApiFailed?>()

    val innerPadding: Dp = 16.dp
    val cornerRadius: Dp = 12.dp

    /** The card sits at the bottom of the screen, with header and footer. */
    val centerContent = false
    val hasExtraBottomPadding = true

    lateinit var sheetState: ModalBottomSheetState
    lateinit var sheetScope: CoroutineScope
    var statusBarState: SystemBarController? = null
    lateinit var browsers: ArrayList<AppObject>
    var defaultBrowserPackage = ""

    lateinit var reviewManager: ReviewManager
    var reviewInfo: ReviewInfo? = null
    var reviewRequested = false

    // Play in-app update state, stored by AppUpdateStateHandler 0; RealtimeDetectionLambda 3 starts the update.
    var updateHelper: app.update.UpdateHelper? = null
    var appUpdateInfo: com.google.android.play.core.appupdate.AppUpdateInfo? = null
    var appUpdateManager: com.google.android.play.core.appupdate.AppUpdateManager? = null
    var pendingUpdate: com.google.android.play.core.install.InstallStateUpdatedListener? = null
    var dismissAction: app.detection.ui.UpdateHelperCallbacks? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = intent.dataString ?: intent.getStringExtra("URL") ?: ""
        CrashReporter.getInstance().setKey("url".uppercase(), url)

        // An empty link, or one the matcher rejects, closes the screen.
        if (url.isEmpty() || !UrlMatcher().match(url).isValid) {
            NotificationHelper.showToast(this, getString(R.string.urlNotFound))
            finish()
            return
        }

        viewModel = ViewModelProvider(this, factory)[DetectionViewModel::class.java]
        val resolver = BrowserResolver(this)
        browsers = resolver.listBrowsers()
        defaultBrowserPackage = prefs.getDefaultBrowser(resolver, url)
        viewModel.iconState.value = resolver.getAppInfo(defaultBrowserPackage).first

        // The review sheet is offered once the flow info has arrived.
        if (prefs.shouldShowReview(true)) {
            reviewManager = ReviewManagerFactory.create(this)
            reviewManager.requestReviewFlow().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    reviewInfo = task.result
                    viewModel.mode.value = SourceMode.REVIEW
                }
            }
        }

        setContent {
            val response by viewModel.uiState.collectAsState()
            val failure by viewModel.failure.collectAsState()
            LaunchedEffect(response, failure) {
                showResult(response, failure)
            }
            MaterialTheme {
                DetectionScreenContent(this@RealtimeDetectionActivity)()
            }
        }

        rescanUrl()
    }

    /** Scans [url] again; the card shows the loading state until the result comes. */
    fun rescanUrl() {
        scanState = ScanState.LOADING
        failureRef.element = null
        viewModel.scan(ScanUrlRequest(true, arrayListOf(UrlModel(200, url))), prefs.verifyAccess(), null)
    }

    private fun showResult(response: Any?, failure: ApiFailed) {
        if (response is ScanUrlResponse) {
            responseRef.element = response
            title = response.resultMessage
            subtitle = try {
                URL(response.destination).host
            } catch (e: Exception) {
                response.destination
            }
            description = response.metadata.title
            additionalMessages = response.additionalMessages.sortedBy { it.priority }
            val colors = response.warningColors.warningColors.sortedBy { it.backgroundColor }.map { Color(it.backgroundColor) }
            gradientColors = when (colors.size) {
                0 -> listOf(DefaultResultColor, DefaultResultColor)
                1 -> listOf(colors[0], colors[0])
                else -> colors
            }
            scanState = ScanState.DONE
        } else if (failure.responseCode != -1) {
            failureRef.element = failure
            title = getString(R.string.nullResult)
            subtitle = ""
            description = getString(R.string.processingScanError)
            gradientColors = listOf(ErrorColor, ErrorColor)
            scanState = ScanState.FAILED
        }
    }

    /** The detailed scan of this link, with the result already fetched here. */
    fun createDetailedScanIntent(): Intent {
        val intent = Intent(this, DetailedScanViewActivity::class.java).putExtra("URL", url)
        responseRef.element?.let {
            val body = BaseResponse(200, true, it, "", false, System.currentTimeMillis())
            intent.putExtra("scanResult", Gson().toJson(body))
            intent.putExtra("scanCode", 200)
        }
        return intent
    }

    /**
     * Opens [url] in the browser [packageName]: this app's package opens the in-app safe browser,
     * and a browser that cannot take it falls back to the safe browser too.
     */
    fun openURLInGivenBrowser(url: String, packageName: String?) {
        BrowserLaunchFunction(2, this)(url, packageName.orEmpty())
        finish()
    }

    /** Back hides the browser sheet while it shows, else closes the screen. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        @Suppress("UNCHECKED_CAST")
        sheetScope.launch(block = BottomSheetDismissCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
    }

    /** The app name above the card (the card itself has the close button). */
    @Composable
    fun HeaderSection() {
        Text(
            text = stringResource(R.string.link_protector),
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                .padding(horizontal = innerPadding, vertical = 8.dp),
            color = MaterialTheme.colors.primaryText,
            fontSize = 18.sp,
            fontFamily = FontFamily(Font(R.font.scan_title_font))
        )
    }

    /** The result card: verdict, destination host, the scan's short messages and page title. */
    @Composable
    fun PrimarySection() = DetectionContent(this, failureRef, responseRef)()

    /** The ways to open the link: default browser, safe browser, another browser, share (and read). */
    @Composable
    fun SecondarySection() = BrowserActionsRow(this, responseRef)()

    /** The premium offer, for users without it. */
    @Composable
    fun FooterSection() {
        if (!prefs.verifyAccess()) {
            Text(
                text = stringResource(R.string.upgrade_to_premium),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface)
                    .clickable(onClick = RealtimeDetectionLambda(this, 0))
                    .padding(innerPadding),
                color = MaterialTheme.colors.primaryText,
                fontSize = 14.sp
            )
        }
    }
}
