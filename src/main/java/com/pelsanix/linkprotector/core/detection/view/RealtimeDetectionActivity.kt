package com.pelsanix.linkprotector.core.detection.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.ViewModelProvider
import app.crash.CrashReporter
import app.detection.ScanState
import app.detection.ui.ListAction
import app.detection.ui.RealtimeDetectionContent
import app.detection.ui.RealtimeDetectionScreen
import app.di.PrefsManager
import app.notifications.NotificationHelper
import app.url.UrlMatcher
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.gson.Gson
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.base.data.ApiFailed
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.core.detection.payload.scanurl.request.ScanUrlRequest
import com.pelsanix.linkprotector.core.detection.payload.scanurl.request.UrlModel
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.AdditionalMessage
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.viewmodel.DetectionViewModel
import com.pelsanix.linkprotector.core.detection.viewmodel.DetectionViewModelFactory
import com.pelsanix.linkprotector.core.detection.viewmodel.SourceMode
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity
import com.pelsanix.linkprotector.network.payload.BaseResponse
import com.pelsanix.linkprotector.utils.systemhelpers.AppObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import solvitix.BrowserResolver
import theme.DefaultActionRowColor
import theme.DefaultResultColor
import theme.ErrorColor
import theme.primaryText
import java.net.URL

