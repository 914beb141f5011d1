/*
 * Shows the result of scanning a single URL and lets the user open it in a browser, share it or
 * look at details. onCreate checks the "URL" extra and finishes at once if it is empty or does not
 * match. Otherwise it sets up the view model, the preferred browser, the browser list and an
 * optional review flow, then starts the Compose screen. Last, it either feeds a serialized result
 * from the intent to the view model or starts a fresh scan. showScreen collects the view model's
 * uiState and failure flows, turns them into one result and one error, and passes both to each
 * section composable. showBottomSheets picks a sheet from the view model's mode and uses the
 * coroutineScope and sheetState that setContent assigns before calling it.
 */
package com.pelsanix.linkprotector.core.detection.view

import app.detection.ui.ActionClickHandler
import app.detection.ui.ActionRunnable
import app.detection.ui.ActivityActionLambda
import app.detection.ui.ListAction
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.ViewModelProvider
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.base.data.ApiFailed
import com.pelsanix.linkprotector.core.detection.payload.scanurl.request.ScanUrlRequest
import com.pelsanix.linkprotector.core.detection.payload.scanurl.request.UrlModel
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.viewmodel.DetectionViewModel
import com.pelsanix.linkprotector.core.detection.viewmodel.DetectionViewModelFactory
import com.pelsanix.linkprotector.core.detection.viewmodel.SourceMode
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.network.payload.BaseResponse
import app.crash.CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import solvitix.BrowserResolver
import app.aldezo.BrowserPicker
import app.di.PrefsManager
import review.InAppReviewDialog
import shimmer.ShimmerBar
import shimmer.ShimmerCircle
import shimmer.ShimmerColors
import shimmer.ShimmerContent
import shimmer.shimmer
import statusbar.setBarColor
import systembar.SystemBarController
import theme.AlertColor
import theme.CautionColor
import theme.DangerColor
import theme.DefaultActionRowColor
import theme.DefaultResultColor
import theme.ErrorColor
import theme.HeaderShimmerBase
import theme.HeaderShimmerEdge
import theme.HeaderShimmerHighlight
import theme.ShimmerBase
import theme.ShimmerEdge
import theme.ShimmerHighlight
import theme.outlineColor
import theme.primaryText
import theme.screenBackground
import app.notifications.NotificationHelper
import app.url.UrlMatcher
import com.pelsanix.linkprotector.utils.systemhelpers.AppObject
import verdict.ScanVerdict
import java.net.URL

class DetailedScanViewActivity : ComponentActivity(), DIAware {
    /**
     * Resolved lazily from the application context, so the application object must implement
     * DIAware; the first access is the factory lookup in onCreate.
     */
    override val di: DI by lazy { (applicationContext as DIAware).di }
    /**
     * Kodein resolves this delegate on first read, which happens when the view model is created,
     * after the URL check has passed.
     */
    private val factory: DetectionViewModelFactory by instance()
    /**
     * Assigned only after the URL check passes. When onCreate finishes early it stays
     * uninitialized, and nothing in the activity reads it on that path.
     */
    lateinit var viewModel: DetectionViewModel
    private lateinit var packageUtils: BrowserResolver
    /**
     * Null until onCreate creates it from the window, so every call on it goes through a safe
     * call.
     */
    private var systemUiController: SystemBarController? = null
    /**
     * Both this and coroutineScope are assigned inside the setContent lambda. Because they come
     * from remember calls, recomposition hands back the same instances, and they are always set
     * before showBottomSheets reads them.
     */
    lateinit var sheetState: ModalBottomSheetState
    lateinit var coroutineScope: CoroutineScope
    lateinit var prefs: PrefsManager
    /**
     * Filled once in onCreate from BrowserResolver.listBrowsers and passed as it is to every
     * BrowserPicker sheet.
     */
    private lateinit var browsers: ArrayList<AppObject>

    private lateinit var reviewManager: ReviewManager
    private var reviewInfo: ReviewInfo? = null
    private var launchCount = 0
    /**
     * Every banner composed by showAdBanner is added here, and its onDispose removes it, so
     * onDestroy can destroy whatever is still attached.
     */
    private val adViews: ArrayList<AdView> = arrayListOf()

