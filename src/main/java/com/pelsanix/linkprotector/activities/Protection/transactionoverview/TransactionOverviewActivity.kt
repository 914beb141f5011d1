/*
 * Shows the safety verdict for one scanned link and lets the user open it in a browser, share it,
 * shorten it or save it as a favorite. The activity starts in one of two modes, picked by its
 * intent extras. With a serialized "Transaction" extra it renders a stored history entry and
 * fetches only the title. With a "url" extra it hands the URL and urlList to DetectionPresenter
 * and fills the screen from the DetectionView callbacks: onSiteValidated, startDetection, the
 * safe-search callbacks and the title callbacks. tmpUrl is the URL that the browser actions
 * launch. isAdult, isSecureVerdict and titleFetched let whichever of the verdict and the title
 * arrives second trigger the automatic open. detailItems collects the chips that applyLinkStatus
 * binds to the details list.
 */
package com.pelsanix.linkprotector.activities.Protection.transactionoverview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.activities.Protection.lpbrowser.LPBrowserActivity
import com.pelsanix.linkprotector.activities.Protection.link_detector.LinkStatus
import com.pelsanix.linkprotector.activities.tools.url_shrinkner.LinkShrinknerActivity
import com.pelsanix.linkprotector.models.adapter.BrowserListAdapter
import com.pelsanix.linkprotector.models.adapter.RedirectsHistoryAdapter
import com.pelsanix.linkprotector.models.adapter.RedirectsHistoryAdapterScanResult
import com.pelsanix.linkprotector.models.api.ResponseCodes
import com.pelsanix.linkprotector.models.api.favorits.add.ResAddToFavorites
import com.pelsanix.linkprotector.models.api.feedback.resFeedback
import com.pelsanix.linkprotector.models.api.googleapi.res.resGoogleAPI
import com.pelsanix.linkprotector.models.api.history.reshistory.Data
import com.pelsanix.linkprotector.models.api.history.reshistory.History
import com.pelsanix.linkprotector.models.api.history.reshistory.Path
import com.pelsanix.linkprotector.models.api.shrinkner.reward.ReqShortReward
import com.pelsanix.linkprotector.models.api.shrinkner.reward.ResShortReward
import com.pelsanix.linkprotector.models.api.siteTitle.resSiteTitle
import com.pelsanix.linkprotector.models.api.validateURL.req.reqUrl
import com.pelsanix.linkprotector.models.api.validateURL.req.reqvalidateURL
import com.pelsanix.linkprotector.models.api.validateURL.req.reqvalidateURLGuest
import com.pelsanix.linkprotector.models.api.validateURL.res.ResponseSiteValidate
import com.pelsanix.linkprotector.models.detection.DetectionResult
import com.pelsanix.linkprotector.models.interfaces.AdapterClickListener
import com.pelsanix.linkprotector.models.interfaces.ShareInterface
import com.pelsanix.linkprotector.models.local.IconName
import com.pelsanix.linkprotector.models.local.UserProps
import com.pelsanix.linkprotector.models.local.easyDialog.EasyDialog
import com.pelsanix.linkprotector.models.local.user.UserAddress

import ads.AdsInitializer
import ads.OverviewActions

import base.BaseActivity

import common.AnalyticsEvent
import common.AppUtils
import common.Share

import crash.CrashReporter

import detection.DetectionPresenter
import detection.DetectionView

import details.DetailItem
import details.DetailItemAdapter

import favicon.FaviconLoader

import interstitial.RewardedInterstitialAd

import network.ApiCall
import network.ApiResponse

import overview.ActionCallbacks
import overview.AdLoadCallback
import overview.AddFavClickListener
import overview.RewardCallback
import overview.TransactionPresenter

import reward.RewardItem

import soup.neumorphism.NeumorphCardView
import soup.neumorphism.NeumorphImageView

import ui.UiUtils

import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Implements the detection, overview-action, share, ad and adapter callback interfaces, so
 * presenters, helpers and list adapters all report back into this one screen.
 */