/**
 * The screen for a link opened with this app as the browser (a VIEW intent for an http(s) URL):
 * a card at the bottom with the realtime scan of the link and a row of ways to open it. Its
 * layout is RealtimeDetectionScreen; its sheets (browser list, review) RealtimeDetectionContent.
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

    /** The last result, handed on to the detailed scan. */
    private var scanResponse: ScanUrlResponse? = null

    val innerPadding: Dp = 16.dp
    val cornerRadius: Dp = 12.dp

    /** The card sits at the bottom of the screen, with header and footer. */
    val centerContent = false
    val hasExtraBottomPadding = true

    lateinit var sheetState: ModalBottomSheetState
    lateinit var sheetScope: CoroutineScope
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
            sheetScope = rememberCoroutineScope()
            sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
            val response by viewModel.uiState.collectAsState()
            val failure by viewModel.failure.collectAsState()
            LaunchedEffect(response, failure) {
                showResult(response, failure)
            }
            MaterialTheme {
                RealtimeDetectionScreen(this@RealtimeDetectionActivity)()
                RealtimeDetectionContent(0, this@RealtimeDetectionActivity)()
            }
        }

        rescanUrl()
    }

    /** Scans [url] again; the card shows the loading state until the result comes. */
    fun rescanUrl() {
        scanState = ScanState.LOADING
        viewModel.scan(ScanUrlRequest(true, arrayListOf(UrlModel(200, url))), prefs.verifyAccess(), null)
    }

    private fun showResult(response: Any?, failure: ApiFailed) {
        if (response is ScanUrlResponse) {
            scanResponse = response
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
        scanResponse?.let {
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
        if (packageName == applicationContext.packageName) {
            startActivity(Intent(baseContext, DalneRixActivity::class.java).putExtra("URL", url))
        } else {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    setPackage(packageName)
                })
            } catch (e: Exception) {
                startActivity(Intent(baseContext, DalneRixActivity::class.java).putExtra("URL", url))
            }
        }
        finish()
    }

    private fun onAction(action: ListAction) {
        when (action) {
            ListAction.DEFAULT_BROWSER -> openURLInGivenBrowser(url, defaultBrowserPackage)
            ListAction.SECURE_BROWSER -> openURLInGivenBrowser(url, applicationContext.packageName)
            ListAction.OTHER_BROWSER -> {
                viewModel.mode.value = SourceMode.BROWSER_LIST
                sheetScope.launch { sheetState.show() }
            }
            ListAction.SHARE -> startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url),
                    null
                )
            )
            ListAction.READ -> startActivity(createDetailedScanIntent())
        }
    }

    /** The app name and a close button above the card. */
    @Composable
    fun HeaderSection() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                .padding(horizontal = innerPadding, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.link_protector),
                color = MaterialTheme.colors.primaryText,
                fontSize = 18.sp,
                fontFamily = FontFamily(Font(R.font.scan_title_font))
            )
            Spacer(Modifier.weight(1f))
            Text(
                text = stringResource(R.string.dismiss),
                modifier = Modifier.clickable { finish() },
                color = MaterialTheme.colors.primaryText,
                fontSize = 14.sp
            )
        }
    }

    /** The result card: verdict, destination host, page title and the scan's short messages. */
    @Composable
    fun PrimarySection() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 10.dp, end = 10.dp)
                .clip(RoundedCornerShape(cornerRadius))
                .background(Brush.horizontalGradient(gradientColors, tileMode = TileMode.Decal))
                .clickable { if (scanState == ScanState.FAILED) rescanUrl() }
                .padding(innerPadding)
        ) {
            Text(
                text = if (scanState == ScanState.LOADING) stringResource(R.string.loadingTitle) else title,
                color = Color.White,
                fontSize = 20.sp,
                fontFamily = FontFamily(Font(R.font.scan_title_font))
            )
            Text(
                text = if (scanState == ScanState.LOADING) url else subtitle,
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(R.font.scan_text_font))
            )
            additionalMessages.forEach { message ->
                Text(
                    text = message.message,
                    modifier = Modifier
                        .padding(top = 6.dp)
                        .border(1.dp, Color(message.borderColor), RoundedCornerShape(8.dp))
                        .background(Color(message.bgColor), RoundedCornerShape(8.dp))
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    color = Color.White,
                    fontSize = 12.sp
                )
            }
            if (description.isNotEmpty()) {
                Text(
                    text = description,
                    modifier = Modifier.padding(top = 8.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    maxLines = 2
                )
            }
            if (scanState == ScanState.DONE) {
                Text(
                    text = stringResource(R.string.view_details),
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .clickable { startActivity(createDetailedScanIntent()) },
                    color = Color.White,
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.scan_title_font))
                )
            }
        }
    }

    /** The ways to open the link: default browser, safe browser, another browser, share. */
    @Composable
    fun SecondarySection() {
        val icon by viewModel.iconState.collectAsState()
        val actions = arrayListOf(
            ActionsListItem(icon, null, ListAction.DEFAULT_BROWSER, defaultBrowserPackage),
            ActionsListItem(ContextCompat.getDrawable(baseContext, R.drawable.ic_scanner), 0xFFFFFFFFL, ListAction.SECURE_BROWSER, applicationContext.packageName),
            ActionsListItem(ContextCompat.getDrawable(baseContext, R.drawable.ic_other_browser), 0xFFFFFFFFL, ListAction.OTHER_BROWSER, ""),
            ActionsListItem(ContextCompat.getDrawable(baseContext, R.drawable.ic_action_share), 0xFFFFFFFFL, ListAction.SHARE, "")
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 8.dp)
                .clip(RoundedCornerShape(cornerRadius))
                .background(gradientColors.firstOrNull() ?: DefaultActionRowColor)
                .padding(vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            actions.forEach { item ->
                val drawable = item.icon
                if (drawable != null) {
                    Image(
                        bitmap = drawable.toBitmap().asImageBitmap(),
                        contentDescription = item.action.name,
                        modifier = Modifier.size(45.dp).clickable { onAction(item.action) }
                    )
                }
            }
        }
    }

    /** The premium offer, for users without it. */
    @Composable
    fun FooterSection() {
        if (!prefs.verifyAccess()) {
            Text(
                text = stringResource(R.string.upgrade_to_premium),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface)
                    .clickable { startActivity(Intent(this@RealtimeDetectionActivity, PremiumPurchaseActivity::class.java)) }
                    .padding(innerPadding),
                color = MaterialTheme.colors.primaryText,
                fontSize = 14.sp
            )
        }
    }
}