    /**
     * The URL from the intent. It is the scan target, the URL given to the browser picker and the
     * favicon source until a result supplies a destination.
     */
    var url: String = ""
    private val TAG = "DETAILEDSCANVIEWACTIVITY"
    /**
     * Holds the preferred browser package for the current URL and hides the Activity's own
     * packageName inside this class. openURLInGivenBrowser reads applicationContext.packageName
     * when it needs the app's real package.
     */
    private var packageName = "com.pelsanix.linkprotector"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, and the check below rejects it.
        val urlExtra = intent.getStringExtra("URL") ?: ""
        url = urlExtra

        // The key is set before validation, so a crash anywhere later in the activity reports the
        // raw extra, invalid values included.
        CrashReporter.getInstance().setKey("url".uppercase(), urlExtra)

        // isEmpty short-circuits, so UrlMatcher never sees an empty string. On failure the early
        // return skips the view model and content setup, and the activity only shows a toast and
        // finishes.
        if (url.isEmpty() || !(UrlMatcher().match(url).isValid)) {
            NotificationHelper.showToast(
                this,
                getString(R.string.urlNotFound)
            )
            finish()
            return
        }

        // The provider scopes the view model to this activity and builds it through the injected
        // factory.
        viewModel = ViewModelProvider(this, factory)[DetectionViewModel::class.java]
        packageUtils = BrowserResolver(this)

        prefs = PrefsManager(baseContext)

        // Resolve the browser preferred for this URL and show its icon
        val iconResolver = BrowserResolver(this)
        // This seeds the preferred browser and its icon from the original URL before any result
        // exists. showScanResult recomputes both from the first redirect once a result arrives.
        packageName = prefs.getPreferredBrowser(iconResolver, url)
        // Only the first element of the pair from getAppInfo is kept. It becomes the icon of the
        // DEFAULT_BROWSER action.
        viewModel.iconState.value = iconResolver.getAppInfo(packageName).first
        systemUiController = SystemBarController(window)