class TransactionOverviewActivity : BaseActivity(), DetectionView, ActionCallbacks, ShareInterface,
    OverviewActions, AdapterClickListener {
    /**
     * Created in onCreate; shareResult and onRequestPermissionsResult use it to share the root
     * scroll view together with the current suggestion text and a URL.
     */
    lateinit var share: Share

    /**
     * Assigned only on the url path, by startDetection and loadDetection; the title callbacks
     * check isInitialized because they also run on the history path, where it is never set.
     */
    lateinit var detectionResult: DetectionResult
    /**
     * Becomes true only on a GO rating; together with titleFetched it decides whether
     * onSiteValidated or onSiteTitleReceived performs the automatic open.
     */
    private var isSecureVerdict = false
    private var isAdult = false
    /**
     * Copied from connectionFailed in startDetection; on a STOP rating it swaps the suggestion
     * text for the connection-failure message.
     */
    private var showFailureHint = false
    /**
     * Shown from onBackPressed only when it is non-null.
     */
    var rewardedInterstitialAd: RewardedInterstitialAd? = null
    /**
     * Set once a 200 title response has been handled, so onSiteValidated knows the adult flag is
     * already known before auto-opening.
     */
    private var titleFetched = false

    /**
     * Parsed from the "Transaction" extra; it stays null on the url path or when parsing fails,
     * and several actions fall back from it to urlList[0].
     */
    private var transactionData: Data? = null
    lateinit var presenter: TransactionPresenter
    lateinit var detectionPresenter: DetectionPresenter
    lateinit var addToFavDialog: Dialog
    private lateinit var user: UserProps
    private val logTag = "TRANSACTION_OVERVIEW"
    /**
     * shareLayout does nothing while this is true; onCreate clears it only after the presenters
     * and the share helper exist.
     */
    private var presenterNotReady = true
    /**
     * Cleared in onStop and set again in onResume; openWithBrowser launches activities only while
     * it is true.
     */
    private var isVisible = true
    /**
     * Lets onResume skip shareLayout(0) on the first resume, because onStart has just made that
     * same call.
     */
    private var isFirstResume = true
    /**
     * Passed to validateUrl and placed in both validation requests; afterwards it is read as the
     * redirect chain, with index 0 as the starting URL and last() as the final destination.
     */
    private var urlList = arrayListOf<reqUrl>()
    /**
     * Used only as a query in openOther to list installed apps that can view a web URL; it is
     * never launched.
     */
    private var browseIntent =
        android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("http://www.google.com"))
    private var url = ""
    /**
     * Captured when the activity is constructed; it serves as the scan time in requests and in
     * DetectionResult, and as the reference point for the birthdate check in openWithBrowser.
     */
    private val startTime = System.currentTimeMillis()
    /**
     * Its city and country go into the signed-in validation request; nothing in this class changes
     * the defaults.
     */
    private var userAddress =
        UserAddress("unknown", "unknown", "unknown", "0", "0,0")

    /**
     * Chips added in onCreate or onSiteValidated; each applyLinkStatus call builds a new details
     * adapter from this list.
     */
    private val detailItems = ArrayList<DetailItem>()
    /**
     * The URL that the browser-opening paths launch; onCreate sets it from the url extra or,
     * failing that, from the first path destination.
     */
    private var tmpUrl = ""


    /**
     * The interstitial is requested before super.onBackPressed finishes the activity.
     */
    override fun onBackPressed() {
        rewardedInterstitialAd?.show(this, this)
        super.onBackPressed()
    }

    /**
     * The browser codes are 1 for the default browser (through browserSelected), 2 for the in-app
     * LPBrowserActivity, and 3 for the package pkg, or the in-app browser when pkg is this app.
     * For an adult link the birthdate check runs first, and a blocked user gets a dialog and no
     * launch.
     */
    fun openWithBrowser(browser: Int, pkg: String) {
        if (isAdult) {
            // Blocks only when a birthdate is recorded (greater than zero) and startTime minus
            // that birthdate is below the constant; an unset birthdate of 0 skips this block.
            if ((startTime - userProps.birthdate) < 568025136000L && userProps.birthdate > 0L) {
                val dialog = EasyDialog(this)
                val tval =
                    dialog.showTvalDialog(
                        getString(R.string.warning),
                        getString(R.string.under_age_warning),
                        R.drawable.ic_adult_warn,
                        getString(R.string.update_now),
                        getString(R.string.cancel)
                    )
                // With the Yes button hidden and No relabelled Close, the dialog can only inform
                // and be dismissed.
                tval.btnYes.visibility = View.GONE
                tval.btnNo.text = getString(R.string.close)
                tval.btnNo.setOnClickListener {
                    tval.dialog.dismiss()
                }
                tval.dialog.show()
                return
            }
        }
        // Non-adult links always pass. Adult links pass only when the age difference is strictly
        // greater than the constant; a difference exactly equal to it neither shows the dialog nor
        // launches. Nothing launches after onStop.
        if (((isAdult && (startTime - userProps.birthdate) > 568025136000L) || !isAdult) && isVisible) {
            if (browser == 1) {
                val url = tmpUrl
                // browserSelected checks isAdult and isAdultScanEnabled again and, when both hold,
                // calls openWithBrowser(3, pkg). So openDefault goes to code 1, then
                // browserSelected, then code 3, which launches directly without further recursion.
                browserSelected(url, getDefaultBrowserPackage()!!)
            }
            if (browser == 2) {
                val intent = Intent(baseContext, LPBrowserActivity::class.java)
                intent.putExtra("url", tmpUrl)
                if (isVisible) {
                    startActivity(intent)
                }
            }
            if (browser == 3) {
                val uri: Uri = Uri.parse(tmpUrl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Comparing with this app's own package name sends the link to the in-app browser
                // instead of an external ACTION_VIEW intent.
                if (pkg == packageName) {
                    val intentL = Intent(this, LPBrowserActivity::class.java)
                    intentL.putExtra("url", tmpUrl)
                    startActivity(intentL)
                } else {
                    intent.setPackage((pkg))
                    startActivity(intent)
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()

        // On later resumes, for example after returning from a browser, this makes the share
        // button and banner visible again.
        if (!isFirstResume) {
            shareLayout(0)
        }
        isFirstResume = false
        isVisible = true
    }

    override fun onStart() {
        super.onStart()
        // Visibility 0 is View.VISIBLE, so every start shows the banner and share button.
        shareLayout(0)

        logEvent(AnalyticsEvent.OPEN_OV)

    }


    override fun onStop() {
        super.onStop()
        // Marks the screen as hidden so that openWithBrowser stops launching activities.
        isVisible = false
    }


    /**
     * The steps run in order: base fields, presenters and the share helper, then the ready flag,
     * ads and toolbar, and finally the extras. The presence of a "Transaction" extra picks between
     * the history and url modes.
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_overview)
        aaid = getStoredAAID()
        Log.i(logTag, "onCreate: $aaid")

        // The database handle is later given to each DetectionResult.
        db = getLocalDatabase(this)
        presenter = TransactionPresenter(this, jsonPlaceHolder)
        detectionPresenter = DetectionPresenter(this, jsonPlaceHolder)
        share = Share(this, false, this)


        // From here on, shareLayout may touch the banner and share views.
        presenterNotReady = false

        setupBannerAd(resources.getString(R.string.analyzer_banner_ad), findViewById(R.id.av_ov_banner))
        user = userProps

        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.transaction_overview)
        findViewById<NeumorphImageView>(R.id.niv_toolbar_back).setOnClickListener { onBackPressed() }

        AdsInitializer.initialize(this, AdLoadCallback(this))

        // This banner is shown again only during shareResult.
        findViewById<LinearLayout>(R.id.ll_ov_loading_banner).visibility =
            View.GONE

        // The default-browser button shows that browser's icon; getAppIcon substitutes ic_warn
        // when the package is not installed.
        findViewById<NeumorphImageView>(R.id.niv_ov_default).setImageDrawable(
            getAppIcon(getDefaultBrowserPackage())
        )


        // A missing or unparseable extra leaves transactionData null, which is expected on the url
        // path.
        try {
            transactionData = Gson().fromJson(intent.getStringExtra("Transaction"), History::class.java).data
        } catch (_: Exception) {
        }

        // The url extra is preferred. If it is absent, the first path destination is used. If both
        // fail, the code shows a toast, reports the crash, finishes and uses an empty string.
        tmpUrl = try {
            // The !! turns a missing extra into the NullPointerException that selects the fallback
            // branch.
            url = intent.getStringExtra("url")!!
            url
        } catch (_: NullPointerException) {
            try {
                CrashReporter.getInstance().setCustomKey("URL", url)
                transactionData!!.path[0].destination
            } catch (e: Exception) {
                UiUtils.showToast(
                    this,
                    "Something went wrong"
                )
                sendCrash(e)
                // finish() only schedules closing, so onCreate still runs the branches below.
                finish()
                ""
            }
        }

        // The history mode renders the stored path and suggestion without a new validation; only
        // the title is fetched over the network.
        if (intent.getStringExtra("Transaction") != null) {
            // The last path entry is the final destination and drives the favicon, host, chips and
            // title fetch.
            val path = transactionData!!.path.last()
            FaviconLoader.load(
                findViewById(R.id.iv_ov_favicon),
                path.destination,
                baseContext
            )

            val adapter: List<Path> = transactionData!!.path

            findViewById<RecyclerView>(R.id.rv_ov_redirects).also {
                UiUtils.setupRecyclerView(it, baseContext)

                val adapter = RedirectsHistoryAdapter(baseContext, adapter)
                it.adapter = adapter
            }
            // The stored suggestions GO, WARN, STOP and ADULT map to their statuses; any other
            // value, including an empty one, shows the DEFAULT "unknown" status.
            val response = transactionData!!.responsedata.suggestion
            applyLinkStatus(
                when (response) {
                    "GO" -> {
                        LinkStatus.SECURE
                    }
                    "WARN" -> {
                        LinkStatus.WARNING
                    }
                    "STOP" -> {
                        LinkStatus.NOT_SECURE
                    }
                    "ADULT" -> {
                        LinkStatus.ADULT
                    }
                    else -> {
                        LinkStatus.DEFAULT
                    }
                }
            )


            findViewById<TextView>(R.id.tv_ov_dest_host).text = URL(path.destination).host
            // Only "https" gets the lock chip; "http" and every other protocol get the http chip.
            detailItems.add(
                when (URL(path.destination).protocol) {
                    "https" -> {
                        DetailItem(R.drawable.ic_lock_https, "https")
                    }
                    "http" -> {
                        DetailItem(R.drawable.ic_lock_http, "http")
                    }
                    else -> {
                        DetailItem(R.drawable.ic_lock_http, "http")
                    }
                }
            )

            detailItems.add(
                DetailItem(
                    R.drawable.ic_age,
                    "${path.age} Days"
                )
            )
            // The count is lastIndex, so a path of 3 entries shows "2 Redirect(s)" and a single
            // entry shows 0.
            detailItems.add(
                DetailItem(
                    R.drawable.ic_redirects_vector,
                    "${transactionData!!.path.lastIndex} Redirect(s)"
                )
            )
            // The title response arrives in onSiteTitleReceived, which can switch the status to
            // ADULT and can trigger the automatic open.
            if (isSignedIn()) {
                detectionPresenter.fetchSiteTitle(path.destination, user)
            } else {
                detectionPresenter.fetchSiteTitleGuest(SHARED_KEY, SHARED_IV,
                    transactionData?.path?.last()?.destination!!
                )
            }


            // The time comes from the first path entry and is formatted in the device's default
            // time zone.
            val cal = Calendar.getInstance()
            cal.timeInMillis = transactionData!!.path[0].timestamp
            findViewById<TextView>(R.id.tv_ov_last_scan).text =
                "Last Scan: ${SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(cal.time)}"
            logEvent(
                AnalyticsEvent.PREV_SCAN_RESULT,
                mapOf(
                    Pair("scanDate", AppUtils.formatDate(transactionData!!.time)),
                    Pair("currentDate", AppUtils.formatDate(System.currentTimeMillis())),
                    Pair("isSignedIn", isSignedIn().toString())
                )
            )

        } else {

            // The url mode: a live validation whose results arrive through the DetectionView
            // callbacks.
            if (intent.getStringExtra("url") != null) {

                findViewById<TextView>(R.id.tv_ov_last_scan).visibility = View.GONE

                // This dialog is closed by dismissLoading in onSiteValidated or onValidateFailure.
                loadingDialog = AppUtils.createLoadingDialog(this, false)
                if (!URLUtil.isValidUrl(url)) {
                    url = "http://$url"
                    tmpUrl = url
                }
                detectionPresenter.validateUrl(url, urlList)
                logEvent(AnalyticsEvent.OV_URL_VALIDATION, mapOf(Pair("isSignedIn", isSignedIn().toString())))
            } else {
                // Without either extra there is nothing to show, so the screen closes.
                UiUtils.showToast(this, getString(R.string.invalid_request))
                finish()
            }
        }

    }

    /**
     * A response without a body is treated as NOT_SECURE. Only a 200 response code fills the
     * redirect list, the counter and the chips; any other code keeps NOT_SECURE and goes to
     * errorresponseManager. Every path through this method closes the loading dialog.
     */
    @SuppressLint("SetTextI18n")
    override fun onSiteValidated(response: ApiResponse<ResponseSiteValidate>) {
        var linkStatus = LinkStatus.NOT_SECURE
        val siteValidate = response.body ?: let {
            findViewById<TextView>(R.id.tv_ov_suggestion).text =
                resources.getString(R.string.failed_to_establish_connection)

            applyLinkStatus(linkStatus)
            dismissLoading()
            return
        }
        // Sharing is offered once any response body has arrived.
        findViewById<NeumorphImageView>(R.id.niv_ov_share).visibility = View.VISIBLE
        if (siteValidate.responseCode == 200) {

            detectionResult.setResponse(siteValidate)

            findViewById<RecyclerView>(R.id.rv_ov_redirects).also {
                UiUtils.setupRecyclerView(
                    it, baseContext
                )
                val adapter =
                    RedirectsHistoryAdapterScanResult(baseContext, siteValidate.result.redirects)
                it.adapter = adapter
            }
            // The counter subtracts the starting URL, so a urlList of 3 entries reads "2"
            // redirects.
            val redirectsCount = urlList.size
            findViewById<TextView>(R.id.tv_ov_redirects).text =
                getString(R.string.x_redirects, (redirectsCount - 1).toString())

            // The rating is read from the redirect entry at the same index as the last URL in
            // urlList. The response must therefore hold at least as many redirects as urlList has
            // entries, or this index is out of range.
            val siteData = siteValidate.result.redirects[urlList.size - 1]
            // An age of 0 or below shows "NA" instead of a day count.
            if (siteData.finalRating.age > 0) {
                siteValidate.result.redirects[siteValidate.result.redirects.size - 1].finalRating.born
                detailItems.add(
                    DetailItem(
                        R.drawable.ic_age, StringBuilder().apply {
                            append(siteData.finalRating.age)
                                .append(' ').append(getString(R.string.days_old))
                        }.toString()
                    )
                )
            } else {
                detailItems.add(
                    DetailItem(
                        R.drawable.ic_age,
                        "NA"
                    )
                )
            }
            detailItems.add(
                DetailItem(
                    R.drawable.ic_location,
                    siteData.country + " (" + siteData.ccode + ")"
                )
            )
            // Only a full_url whose protocol is exactly "http" gets the http chip; every other
            // protocol gets the https chip.
            if (URL(siteData.full_url).protocol == "http") {
                detailItems.add(
                    DetailItem(
                        R.drawable.ic_lock_http,
                        getString(R.string.http)
                    )
                )
            } else {
                detailItems.add(
                    DetailItem(
                        R.drawable.ic_lock_https,
                        getString(R.string.https)
                    )
                )
            }

            // The final rating maps STOP to NOT_SECURE, WARN to WARNING and GO to SECURE; any
            // other value falls through to NOT_SECURE.
            if (siteData.finalRating.result == "STOP") {
                linkStatus = LinkStatus.NOT_SECURE
                applyLinkStatus(linkStatus)
                if (showFailureHint) {
                    findViewById<TextView>(R.id.tv_ov_suggestion).text =
                        getString(R.string.failed_to_establish_connection)
                }
            } else if (siteData.finalRating.result == "WARN") {
                linkStatus = LinkStatus.WARNING
                applyLinkStatus(linkStatus)
            } else if (siteData.finalRating.result == "GO") {
                linkStatus = LinkStatus.SECURE
                applyLinkStatus(linkStatus)

                isSecureVerdict = true
                // Auto-open needs redirect, a non-adult link and an already received title. If the
                // title is still pending, onSiteTitleReceived makes the same click when it
                // arrives.
                if (redirect && !isAdult && titleFetched && isSecureVerdict) {
                    findViewById<NeumorphImageView>(R.id.niv_ov_default).callOnClick()
                } else {
                    // An adult link gets no "ready to go" toast even when its rating is GO.
                    if (!isAdult)
                        Toast.makeText(baseContext, getString(R.string.ready_to_go), Toast.LENGTH_SHORT)
                            .show()
                }
            } else {
                linkStatus = LinkStatus.NOT_SECURE
                applyLinkStatus(linkStatus)

            }

        } else {

            applyLinkStatus(linkStatus)
            errorresponseManager(siteValidate.responseCode, siteValidate.desc)

        }
        dismissLoading()

    }

    /**
     * Each status sets the suggestion text, the status card's dark shadow and an end-side icon;
     * DEFAULT reuses the adult icon with the "site unknown" text. Every call then rebinds the
     * details list from detailItems, so chips added earlier appear after the next status change.
     */
    private fun applyLinkStatus(status: LinkStatus) {

        when (status) {
            LinkStatus.SECURE -> {
                findViewById<TextView>(R.id.tv_ov_suggestion).text =
                    getString(R.string.this_Site_is_secure)
                findViewById<NeumorphCardView>(R.id.ncv_ov_status)
                    .setShadowColorDark(
                        getColor(R.color.healthy_shadow)
                    )
                findViewById<TextView>(R.id.tv_ov_suggestion)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_secure_vector,
                        0
                    )
            }
            LinkStatus.NOT_SECURE -> {
                findViewById<TextView>(R.id.tv_ov_suggestion).text =
                    getString(R.string.insecure_site)
                findViewById<NeumorphCardView>(R.id.ncv_ov_status)
                    .setShadowColorDark(
                        getColor(R.color.alert_shadow)
                    )
                findViewById<TextView>(R.id.tv_ov_suggestion)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_insecure_vector,
                        0
                    )
            }
            LinkStatus.ADULT -> {
                findViewById<TextView>(R.id.tv_ov_suggestion).text =
                    getString(R.string.adult_site)
                findViewById<NeumorphCardView>(R.id.ncv_ov_status)
                    .setShadowColorDark(
                        getColor(R.color.light_grey_shadow)
                    )
                findViewById<TextView>(R.id.tv_ov_suggestion)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_adult_vector,
                        0
                    )
            }
            LinkStatus.WARNING -> {
                findViewById<TextView>(R.id.tv_ov_suggestion).text =
                    getString(R.string.warning_site)
                findViewById<NeumorphCardView>(R.id.ncv_ov_status)
                    .setShadowColorDark(
                        getColor(R.color.warning_shadow)
                    )
                findViewById<TextView>(R.id.tv_ov_suggestion)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_warn_vector,
                        0
                    )
            }
            LinkStatus.DEFAULT -> {
                findViewById<NeumorphCardView>(R.id.ncv_ov_status)
                    .setShadowColorDark(
                        getColor(R.color.gray_shadow)
                    )
                findViewById<TextView>(R.id.tv_ov_suggestion).text =
                    getString(R.string.site_unknown)
                findViewById<TextView>(R.id.tv_ov_suggestion)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_adult_vector,
                        0
                    )
            }
        }

        val flexBoxLayoutManager = FlexboxLayoutManager(baseContext)

        with(flexBoxLayoutManager) {
            u(0)

        }
        // only re-layout when the content alignment actually changes
        if (flexBoxLayoutManager.c != 2) {
            flexBoxLayoutManager.c = 2
            flexBoxLayoutManager.requestLayout()
        }

        // A new adapter and layout manager replace the previous ones on every call.
        findViewById<RecyclerView>(R.id.rv_ov_details).also {
            val adapter = DetailItemAdapter(baseContext, detailItems)
            it.adapter = adapter
            it.layoutManager = flexBoxLayoutManager
        }
    }


    /**
     * A threat overrides whatever status is showing with NOT_SECURE and records a failed
     * safe-search check in detectionResult.
     */
    override fun onThreatDetected(api: resGoogleAPI) {
        applyLinkStatus(LinkStatus.NOT_SECURE)
        detectionResult.setSafeSearchResult(false)
    }

    override fun onSafeSearchPassed() {
        detectionResult.setSafeSearchResult(true)
    }


    fun reportFalsePositive(view: View) {
    }

    override fun onFeedbackReceived(feedback: resFeedback) {

    }

    override fun onFeedbackFailure(call: ApiCall<resFeedback>, e: Throwable?) {
    }

    /**
     * The add-favorite dialog is dismissed only if it was ever created and is still open. Response
     * codes other than the three handled ones show no snackbar, but the event is still logged.
     */
    override fun onAddToFavoritesResponse(favorites: ResAddToFavorites) {
        if (this::addToFavDialog.isInitialized
            && addToFavDialog.isShowing
        ) {
            addToFavDialog.dismiss()
        }
        when (favorites.responseCode) {
            ResponseCodes.SUCCESS -> {
                UiUtils.showSnackbar(
                    findViewById(R.id.nscr_ov_root),
                    getString(R.string.url_added_to_fav)
                )
            }
            ResponseCodes.NOT_AUTHORIZED -> {
                UiUtils.showSnackbar(
                    findViewById(R.id.nscr_ov_root),
                    getString(R.string.not_authorized)
                )
            }
            ResponseCodes.ALREADY_PRESENT -> {
                UiUtils.showSnackbar(
                    findViewById(R.id.nscr_ov_root),
                    getString(R.string.url_is_already_present_in_fav)
                )
            }
        }
        logEvent(AnalyticsEvent.ADD_TO_FAVORITE_OV)

    }

    /**
     * Prefills the name with the host and the URL field with the first path destination, or
     * urlList[0] when there is no transaction. An empty path, which makes get(0) throw, or a
     * malformed URL drops into the catch, which uses urlList[0].
     */
    override fun addToFav(view: View) {
        addToFavDialog = Dialog(this)
        val inflater = LayoutInflater.from(this)
        val layout = inflater.inflate(R.layout.dialog_add_fav, null)
        val btnAdd = layout.findViewById<Button>(R.id.nbtn_add_fav)
        val etUrl = layout.findViewById<EditText>(R.id.et_add_fav_url)
        val tvCancel = layout.findViewById<TextView>(R.id.tv_cancel_fav)
        val etName = layout.findViewById<EditText>(R.id.et_add_fav_name)
        try {
            etName.setText(
                URL(
                    transactionData
                        ?.path?.get(0)?.destination
                        ?: urlList[0].full_url
                ).host
            )
            etUrl.setText(transactionData?.path?.get(0)?.destination ?: urlList[0].full_url)
        } catch (_: Exception) {
            etName.setText(URL(urlList[0].full_url).host)
            etUrl.setText(urlList[0].full_url)
        }
        // AddFavClickListener reads both fields and the layout when Add is pressed.
        btnAdd.setOnClickListener(
            AddFavClickListener(
                etUrl,
                etName, layout, this
            )
        )
        tvCancel.setOnClickListener { addToFavDialog.dismiss() }
        addToFavDialog.setContentView(layout)
        UiUtils.setupDialog(addToFavDialog)
        addToFavDialog.show()
    }

    /**
     * Both branches report the error and show the same network-error snackbar; they differ only in
     * the message sent, which is the exception or the call description.
     */
    override fun onAddToFavFailure(call: ApiCall<ResAddToFavorites>, e: Throwable?) {
        if (e != null) {
            sendCrash(e)
            UiUtils.reportApiError(
                this,
                getString(R.string.invalid_server_response),
                "user/tools/shortner/shortnerDashboard"
            )
            val nscrRoot = findViewById<NestedScrollView>(R.id.nscr_ov_root)
            UiUtils.showSnackbar(
                nscrRoot,
                getString(R.string.network_error)
            )
        } else {
            sendCrash(Throwable("Add to favorite failed:TransactionOverview"))
            UiUtils.reportApiError(
                this,
                call.toString(),
                "user/tools/shortner/shortnerDashboard"
            )
            val nscrRoot = findViewById<NestedScrollView>(R.id.nscr_ov_root)
            UiUtils.showSnackbar(
                nscrRoot,
                getString(R.string.network_error)
            )
        }
        if (this::addToFavDialog.isInitialized
            && addToFavDialog.isShowing()
        ) {
            addToFavDialog.dismiss()
        }
    }

    override fun onFavoriteAdded(name: String) {
        dismissLoading()
        // The dialog field is lateinit, so dismissal is guarded for the case where addToFav never
        // ran.
        if (this::addToFavDialog.isInitialized) {
            addToFavDialog.dismiss()
        }
        UiUtils.showToast(this, "$name added to your favorites list")

    }

    override fun onFavoriteFailed(name: String) {
        dismissLoading()
        UiUtils.showToast(this, "$name failed to add to your favorites list")
    }

    /**
     * Only a 200 response is handled; any other code just toasts the response message and leaves
     * isAdult and titleFetched unchanged.
     */
    override fun onSiteTitleReceived(response: ApiResponse<resSiteTitle>) {
        if (response.code() == 200) {
            val title = response.body!!
            isAdult = title.isAdult
            findViewById<TextView>(R.id.tv_ov_title).text = title.title
            // An empty title is replaced by a failure string so the header is never blank.
            if (title.title.isEmpty()) {
                findViewById<TextView>(R.id.tv_ov_title).text = getString(R.string.failed_to_get_title)
            }
            titleFetched = true
            // The ADULT status is shown when adult scanning is enabled, or for any guest user.
            if (isAdult && (isAdultScanEnabled || !isSignedIn())) {
                applyLinkStatus(LinkStatus.ADULT)
            }
            // This is the second half of the auto-open handshake with onSiteValidated: when the GO
            // verdict came first, the title's arrival performs the click.
            if (isSecureVerdict) {
                if (!isAdult && redirect) {
                    findViewById<NeumorphImageView>(R.id.niv_ov_default).callOnClick()
                }
            }

            if (this::detectionResult.isInitialized) {
                // The text is read back from the TextView, so the fallback string is what gets
                // stored when the title was empty.
                detectionResult.setTitle(findViewById<TextView>(R.id.tv_ov_title).text.toString())
            }
        } else {
            UiUtils.showToast(this, response.message())
        }
    }

    /**
     * The presenter pulls this request for guests; it carries the same urlList and startTime as
     * the signed-in request.
     */
    override fun getGuestValidateRequest(): reqvalidateURLGuest {
        return reqvalidateURLGuest(
            urls = urlList, time = startTime
        )
    }

    override fun onValidateFailure(call: ApiCall<ResponseSiteValidate>, e: Throwable?) {
        Toast.makeText(baseContext, "Retrying", Toast.LENGTH_SHORT).show()
        dismissLoading()
        if (presenterNotReady) TODO("Not yet implemented")
        Toast.makeText(
            baseContext,
            resources.getString(R.string.failed_to_establish_connection),
            Toast.LENGTH_LONG
        ).show()
        findViewById<TextView>(R.id.tv_ov_suggestion).text =
            resources.getString(R.string.failed_to_establish_connection)

        // The favicon falls back to the last URL in urlList, so the list must not be empty when
        // validation fails.
        FaviconLoader.load(
            findViewById(R.id.iv_ov_favicon),
            urlList.last().full_url, baseContext
        )
        applyLinkStatus(LinkStatus.NOT_SECURE)
        // applyLinkStatus has just written the insecure-site text and icon, so the failure message
        // is written again after it.
        findViewById<TextView>(R.id.tv_ov_suggestion).text =
            getString(R.string.failed_to_establish_connection)
        findViewById<TextView>(R.id.tv_ov_suggestion).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_insecure_vector,
            0
        )
    }

    /**
     * The same failure text goes to detectionResult only when a url-mode scan created one.
     */
    override fun onSiteTitleFailure(call: ApiCall<resSiteTitle>, e: Throwable?) {
        findViewById<TextView>(R.id.tv_ov_title).text =
            getString(R.string.failed_to_fetch_title)
        if (this::detectionResult.isInitialized) {
            detectionResult.setTitle(getString(R.string.failed_to_fetch_title))
        }
    }

    /**
     * Signed-in request: token and uid come from userProps, the location is fixed at 0.0, 0.0, and
     * the city and country come from userAddress.
     */
    override fun getValidateRequest(): reqvalidateURL {
        return reqvalidateURL(
            token = userProps.currentToken,
            urls = urlList,
            uid = userProps.uid, lat = 0.0,
            lng = 0.0, city = userAddress.city,
            time = startTime, country = userAddress.country
        )
    }

    /**
     * Guests earn nothing; for signed-in users the shortening credit request is queued and its
     * response goes to RewardCallback.
     */
    override fun onRewardEarned(rewardItem: RewardItem) {
        if (isSignedIn()) {
            presenter.api.rewardShortUrl(
                user.token,
                ReqShortReward(user.currentToken, user.uid)
            ).enqueue(RewardCallback(presenter))
        }
    }

    override fun rewardResponse(reward: ResShortReward) {
        when (reward.responseCode) {
            ResponseCodes.SUCCESS -> {
                UiUtils.showToast(
                    this,
                    "Free 1 URL Shortening credit added to your account"
                )
            }
            // An unauthorized reply signs the user out before the toast is shown.
            ResponseCodes.NOT_AUTHORIZED -> {
                signOut()
                UiUtils.showToast(this, getString(R.string.not_authorized))
            }
        }

    }

    override fun rewardFailed(call: ApiCall<ResShortReward>, e: Throwable?) {
        UiUtils.showSnackbar(
            findViewById(R.id.nscr_ov_root),
            getString(R.string.network_error)
        )
    }

    /**
     * Prefers urlList[0]; otherwise it uses the first path destination. A transaction with an
     * empty path adds no extra, and no transaction at all sends an empty string.
     */
    override fun shrink(view: View) {
        val intent = Intent(this, LinkShrinknerActivity::class.java)
        if (urlList.isNotEmpty()) {
            intent.putExtra(
                "url_shortening_request",
                urlList[0].full_url
            )
        } else {
            val data = transactionData
            if (data != null) {
                if (data.path.isNotEmpty()) {
                    intent.putExtra("url_shortening_request", data.path[0].destination)
                }
            } else {
                intent.putExtra("url_shortening_request", "")
            }
        }
        startActivity(intent)

    }

    /**
     * Always opens tmpUrl; the url argument is not read. Adult links with adult scanning enabled
     * are routed through openWithBrowser(3, pkg), so the birthdate check applies before launch.
     */
    override fun browserSelected(url: String, pkg: String) {
        if (isAdult) {
            if (isAdultScanEnabled) {
                openWithBrowser(3, pkg)
                return
            }
        }
        val uri: Uri = Uri.parse(tmpUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (pkg == packageName) {
            val intentL = Intent(this, LPBrowserActivity::class.java)
            intentL.putExtra("url", tmpUrl)
            startActivity(intentL)
        } else {
            intent.setPackage((pkg))
            startActivity(intent)
        }
    }

    /**
     * A package that is not installed yields the ic_warn drawable instead of an app icon.
     */
    private fun getAppIcon(packageName: String?): Drawable? {

        return try {
            packageManager.getApplicationIcon(packageName!!)
        } catch (e: PackageManager.NameNotFoundException) {
            ContextCompat.getDrawable(baseContext, R.drawable.ic_warn)!!
        }
    }


    /**
     * When this app is the default browser, the in-app browser opens tmpUrl.
     * A null pkg passed to setPackage leaves the choice to the system. Start failures
     * are shown as a toast.
     */
    override fun openDefault(view: View) {
        val pkg: String? = getDefaultBrowserPackage()
        val uri: Uri = Uri.parse(tmpUrl)
        // Adult links with adult scanning enabled go through openWithBrowser(1), which applies the
        // birthdate check and then returns here through browserSelected.
        if (isAdult) {
            if (isAdultScanEnabled) {
                openWithBrowser(1, "")
                return
            }
        }

        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (pkg.equals(this.packageName)) {
            val intentL = Intent(this, LPBrowserActivity::class.java)
            intentL.putExtra("url", tmpUrl)
            startActivity(intentL)
        } else {
            try {
                intent.setPackage((pkg))
                startActivity(intent)
            } catch (e: Exception) {
                UiUtils.showToast(this, e.message)
            }
        }
        // The event is logged after any launch attempt, including a failed one, with an empty
        // package when none was found.
        logEvent(AnalyticsEvent.OPEN_DEFAULT_BROWSER_DT, mapOf(Pair("package", pkg ?: "")))
    }

    /**
     * The in-app browser gets url, or the first path destination when url is empty; adult links
     * with scanning enabled instead go through openWithBrowser(2), which opens tmpUrl.
     */
    override fun openLpSafe(view: View) {
        val intent = Intent(this, LPBrowserActivity::class.java)
        if (isAdult) {
            if (isAdultScanEnabled) {
                openWithBrowser(2, "")
                return
            }
        }
        intent.putExtra(
            "url", if (url.isNotEmpty()) {
                url
            } else
                transactionData?.path?.get(0)?.destination ?: ""
        )
        startActivity(intent)
    }

    /**
     * Lists every app that resolves browseIntent (MATCH_ALL includes non-default handlers), leaves
     * out this app, and shows the rest in a dialog whose adapter receives this activity as its
     * callbacks.
     */
    override fun openOther(view: View) {
        val pm = packageManager
        val apps: List<ResolveInfo> =
            pm.queryIntentActivities(browseIntent, PackageManager.MATCH_ALL)
        val appIconlist = ArrayList<IconName>()
        for (info in apps) {
            val packageName = info.activityInfo.packageName
            if (packageName != this.packageName) {
                appIconlist.add(
                    IconName(
                        getAppIcon(packageName)!!,
                        pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA))
                                as String, packageName
                    )
                )
            }
            println(packageName) // package name
        }

        // Same choice as in openLpSafe: the raw url, else the first path destination, else an
        // empty string.
        val selectedUrl = if (url.isNotEmpty()) {
            url
        } else
            transactionData?.path?.get(0)?.destination ?: ""
        val dialog = Dialog(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_browsers, null)
        val rvBrowsers = dialogView.findViewById<RecyclerView>(R.id.rv_browsers)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
        val adapter = BrowserListAdapter(this, appIconlist, selectedUrl, this, this)
        rvBrowsers.layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        rvBrowsers.adapter = adapter
        dialog.setContentView(dialogView)
        UiUtils.setupDialog(dialog)
        dialog.show()
        tvCancel.setOnClickListener { dialog.dismiss() }

    }

    /**
     * i is a View visibility constant. Calls made before onCreate finishes setup are ignored, and
     * a missing view is silently skipped.
     */
    override fun shareLayout(i: Int) {
        if (presenterNotReady) {
            return
        }
        try {
            findViewById<AdView>(R.id.av_ov_banner).visibility = i
            findViewById<NeumorphImageView>(R.id.niv_ov_share).visibility = i
        } catch (_: Exception) {
        }
    }

    /**
     * Storage permission is checked first; without it the share waits for the request result under
     * code 123. The loading banner is visible only while the synchronous shareUrl call runs.
     */
    override fun shareResult(view: View) {
        if (checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            findViewById<LinearLayout>(R.id.ll_ov_loading_banner).visibility =
                View.VISIBLE

            // Any exception, such as a null transaction, an empty path or a malformed URL, falls
            // back to sharing urlList[0].
            try {
                this.share.shareUrl(
                    findViewById(R.id.nscr_ov_root), true, this,
                    findViewById<TextView>(R.id.tv_ov_suggestion).text.toString(),
                    URL(transactionData!!.path[0].destination)
                )
            } catch (e: Exception) {
                share.shareUrl(
                    findViewById(R.id.nscr_ov_root), true, this,
                    findViewById<TextView>(R.id.tv_ov_suggestion).text.toString(),
                    URL(urlList[0].full_url)
                )
            }


            findViewById<LinearLayout>(R.id.ll_ov_loading_banner).visibility =
                View.GONE
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                123
            )
        }


    }

    /**
     * Request 123 shares in either case; the boolean passed to shareUrl is true only when the
     * first permission was granted. Both cases use the same transaction-then-urlList fallback as
     * shareResult.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 123) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    share.shareUrl(
                        findViewById(R.id.nscr_ov_root),
                        true, this,
                        findViewById<TextView>(R.id.tv_ov_suggestion).text.toString(),
                        URL(transactionData!!.path[0].destination)
                    )
                } catch (e: Exception) {
                    share.shareUrl(
                        findViewById(R.id.nscr_ov_root),
                        true, this,
                        findViewById<TextView>(R.id.tv_ov_suggestion).text.toString(),
                        URL(urlList[0].full_url)
                    )
                }
            } else {
                try {
                    share.shareUrl(
                        findViewById(R.id.nscr_ov_root),
                        false, this,
                        findViewById<TextView>(R.id.tv_ov_suggestion).text.toString(),
                        URL(transactionData!!.path[0].destination)
                    )
                } catch (e: Exception) {
                    share.shareUrl(
                        findViewById(R.id.nscr_ov_root),
                        false, this,
                        findViewById<TextView>(R.id.tv_ov_suggestion).text.toString(),
                        URL(urlList[0].full_url)
                    )
                }
            }
        }
    }

    /**
     * Needs a non-empty urlList. It sets the host and favicon from the last URL, builds the
     * DetectionResult from the first and last URLs, registers a "manual" scan as user or guest,
     * starts the safe-search check and fetches the title.
     */
    fun loadDetection() {
        findViewById<TextView>(R.id.tv_ov_dest_host).text =
            URL(urlList.last().full_url).host
        FaviconLoader.load(
            findViewById(R.id.iv_ov_favicon),
            urlList.last().full_url, this
        )
        Log.i("URL_PASS", url)
        detectionResult =
            DetectionResult(
                db,
                startTime,
                urlList[0].full_url,
                urlList.last().full_url,
                isSignedIn()
            )
        if (isSignedIn()) {
            detectionPresenter.registerScan(userProps, getAaid(), "manual")
        } else {
            detectionPresenter.registerGuestScan(getAaid(), "manual")
        }
        detectionPresenter.checkSafeSearch(urlList)
        if (isSignedIn()) {
            detectionPresenter.fetchSiteTitle(urlList.last().full_url, user)
        } else {
            detectionPresenter.fetchSiteTitleGuest(SHARED_KEY, SHARED_IV, urlList.last().full_url)
        }

    }

    /**
     * The count, isValid and timestamp parameters are not read. loadDetection replaces the
     * DetectionResult built here with one built from the same arguments. Any exception, for
     * example an empty urlList, reports the crash, closes the screen and toasts invalid_url.
     */
    override fun startDetection(count: Int, isValid: Boolean, connectionFailed: Boolean, timestamp: Long) {
        try {
            detectionResult =
                DetectionResult(
                    db,
                    startTime,
                    urlList[0].full_url,
                    urlList.last().full_url,
                    isSignedIn()
                )
            showFailureHint = connectionFailed
            loadDetection()
            detectionPresenter.checkSafeSearch(urlList)
        } catch (e: Exception) {
            sendCrash(e)
            finish()
            UiUtils.showToast(this, getString(R.string.invalid_url))
        }
    }

    companion object {
        const val REQUEST_CODE_UNUSED = 0

        /**
         * Both values are passed to fetchSiteTitleGuest for guest title requests.
         */
        private const val SHARED_KEY = "YOUR_SHARED_KEY"
        private const val SHARED_IV = "YOUR_SHARED_IV"
    }
}