        // The same verifyAccess check decides whether the ad banners are shown and is also passed
        // to each scan request.
        if (prefs.verifyAccess()) {
            launchCount += 1
        }
        this.browsers = packageUtils.listBrowsers()
        // An optional JSON copy of a scan result made elsewhere. When it is present and not empty
        // it replaces the network scan below.
        val scanResultResponse = intent.getStringExtra("scanResult")
        // reviewManager is assigned only inside this branch. showBottomSheets uses it only when
        // reviewInfo is non-null, and reviewInfo is set only by this listener, so that read never
        // meets an unassigned lateinit.
        if (prefs.shouldShowReview(true)) {
            reviewManager = ReviewManagerFactory.create(this)
            val request = reviewManager.requestReviewFlow()
            // The callback runs asynchronously. On success it stores the info and switches the
            // mode to REVIEW, which showBottomSheets collects.
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    reviewInfo = task.result
                    // The review sheet shows once the flow info is there.
                    viewModel.mode.value = SourceMode.REVIEW
                }
            }
            // isInitialized guards the lateinit, which setContent's composition assigns and not
            // this point of onCreate.
            if (::coroutineScope.isInitialized) {
                coroutineScope.launch {
                    sheetState.show()
                }
            }
        }

        // The order inside the lambda matters: coroutineScope and sheetState must be assigned
        // before showBottomSheets passes them to the picker.
        setContent {
            coroutineScope = rememberCoroutineScope()
            sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
            showScreen()
            showBottomSheets()
        }

        // Gson parse errors and errors thrown while starting a scan are sent to the crash reporter
        // instead of ending the activity.
        try {
            if (scanResultResponse != null && scanResultResponse.isNotEmpty()) {
                // The anonymous TypeToken subclass keeps the generic arguments, so Gson builds
                // BaseResponse<ScanUrlResponse> and not a raw map.
                val type = object : TypeToken<BaseResponse<ScanUrlResponse>>() {}.type
                val response: BaseResponse<ScanUrlResponse> =
                    Gson().fromJson(scanResultResponse, type)
                // The parsed response goes in together with the endpoint string and the "scanCode"
                // extra, which falls back to 0 when the intent lacks it.
                viewModel.scanUrl(
                    response,
                    "detection/scanUrl",
                    intent.getIntExtra("scanCode", 0)
                )
            } else {
                // A new scan of the single URL. The literal true and 200 are passed as they stand,
                // and the same request is rebuilt by the retry click in showScanResult.
                viewModel.scan(
                    ScanUrlRequest(
                        true,
                        arrayListOf(
                            UrlModel(
                                200,
                                url
                            )
                        )
                    ),
                    prefs.verifyAccess(),
                    null
                )
            }
        } catch (e: Exception) {
            CrashReporter.getInstance().recordException(e)
        }
    }

    override fun onDestroy() {
        // Destroys every banner still in the list before the activity is torn down, then empties
        // the list.
        adViews.forEach { it.destroy() }
        adViews.clear()
        super.onDestroy()
    }

    /**
     * Draws the coloured header and the result card. The text variables start with the loading
     * strings and are overwritten by whichever of the loading, error or result branches applies.
     */
    @Composable
    fun showScanResult(
        responseState: ScanUrlResponse?,
        errorState: ApiFailed?
    ) {
        var content: String = stringResource(R.string.fetching_site_title)
        var title: String = getString(R.string.loadingTitle)
        var description: String = getString(R.string.processingScanDescription)
        // Colors are sorted in ascending order of backgroundColor and mapped to Compose colors. A
        // single color is doubled, because a horizontal gradient needs at least two colors.
        // Example: one warning color c gives [c, c]. A null or empty list falls back to two
        // DefaultResultColor entries.
        var colorList: List<Color> =
            responseState?.warningColors?.warningColors
                ?.sortedBy { it.backgroundColor }
                ?.map { Color(it.backgroundColor) }
                ?.let { if (it.size == 1) it + it else it }
                ?.takeIf { it.isNotEmpty() }
                ?: listOf(DefaultResultColor, DefaultResultColor)

        // An error replaces any derived gradient with a flat error gradient.
        if (errorState != null) {
            colorList = listOf(ErrorColor, ErrorColor)
        }
        var targets = ""
        // Update icon state based on the first redirect
        if (responseState != null && responseState.redirects.isNotEmpty()) {
            val iconResolver = BrowserResolver(this)
            packageName = prefs.getPreferredBrowser(
                iconResolver,
                responseState.redirects.firstOrNull()?.url ?: ""
            )
            viewModel.iconState.value = iconResolver.getAppInfo(packageName).first
        }
        // The header shimmers only while neither a result nor an error has arrived.
        Column(
            modifier = Modifier
                .background(Brush.horizontalGradient(colorList, tileMode = TileMode.Decal))
                .shimmer(
                    responseState == null && errorState == null,
                    ShimmerColors(HeaderShimmerBase, HeaderShimmerHighlight, HeaderShimmerEdge)
                )
        ) {
            Row(
                modifier = Modifier.height(70.dp).fillMaxWidth().horizontalInset(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_action_arrow_back),
                    contentDescription = "back_button",
                    modifier = Modifier.clickable {
                        // Goes through the back dispatcher, so any registered back callbacks run
                        // before the activity closes.
                        onBackPressedDispatcher.onBackPressed()
                    },
                    colorFilter = ColorFilter.tint(Color.White),
                )

                Text(
                    text = stringResource(R.string.link_protector),
                    modifier = Modifier.horizontalInset().fillMaxWidth(),
                    color = Color.White,
                    fontSize = 20.sp,
                    fontFamily = FontFamily(Font(R.font.scan_title_font))
                )
            }
            // The whole card is clickable, but a tap only starts a new scan while an error is
            // shown. The request matches the fresh scan in onCreate.
            Row(
                modifier = Modifier
                    .horizontalInset()
                    .padding(bottom = 16.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.screenBackground)
                    .clickable {
                        // Retry the scan after a failure
                        if (errorState != null) {
                            viewModel.scan(
                                ScanUrlRequest(true, arrayListOf(UrlModel(200, url))),
                                prefs.verifyAccess(),
                                null
                            )
                        }
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Starts as the scanned URL and switches to the response destination in the result
                // branch; the favicon request uses it.
                var siteUrl = this@DetailedScanViewActivity.url
                var animationModifier: Modifier = Modifier
                    .padding(0.dp)
                    .horizontalInset(8.dp)
                    .verticalInset(16.dp)
                    .width(70.dp)
                    .height(70.dp)
                // Loops by default. Only the safe and offline animations play a single time.
                var iterations = LottieConstants.IterateForever
                val animationRes: Int
                val speed: Float
                // Three states: result and error both null means loading, with the loading
                // animation at 2.5 times speed; an error alone gives the error texts; a result
                // gives the verdict texts.
                if (responseState == null) {
                    if (errorState == null) {
                        animationRes = R.raw.scan_loading
                        speed = 2.5f
                    } else {
                        title = getString(R.string.nullResult)
                        description = getString(R.string.processingScanError)
                        content = getString(R.string.nullResult)
                        // No network gives the offline title and an animation played once.
                        // Otherwise the danger animation gets 10dp of extra padding.
                        if (!NotificationHelper.isNetworkAvailable(this@DetailedScanViewActivity)) {
                            title = getString(R.string.no_internet_title)
                            animationRes = R.raw.scan_offline
                            iterations = 1
                        } else {
                            animationModifier = animationModifier.padding(10.dp)
                            animationRes = R.raw.scan_danger
                        }
                        systemUiController?.setBarColor(ErrorColor)
                        speed = 1.0f
                    }
                } else {
                    // An empty warningColors list throws on index 0, and the catch falls back to a
                    // color chosen by verdict. If finalResult matches no ScanVerdict name, the bar
                    // color is left unchanged.
                    try {
                        systemUiController?.setBarColor(
                            Color(responseState.warningColors.warningColors[0].backgroundColor)
                        )
                    } catch (e: Exception) {
                        // Without warning colors, the bar color follows the verdict
                        val verdict = verdictOrdinal(responseState.finalResult)
                        if (verdict != null) {
                            systemUiController?.setBarColor(
                                when (verdict) {
                                    0 -> DefaultResultColor
                                    1 -> CautionColor
                                    2 -> AlertColor
                                    3 -> DangerColor
                                    else -> throw NoWhenBranchMatchedException()
                                }
                            )
                        }
                    }
                    title = responseState.resultMessage
                    siteUrl = responseState.destination
                    try {
                        // A destination that java.net.URL cannot parse throws. The exception is
                        // swallowed, so targets stays empty, and so does the description line
                        // under the title.
                        targets = URL(responseState.destination).host
                    } catch (e: Exception) {
                    }
                    content = responseState.metadata.title
                    // The animation follows the verdict ordinal. Example: a finalResult naming the
                    // first constant gives ordinal 0, so the safe animation plays once. A string
                    // naming no constant gives null, which falls to the danger animation.
                    animationRes = when (verdictOrdinal(responseState.finalResult)) {
                        0 -> {
                            iterations = 1
                            R.raw.scan_safe
                        }
                        1 -> R.raw.scan_caution
                        2 -> R.raw.scan_alert
                        3 -> R.raw.scan_danger
                        else -> R.raw.scan_danger
                    }
                    description = targets
                    speed = 1.0f
                }
                // A change of animationRes loads a new composition, and the progress animation
                // restarts with the speed and iteration count chosen above.
                val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animationRes))
                val animationState = animateLottieCompositionAsState(
                    composition,
                    speed = speed,
                    iterations = iterations
                )
                // Progress is passed as a lambda, so the frame value is read at draw time instead
                // of recomposing this function every frame.
                LottieAnimation(
                    composition = composition,
                    progress = { animationState.progress },
                    modifier = animationModifier
                )
                Column {
                    Text(
                        text = title,
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colors.primaryText,
                        fontSize = 18.sp,
                        fontFamily = FontFamily(Font(R.font.scan_title_font))
                    )
                    Row(
                        modifier = Modifier.padding(top = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Coil loads the favicon from a remote favicon endpoint, with siteUrl
                        // URI-encoded into its query. The placeholder is shown while loading, on a
                        // failed load and for a null model.
                        AsyncImage(
                            model = "https://t3.gstatic.com/faviconV2?client=SOCIAL&type=FAVICON&fallback_opts=TYPE,SIZE,URL&url=" + Uri.encode(siteUrl) + "&size=64",
                            contentDescription = stringResource(R.string.site_icon),
                            modifier = Modifier.width(20.dp).height(20.dp),
                            placeholder = painterResource(R.drawable.favicon_placeholder),
                            error = painterResource(R.drawable.favicon_placeholder),
                            fallback = painterResource(R.drawable.favicon_placeholder)
                        )
                        Text(
                            text = description,
                            modifier = Modifier.horizontalInset(4.dp).fillMaxWidth(),
                            color = MaterialTheme.colors.primaryText,
                            fontSize = 14.sp,
                            fontFamily = FontFamily(Font(R.font.scan_text_font))
                        )
                    }
                }
            }
            // Keyed on the content string, so the text animates when it changes from the fetching
            // text to the page title or the error text.
            AnimatedContent(targetState = content) { targetText ->
                Text(
                    text = targetText,
                    modifier = Modifier.horizontalInset().padding(bottom = 16.dp).fillMaxWidth(),
                    color = Color.White,
                    fontSize = 14.sp
                )
            }
            // During the exit animation the content can still compose with a null result, and the
            // let keeps that case from reading a null.
            AnimatedVisibility(
                visible = responseState != null
            ) {
                responseState?.let {
                    Text(
                        text = it.destination,
                        modifier = Modifier.horizontalInset().padding(bottom = 16.dp).fillMaxWidth(),
                        color = Color.White,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }

    /**
     * Lists each redirect URL of the result, shows a shimmer placeholder while loading and draws
     * nothing at all on error.
     */
    @Composable
    fun showResultContent(
        responseState: ScanUrlResponse?,
        errorState: ApiFailed?
    ) {
        if (errorState != null) {
            return
        }
        ShimmerContent(
            responseState == null,
            { showLoadingIndicator() },
            {
                Column(modifier = Modifier.horizontalInset().fillMaxWidth()) {
                    // A redirect whose url is null is drawn as an empty line, not skipped.
                    responseState?.redirects?.forEach { redirect ->
                        Text(
                            text = redirect.url ?: "",
                            color = MaterialTheme.colors.primaryText,
                            fontSize = 12.sp
                        )
                    }
                }
            },
            ShimmerColors(),
            null
        )
    }

    // Shimmer placeholder: a circle and two bars
    @Composable
    fun showLoadingIndicator() {
        Column(
            modifier = Modifier.padding(bottom = 16.dp).horizontalInset(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ShimmerCircle(
                Modifier.horizontalInset(4.dp).padding(top = 8.dp).size(45.dp),
                null
            )
            // Both bars carry their own shimmer modifier with the standard shimmer colors, on top
            // of the circle above them.
            ShimmerBar(
                35.dp,
                8.dp,
                Modifier.horizontalInset(6.dp)
                    .padding(top = 8.dp)
                    .clip(RectangleShape)
                    .shimmer(true, ShimmerColors(ShimmerBase, ShimmerHighlight, ShimmerEdge)),
                null
            )
            ShimmerBar(
                45.dp,
                8.dp,
                Modifier.horizontalInset(4.dp)
                    .padding(top = 8.dp)
                    .clip(RectangleShape)
                    .shimmer(true, ShimmerColors(ShimmerBase, ShimmerHighlight, ShimmerEdge)),
                null
            )
        }
    }

    /**
     * Collects the mode flow, so a new mode value, such as the review listener switching to
     * REVIEW, recomposes this function and picks the sheet.
     */
    @Composable
    fun showBottomSheets() {
        val mode by viewModel.mode.collectAsState()
        // BROWSER_LIST and LINK_SCANNER_SHEET both show a BrowserPicker with the same arguments.
        // The bound reference to openURLInGivenBrowser handles the chosen browser.
        if (mode == SourceMode.BROWSER_LIST) {
            val picker = BrowserPicker()
            picker.display(
                coroutineScope,
                sheetState,
                packageManager,
                url,
                ::openURLInGivenBrowser,
                browsers
            )
        }
        // The dialog shows only when reviewInfo is present. Its callback clears reviewInfo, so
        // later recompositions in REVIEW mode skip the dialog.
        if (mode == SourceMode.REVIEW) {
            val info = reviewInfo
            if (info != null) {
                InAppReviewDialog(
                    this,
                    { reviewInfo = null },
                    reviewManager,
                    info
                ).Show()
            }
        }
        if (mode == SourceMode.LINK_SCANNER_SHEET) {
            val picker = BrowserPicker()
            picker.display(
                coroutineScope,
                sheetState,
                packageManager,
                url,
                ::openURLInGivenBrowser,
                browsers
            )
        }
    }

    /**
     * Shows one banner of the given size, with its unit id read from the string resource passed
     * in. The effect, keyed on the AdView, sets the size and unit id, loads a request and, on
     * dispose, destroys the view and drops it from adViews.
     */
    @Composable
    fun showAdBanner(adUnitId: Int, adSize: AdSize) {
        val adView = AdView(applicationContext)
        DisposableEffect(adView) {
            adView.setAdSize(adSize)
            adView.adUnitId = getString(adUnitId)
            adView.loadAd(AdRequest.Builder().build())
            onDispose {
                adView.destroy()
                adViews.remove(adView)
            }
        }
        AndroidView(
            factory = { adView },
            modifier = Modifier
                .verticalInset(12.dp)
                .fillMaxWidth()
        )
        // Registering the view lets onDestroy destroy it even if the effect's dispose has not run.
        adViews.add(adView)
    }

    /**
     * A tappable column with an icon on a coloured circle and a label under it, and a tap anywhere
     * in the column calls onClick.
     */
    @Composable
    fun showActionItem(
        icon: Int,
        label: String,
        color: Color,
        onClick: () -> Unit
    ) {
        Column(
            modifier = Modifier.horizontalInset()
                .clickable { onClick() },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Modifier order matters here: the clip and background draw the coloured circle, the
            // size fixes it at 45dp, and the final 12dp padding insets the tinted icon inside it.
            Image(
                painter = painterResource(id = icon),
                contentDescription = label,
                modifier = Modifier
                    .horizontalInset(4.dp)
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .clip(CircleShape)
                    .background(color)
                    .width(45.dp)
                    .height(45.dp)
                    .padding(12.dp),
                colorFilter = ColorFilter.tint(Color.White)
            )
            Text(
                text = label,
                modifier = Modifier.verticalInset(4.dp).padding(bottom = 16.dp),
                color = MaterialTheme.colors.primaryText,
                fontSize = 12.sp,
                fontFamily = FontFamily(Font(R.font.permission_body_font))
            )
        }
    }

    // Shimmer placeholder: a circle and one bar
    @Composable
    fun showCompactLoadingIndicator() {
        Column(
            modifier = Modifier.padding(bottom = 16.dp).horizontalInset(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ShimmerCircle(
                Modifier.horizontalInset(4.dp).padding(top = 8.dp).size(45.dp),
                null
            )
            ShimmerBar(
                45.dp,
                8.dp,
                Modifier.horizontalInset(4.dp)
                    .padding(top = 8.dp)
                    .clip(RectangleShape)
                    .shimmer(true, ShimmerColors(ShimmerBase, ShimmerHighlight, ShimmerEdge)),
                null
            )
        }
    }

    /**
     * Placeholder for the summary while no result exists: a short bar, a row of four small circles
     * and a wide rounded bar. The (-1).dp width is passed to ShimmerBar as it stands.
     */
    @Composable
    fun showLoadingShimmer() {
        ShimmerBar(
            60.dp,
            8.dp,
            Modifier.padding(start = 16.dp, bottom = 16.dp),
            null
        )
        Column(
            modifier = Modifier.fillMaxWidth().horizontalInset(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                ShimmerCircle(Modifier.horizontalInset(8.dp).width(24.dp).height(24.dp), null)
                ShimmerCircle(Modifier.horizontalInset(8.dp).width(24.dp).height(24.dp), null)
                ShimmerCircle(Modifier.horizontalInset(8.dp).width(24.dp).height(24.dp), null)
                ShimmerCircle(Modifier.horizontalInset(8.dp).width(24.dp).height(24.dp), null)
            }
            ShimmerBar(
                (-1).dp,
                24.dp,
                Modifier.padding(top = 8.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .horizontalInset(),
                null
            )
        }
    }

    /**
     * The screen root. It stacks, in order, the header, an optional large banner, the action rows,
     * an optional banner, the summary, the details section and the redirect list, all inside one
     * vertical scroll.
     */
    @Composable
    fun showScreen() {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colors.screenBackground)
                .statusBarsPadding()
                .navigationBarsPadding()
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            val responseState by viewModel.uiState.collectAsState()
            val failure by viewModel.failure.collectAsState()

            val failureValue = failure
            // A failure whose responseCode is -1 is treated as no error. Example: a failure with
            // code -1 and no result yields a null error and a null result, so every section shows
            // its loading placeholder.
            var errorState: ApiFailed? =
                if (failureValue != null && failureValue.responseCode == -1) null else failure
            val scanResult: ScanUrlResponse?
            if (responseState is ScanUrlResponse) {
                scanResult = responseState as ScanUrlResponse
                errorState = null
            } else {
                scanResult = null
            }
            // Scan Result Box
            showScanResult(scanResult, errorState)

            // Banners appear only when verifyAccess returns false, which is the same check that
            // onCreate passes to the scan.
            if (!prefs.verifyAccess()) {
                showAdBanner(R.string.adUnitIdLargeBannerAd, AdSize.LARGE_BANNER)
            }

            // The action row takes its tint from the first warning color and falls back to
            // DefaultActionRowColor when there is no result or no colors.
            showActionRows(
                scanResult,
                if (scanResult != null && scanResult.warningColors.warningColors.isNotEmpty())
                    Color(scanResult.warningColors.warningColors[0].backgroundColor)
                else
                    DefaultActionRowColor,
                errorState
            )

            if (!prefs.verifyAccess()) {
                showAdBanner(R.string.adUnitIdBannerAd, AdSize.BANNER)
            }

            showSummary(scanResult, errorState)

            showDetailsSection(scanResult, errorState)

            showResultContent(scanResult, errorState)
        }
    }

    /**
     * The "open with" card: a tinted row of action icons and a row of detail icons under it. The
     * first row always works, and the detail icons act only once a result exists.
     */
    @Composable
    fun showActionRows(
        responseState: ScanUrlResponse?,
        tint: Color,
        errorState: ApiFailed?
    ) {
        Column(
            modifier = Modifier
                .verticalInset(16.dp)
                .horizontalInset(16.dp)
                .border(1.dp, MaterialTheme.colors.outlineColor, RoundedCornerShape(12.dp))
        ) {
            Text(
                text = stringResource(R.string.open_with),
                modifier = Modifier.horizontalInset(16.dp).verticalInset().fillMaxWidth(),
                color = MaterialTheme.colors.primaryText,
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.scan_title_font))
            )
            // The default-browser entry uses the icon and packageName resolved for the URL or its
            // first redirect. The other three entries use drawables, with the 0xFFFFFFFFL value
            // and the package strings passed as they stand.
            val actions = arrayListOf(
                ActionsListItem(
                    this@DetailedScanViewActivity.viewModel.iconState.value,
                    null,
                    ListAction.DEFAULT_BROWSER,
                    packageName
                ),
                ActionsListItem(
                    ContextCompat.getDrawable(baseContext, R.drawable.ic_scanner),
                    0xFFFFFFFFL,
                    ListAction.SECURE_BROWSER,
                    "com.pelsanix.linkprotector"
                ),
                ActionsListItem(
                    ContextCompat.getDrawable(baseContext, R.drawable.ic_other_browser),
                    0xFFFFFFFFL,
                    ListAction.OTHER_BROWSER,
                    ""
                ),
                ActionsListItem(
                    ContextCompat.getDrawable(baseContext, R.drawable.ic_action_share),
                    0xFFFFFFFFL,
                    ListAction.SHARE,
                    ""
                )
            )

            LazyRow(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .fillMaxWidth()
                    .background(tint)
                    .padding(start = 32.dp, top = 18.dp, end = 32.dp, bottom = 18.dp),
                contentPadding = PaddingValues(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Entries whose drawable is null draw nothing. A tap runs an ActionRunnable built
                // from this activity, the current result and the entry.
                items(actions) { action ->
                    action.icon?.let { drawable ->
                        Image(
                            bitmap = drawable.toBitmap().asImageBitmap(),
                            contentDescription = action.action.name,
                            modifier = Modifier.size(45.dp).clickable(onClick = ActionRunnable(this@DetailedScanViewActivity, responseState, action))
                        )
                    }
                }
            }

            // The three detail icons. In the click below, the article icon goes to
            // ActivityActionLambda, the social icon to ActionClickHandler with 1, and the links
            // icon to ActionClickHandler with 0.
            val icons = arrayListOf(R.drawable.ic_detail_article, R.drawable.ic_detail_social, R.drawable.ic_detail_links)
            LazyRow(
                modifier = Modifier
                    .clip(RoundedCornerShape(bottomStart = 12.dp, bottomEnd = 12.dp))
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.screenBackground)
                    .padding(start = 50.dp, top = 8.dp, end = 50.dp, bottom = 8.dp),
                contentPadding = PaddingValues(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                items(icons) { icon ->
                    Image(
                        painter = painterResource(id = icon),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp).clickable {
                            // The page's article, its social accounts, its links.
                            responseState?.let {
                                // Taps before a result arrives do nothing because of the let
                                // above. Each tap wraps url in a new mutable state for the
                                // handler.
                                when (icon) {
                                    R.drawable.ic_detail_article -> ActivityActionLambda(it, this@DetailedScanViewActivity)()
                                    else -> ActionClickHandler(this@DetailedScanViewActivity, it, mutableStateOf(url), if (icon == R.drawable.ic_detail_social) 1 else 0)()
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Shows the result's destination once it exists, shows a shimmer placeholder before that, and
     * draws nothing on error.
     */
    @Composable
    fun showSummary(responseState: ScanUrlResponse?, errorState: ApiFailed?) {
        if (errorState != null) {
            return
        }
        ShimmerContent(
            responseState == null,
            { showLoadingShimmer() },
            {
                responseState?.let {
                    Text(
                        text = it.destination,
                        modifier = Modifier.horizontalInset().fillMaxWidth(),
                        color = MaterialTheme.colors.primaryText,
                        fontSize = 14.sp
                    )
                }
            },
            ShimmerColors(),
            null
        )
    }

    @Composable
    fun showDetailsSection(r: ScanUrlResponse?, errorState: ApiFailed?) {
        // Number of metadata sections that have content
        var expandedCount = if (r?.metadata?.article == true) 1 else 0
        // Counts the metadata parts that have content. Example: article true, two links and no
        // social handles give 2. The section is drawn only with no error and a count above 0.
        if (r?.metadata?.links?.isNotEmpty() == true) expandedCount++
        if (r?.metadata?.social?.handles?.isNotEmpty() == true) expandedCount++

        if (errorState == null && expandedCount != 0) {
            ShimmerContent(
                r == null,
                { showCompactLoadingIndicator() },
                {
                    Column(modifier = Modifier.horizontalInset().fillMaxWidth()) {
                        // Links and social handles are drawn one per line with toString, links
                        // first.
                        r?.metadata?.links?.forEach { link ->
                            Text(
                                text = link.toString(),
                                color = MaterialTheme.colors.primaryText,
                                fontSize = 12.sp
                            )
                        }
                        r?.metadata?.social?.handles?.forEach { handle ->
                            Text(
                                text = handle.toString(),
                                color = MaterialTheme.colors.primaryText,
                                fontSize = 12.sp
                            )
                        }
                    }
                },
                ShimmerColors(ShimmerBase, ShimmerHighlight, ShimmerEdge),
                null
            )
        }
    }

    /**
     * The app's own package, compared through applicationContext because this class hides
     * packageName, opens the URL in DalneRixActivity. Any other package gets an ACTION_VIEW intent
     * limited to that package in a new task. A null packageName leaves the intent unrestricted, so
     * the system chooses the handler.
     */
    internal fun openURLInGivenBrowser(url: String, packageName: String?) {
        if (packageName == applicationContext.packageName) {
            val i = Intent(baseContext, DalneRixActivity::class.java).apply {
                putExtra("URL", url)
            }
            startActivity(i)
        } else {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    setPackage(packageName)
                }
                this.startActivity(intent)
            } catch (e: Exception) {
                // If starting the browser throws, for example because no activity in that package
                // handles the intent, the URL opens in DalneRixActivity instead.
                val i = Intent(baseContext, DalneRixActivity::class.java).apply {
                    putExtra("URL", url)
                }
                startActivity(i)
            }
        }
    }

    /**
     * Horizontal padding, 16dp unless given, wrapped in composed so the padding modifier is built
     * at composition time.
     */
    internal fun Modifier.horizontalInset(paddingDp: Dp = 16.dp): Modifier {
        return this.composed { padding(horizontal = paddingDp) }
    }

    /**
     * Matches the result string against the ScanVerdict constant names exactly, case included. No
     * match, or an empty string, yields null, which both callers handle.
     */
    private fun verdictOrdinal(result: String): Int? {
        return ScanVerdict.values().firstOrNull { it.name == result }?.ordinal
    }

    /**
     * Vertical padding, 8dp unless given, built the same composed way as horizontalInset.
     */
    private fun Modifier.verticalInset(paddingDp: Dp = 8.dp): Modifier {
        return this.composed { padding(vertical = paddingDp) }
    }
}
