/*
 * Runs the link-shortener screen: it loads a dashboard of the user's short links and credit
 * balance, lets the user submit a URL to shorten, and manages the history list, its detail dialog
 * and the rewarded-ad credit top-up. Control moves through a presenter whose replies come back
 * through the View callbacks here. onCreate requests the dashboard, and dashboardFetchSuccessful
 * stores the balance, rebuilds the list and paging, and then runs checkShortRequest. Shortening
 * takes two steps: submitUrl asks for the page title, and the nbtn_submit click sends shortenUrl
 * once titleFetchedSuccessfully has re-enabled that button. The state shared by these steps is
 * held in the balance, page, ismore and isLinkCreated fields.
 */
package com.pelsanix.linkprotector.activities.tools.url_shrinkner

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.paging.listview.PagingListView
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.activities.Protection.lpbrowser.LPBrowserActivity
import com.pelsanix.linkprotector.activities.tools.url_shrinkner.adapters.LinksHistoryAdapter
import com.pelsanix.linkprotector.activities.tools.url_shrinkner.adapters.ShrinkedDetailsAdapter
import com.pelsanix.linkprotector.models.api.ResponseCodes
import com.pelsanix.linkprotector.models.api.shrinkner.deactivator.ReqShortenActivation
import com.pelsanix.linkprotector.models.api.shrinkner.deactivator.ResShortenActivation
import com.pelsanix.linkprotector.models.api.shrinkner.paging.ReqShorteningNextPage
import com.pelsanix.linkprotector.models.api.shrinkner.paging.ResShrinedPage
import com.pelsanix.linkprotector.models.api.shrinkner.reward.ResShortReward
import com.pelsanix.linkprotector.models.api.shrinkner.shortenurl.ResShorten
import com.pelsanix.linkprotector.models.api.shrinkner.shrinknerdashboard.MyLinks
import com.pelsanix.linkprotector.models.api.shrinkner.shrinknerdashboard.ReqShrinknerDashboard
import com.pelsanix.linkprotector.models.api.shrinkner.shrinknerdashboard.ResShrinknerDashboard
import com.pelsanix.linkprotector.models.api.siteTitle.resSiteTitle
import com.pelsanix.linkprotector.models.local.UserProps
import com.pelsanix.linkprotector.utils.camerax.QRScannerActivity
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import analytics.AnalyticsEvent
import base.BaseActivity
import details.KeyValueItem
import favicon.FaviconLoader
import qb.c_2
import soup.neumorphism.NeumorphButton
import soup.neumorphism.NeumorphImageView
import ui.UiUtils
import vb.a_2

class LinkShrinknerActivity : BaseActivity(true), LinkShrinknerContract.View {

    /**
     * Controls the panel that holds the shorten form; the callback set in bottomsheetListener
     * clears the form fields whenever this panel collapses.
     */
    lateinit var sheet: BottomSheetBehavior<View>
    /**
     * Replaced with a new adapter on every successful dashboard fetch, so positions held by older
     * dialogs refer to the adapter that existed when they were opened.
     */
    lateinit var history: LinksHistoryAdapter
    /**
     * Assigned only in onAdLoaded, so code must check isInitialized before use, as
     * onWatchAdForCreditsClick does.
     */
    lateinit var videoRewardAd: RewardedAd
    lateinit var presenter: LinkShrinknerPresenterImpl
    lateinit var user: UserProps
    /**
     * Credit count taken from the last dashboard reply; submitUrl and the nbtn_submit handler
     * refuse to work when it is zero or less.
     */
    var balance = 0
    /**
     * Total number of links the server reports, compared against the list count to decide whether
     * more pages exist.
     */
    var total = 0
    /**
     * Page number for the next paging request; it is reset to 1 on each dashboard fetch and
     * post-incremented inside the paging listener.
     */
    var page = 1
    /**
     * Request code that onActivityResult matches, so that only results from the QR scanner fill
     * the URL field.
     */
    val QR_REQUEST = 0x9E
    /**
     * Cleared once the loaded rows plus the latest batch reach total; nothing here sets it back to
     * true except a new dashboard fetch.
     */
    var ismore = true
    /**
     * Set after a successful shorten so that later dashboard refreshes, which all call
     * checkShortRequest, do not submit the URL passed in the intent a second time.
     */
    var isLinkCreated = false

    // Opens the QR scanner
    override fun scanQr(view: View) {
        val qRIntent = Intent(this, QRScannerActivity::class.java)
        startActivityForResult(qRIntent, QR_REQUEST)

    }

    /**
     * Handles only the scanner's OK result: the scanned "url" extra goes into et_url, then
     * btn_submit is clicked in code so the text runs through the same submit path as a typed URL.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == QR_REQUEST && resultCode == RESULT_OK) {
            val et_url = findViewById<EditText>(R.id.et_url)
            et_url.setText(data!!.getStringExtra("url"))
            findViewById<ImageFilterView>(R.id.btn_submit).callOnClick()
        }
    }

    // Video Rewarded Ad Code
    override fun setupRewardedAd() {
        // Loads one rewarded ad up front; if loading fails, videoRewardAd stays uninitialized and
        // the promo click shows ad_not_loaded_yet.
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            this,
            getString(R.string.rewarded_shrinkurl),
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Nothing to do, the reward stays unavailable
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    videoRewardAd = rewardedAd
                }
            })
    }

    private fun onWatchAdForCreditsClick(view: View) {
        // Without this check, reading the lateinit field before onAdLoaded runs would throw
        // UninitializedPropertyAccessException.
        if (::videoRewardAd.isInitialized) {
            videoRewardAd.show(this) { rewardItem -> onRewardEarned(rewardItem) }
        } else {
            UiUtils.showToast(this, getString(R.string.ad_not_loaded_yet))
        }
    }

    /**
     * Runs when the ad reports a reward: it asks the server to credit the user, and rewardResponse
     * refreshes the dashboard so the new balance appears.
     */
    private fun onRewardEarned(rewardItem: RewardItem) {
        run{
            presenter.rewardShort(user)
            logEvent(AnalyticsEvent.MORE_SHRINK_COUNT_REQUEST_AD)
        }
    }

    /**
     * Auto-submits a URL passed in the intent's "url_shortening_request" extra. It is called from
     * dashboardFetchSuccessful, so balance is already known when submitUrl runs. URL() throws on
     * text it cannot parse; in that case the exception message is shown as a toast and the screen
     * closes.
     */
    override fun checkShortRequest() {
        val shortRequest = intent.getStringExtra("url_shortening_request")
        if (shortRequest != null && !isLinkCreated) {
            try {
                // The URL object is thrown away; the constructor is called only so a malformed
                // string throws before anything is filled in.
                URL(shortRequest)
                val et_url = findViewById<EditText>(R.id.et_url)
                et_url.setText(shortRequest)
                findViewById<ImageFilterView>(R.id.btn_submit).callOnClick()
            } catch (e: Exception) {
                UiUtils.showToast(this, e.message.toString())
                finish()
            }
        }
    }

    /**
     * Copies the long-pressed row's shortened URL to the clipboard. Returning true consumes the
     * long press, so the item click listener does not also open the details dialog.
     */
    private fun onHistoryItemLongClick(
        parent: AdapterView<*>?, view: View, position: Int, id: Long
    ): Boolean {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(
            "LPSAFE", view.findViewById<TextView>(R.id.tv_shortened_url).text.toString()
        )
        clipboard.setPrimaryClip(clip)
        UiUtils.showToast(
            this,
            getString(
                R.string.x_copied_to_your_clipboard,
                view.findViewById<TextView>(R.id.tv_shortened_url).text.toString()
            )
        )
        return true
    }

    /**
     * Second step of the shorten flow. submitUrl disabled nbtn_submit with shapeType 1 while
     * waiting; an adult site leaves it disabled with an explanatory label, and any other site sets
     * the title and turns it back to shapeType 0 and enabled.
     */
    override fun titleFetchedSuccessfully(body: resSiteTitle) {
        if (body.isAdult) {
            findViewById<NeumorphButton>(R.id.nbtn_submit).text =
                getString(R.string.adult_site_cannot_be_shrinked)
            UiUtils.showSnackbar(
                findViewById(R.id.co_sh_root),
                getString(R.string.report_from_feedback)
            )

        } else {
            findViewById<TextView>(R.id.tv_sh_siteTitle).text = body.title
            findViewById<NeumorphButton>(R.id.nbtn_submit).text = getString(R.string.make_it_short)
            findViewById<NeumorphButton>(R.id.nbtn_submit).shapeType = 0
            findViewById<NeumorphButton>(R.id.nbtn_submit).isEnabled = true
        }
    }

    /**
     * The button is restored so the user can try again even though no title arrived. When e is
     * non-null it is sent with a network_error snackbar; otherwise response.toString() is reported
     * with something_went_wrong. The other failure callbacks in this class follow the same
     * e-or-response pattern.
     */
    override fun titleFetchFailed(response: a_2<resSiteTitle>, e: Throwable?) {
        sendCrash(e ?: Throwable("Shrinkner Title Fetch Failed"))
        findViewById<NeumorphButton>(R.id.nbtn_submit).text = getString(R.string.make_it_short)
        findViewById<NeumorphButton>(R.id.nbtn_submit).shapeType = 0
        findViewById<NeumorphButton>(R.id.nbtn_submit).isEnabled = true
        findViewById<View>(R.id.tv_sh_no_data).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_sh_no_data).text = getString(R.string.no_data_sh_add_data)
        if (e != null) {
            UiUtils.reportError(
                this@LinkShrinknerActivity,
                "Null value from server",
                "user/tools/shortner/shortnerDashboard"
            )
            UiUtils.showSnackbar(
                findViewById(R.id.co_sh_root),
                getString(R.string.network_error)
            )
        } else {
            UiUtils.reportError(
                this@LinkShrinknerActivity, response.toString(), "user/tools/shortner/shortnerDashboard"
            )
            UiUtils.showSnackbar(
                findViewById(R.id.co_sh_root),
                getString(R.string.something_went_wrong)
            )
        }
    }

    /**
     * The button is reset and the event logged before the response code is checked, so every
     * outcome, including codes not listed below, leaves the button usable again.
     */
    override fun urlShortenedResponse(body: ResShorten) {
        findViewById<NeumorphButton>(R.id.nbtn_submit).text = getString(R.string.make_it_short)
        findViewById<NeumorphButton>(R.id.nbtn_submit).shapeType = 0
        findViewById<NeumorphButton>(R.id.nbtn_submit).isEnabled = true
        logEvent(AnalyticsEvent.URL_SHRINKENED)
        when (body.ressponseCode) {
            ResponseCodes.PATH_NOT_AVAILABLE -> {
                findViewById<EditText>(R.id.et_cust_path).error =
                    getString(R.string.this_path_is_not_available)
            }

            ResponseCodes.DESTINATION_NOT_SECURE -> {
                UiUtils.showSnackbar(
                    findViewById(R.id.co_sh_root),
                    "This webpage is not secure or not reachable, we do not allow insecure/broken links"
                )
                UiUtils.showToast(this, getString(R.string.report_from_feedback))
            }

            ResponseCodes.NO_BALANCE -> {
                UiUtils.showSnackbar(
                    findViewById(R.id.co_sh_root),
                    getString(R.string.no_balance)
                )
            }

            // Collapsing the sheet clears et_url, et_cust_path and the title through the sheet
            // callback; the dashboard refresh then adds the new link to the list and lowers the
            // balance.
            ResponseCodes.SUCCESS -> {
                isLinkCreated = true
                sheet.state = BottomSheetBehavior.STATE_COLLAPSED
                presenter.getDashboard(
                    user.token,
                    ReqShrinknerDashboard(user.uid, user.currentToken, 15),
                    aaid
                )
            }
        }
    }

    /**
     * Same reset and reporting as titleFetchFailed, except that a thrown error is reported under
     * the invalid_server_response text.
     */
    override fun urlShorteningFailed(response: a_2<ResShorten>, e: Throwable?) {
        sendCrash(e ?: Throwable("URL Shortening failed"))
        findViewById<NeumorphButton>(R.id.nbtn_submit).text = getString(R.string.make_it_short)
        findViewById<NeumorphButton>(R.id.nbtn_submit).shapeType = 0
        findViewById<NeumorphButton>(R.id.nbtn_submit).isEnabled = true
        findViewById<View>(R.id.tv_sh_no_data).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_sh_no_data).text = getString(R.string.no_data_sh_add_data)
        if (e != null) {
            UiUtils.reportError(
                this@LinkShrinknerActivity,
                getString(R.string.invalid_server_response),
                "user/tools/shortner/shortnerDashboard"
            )
            UiUtils.showSnackbar(
                findViewById(R.id.co_sh_root),
                getString(R.string.network_error)
            )
        } else {
            UiUtils.reportError(
                this@LinkShrinknerActivity, response.toString(), "user/tools/shortner/shortnerDashboard"
            )
            UiUtils.showSnackbar(
                findViewById(R.id.co_sh_root),
                getString(R.string.something_went_wrong)
            )
        }

    }

    /**
     * First step of the shorten flow, with checks in this order: balance, scheme prefixing,
     * c_2().b(url), empty text, then lpsf.in checks. Only when all of them pass does it expand the
     * sheet and ask for the page title. URL() inside the checks can throw MalformedURLException,
     * which the method declares instead of catching.
     */
    @Throws(MalformedURLException::class)
    override fun submitUrl(view: View) {
        var url = findViewById<EditText>(R.id.et_url).text.toString()
        findViewById<TextView>(R.id.tv_sh_full_dest_url).text = url
        hideKeyboard()
        if (balance > 0) {
            if (!url.lowercase()
                    .startsWith("http://") && !url.lowercase(Locale.getDefault())
                    .startsWith("https://") && url.contains(".") && !url.endsWith(".")
            ) {
                url = "http://$url"
                findViewById<EditText>(R.id.et_url).setText(url)
            }
            // Every branch below depends on c_2().b(url) returning true; a false result only shows
            // invalid_url.
            if (c_2().b(url)) {
                if (url.isEmpty()) {
                    UiUtils.showSnackbar(
                        findViewById(R.id.co_sh_root),
                        getString(R.string.url_cannot_be_empty)
                    )
                    return
                } else if (URL(url.lowercase(Locale.getDefault())).host == "lpsf.in") {
                    UiUtils.showSnackbar(
                        findViewById(R.id.co_sh_root),
                        getString(R.string.lpsf_shortening)
                    )
                    return
                } else if (url.lowercase(Locale.getDefault()).startsWith("http://lpsf.in") && url.length < 20) {
                    UiUtils.showSnackbar(
                        findViewById(R.id.co_sh_root),
                        getString(R.string.too_short_url)
                    )
                    return
                } else if (url.lowercase(Locale.getDefault())
                        .startsWith("https://lpsf.in") && url.length < 21
                ) {
                    UiUtils.showSnackbar(
                        findViewById(R.id.co_sh_root),
                        getString(R.string.too_short_url)
                    )
                    return
                }
                // Expanding the sheet runs the listener's EXPANDED branch, which shows v_shfocus
                // and puts focus on the custom path field.
                sheet.setState(BottomSheetBehavior.STATE_EXPANDED)
                FaviconLoader.load(
                    findViewById<NeumorphImageView>(R.id.niv_sitelogo), url, baseContext, true
                )
                findViewById<TextView>(R.id.tv_sh_full_dest_url).text = url
                findViewById<NeumorphButton>(R.id.nbtn_submit).isEnabled = false
                findViewById<NeumorphButton>(R.id.nbtn_submit).shapeType = 1
                findViewById<NeumorphButton>(R.id.nbtn_submit).text =
                    getString(R.string.validating_url)
                // The reply arrives in titleFetchedSuccessfully or titleFetchFailed; until then
                // nbtn_submit stays disabled, so shortenUrl cannot be sent for a URL whose title
                // has not loaded.
                presenter.loadTitle(user, url)
            } else {
                UiUtils.showSnackbar(
                    findViewById(R.id.co_sh_root),
                    getString(R.string.invalid_url)
                )
            }
        } else {
            UiUtils.showSnackbar(
                findViewById(R.id.co_sh_root),
                "You dont have enough credits to create a short link"
            )
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_shrinkner)
        // aaid is set before the first getDashboard call below, which passes it along.
        aaid = storedAAID

        // Initialize variables and UI elements
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.srl_shrink)
        UiUtils.setupRefreshLayout(swipeRefreshLayout)
        // The presenter must exist before any getDashboard, loadTitle or shortenUrl call; each
        // callback in this class is a reply to one of those calls.
        presenter = LinkShrinknerPresenterImpl(this, jsonPlaceHolder)
        // The sheet must exist before bottomsheetListener runs, because that method registers its
        // callback on this field.
        sheet = BottomSheetBehavior.from<View>(findViewById<NestedScrollView>(R.id.bsheet_shorten))
        bottomsheetListener()
        setupRewardedAd()
        setupBannerAd(getString(R.string.shrink_bottom_banner), findViewById<AdView>(R.id.av_sh_banner_bottom))
        user = userProps
        loadInterstitial(getString(R.string.shrink_interstitial))
        // The first dashboard load; its success handler sets balance and then calls
        // checkShortRequest, so a URL from the intent is submitted only after the balance is
        // known.
        presenter.getDashboard(user.token, ReqShrinknerDashboard(user.uid, user.currentToken, 15), aaid)

        // Set up listeners
        swipeRefreshLayout.setOnRefreshListener { presenter.getDashboard(user.token, ReqShrinknerDashboard(user.uid, user.currentToken, 15), aaid) }
        findViewById<NeumorphImageView>(R.id.niv_toolbar_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.shortener_title)
        // Sends the actual shorten request, using the URL submitUrl put into tv_sh_full_dest_url
        // and any custom path. An interstitial is shown first when the balance is divisible by 6
        // but not by 10: balances 6, 12 and 18 show it, while 30 and 60 do not.
        findViewById<NeumorphButton>(R.id.nbtn_submit).setOnClickListener {
            // Show an interstitial ad when the balance is a multiple of 6 but not of 10
            if (balance > 0) {
                if (0 == balance % 6 && 0 != balance % 10) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd!!.show(this)

                    } else {
                        UiUtils.showToast(
                            this, getString(R.string.ad_not_loaded_yet)
                        )
                    }
                }
                // Create url short
                val path =
                    findViewById<EditText>(R.id.et_cust_path).text.toString()
                val urll =
                    findViewById<TextView>(R.id.tv_sh_full_dest_url).text.toString()
                findViewById<NeumorphButton>(R.id.nbtn_submit).text =
                    getString(R.string.processing)
                findViewById<NeumorphButton>(R.id.nbtn_submit).shapeType = 1
                findViewById<NeumorphButton>(R.id.nbtn_submit).isEnabled = false
                // The button stays disabled with the processing label until urlShortenedResponse
                // or urlShorteningFailed restores it.
                presenter.shortenUrl(user, urll, path)
            } else {
                UiUtils.showToast(
                    this, getString(R.string.not_enough_credits)
                )
            }
        }

    }

    /**
     * The EXPANDED branch prepares the form, and the COLLAPSED branch resets et_url, et_cust_path,
     * the title and the destination text. Any code that collapses the sheet, such as onBackPressed
     * or a successful shorten, therefore also clears the form.
     */
    override fun bottomsheetListener() {
        sheet.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(
                bottomSheet: View, newState: Int
            ) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {}
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        findViewById<View>(R.id.v_shfocus).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.et_cust_path).requestFocus()
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        findViewById<View>(R.id.v_shfocus).visibility = View.GONE
                        findViewById<EditText>(R.id.et_url).setText("")
                        findViewById<EditText>(R.id.et_cust_path).setText("")
                        findViewById<TextView>(R.id.tv_sh_siteTitle).text = getString(R.string.loading)
                        findViewById<TextView>(R.id.tv_sh_full_dest_url).text = ""
                    }

                    BottomSheetBehavior.STATE_DRAGGING -> {}
                    BottomSheetBehavior.STATE_SETTLING -> {}
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    /**
     * Applies the server's answer to an activation toggle. Here i is the list position that the
     * details dialog passed to urlActivation. item.active is updated before the response code is
     * checked. The colour bar is repainted only if that row is currently on screen; otherwise
     * getChildAt returns null and the safe calls skip painting.
     */
    override fun UrlStatusUpdateSuccess(body: ResShortenActivation, i: Int) {
        val item: MyLinks = history.getItem(i)
        item.active = body.status
        val historyList = findViewById<PagingListView>(R.id.lv_links_history)
        // Children of the list are only the visible rows
        val view: View? = historyList.getChildAt(i - historyList.firstVisiblePosition)
        // For example, position 12 with firstVisiblePosition 10 gives child index 2; a position
        // that has scrolled off screen gives null, and no colour is set.
        val v_indctr: View? = view?.findViewById(R.id.v_indctr)
        when (body.responseCode) {
            ResponseCodes.SUCCESS -> {
                if (body.status) {
                    UiUtils.showSnackbar(
                        findViewById(R.id.co_sh_root), getString(R.string.url_activate_success)
                    )
                    v_indctr?.setBackgroundColor(getColor(R.color.healthy))
                } else {
                    v_indctr?.setBackgroundColor(getColor(R.color.warning))
                    UiUtils.showSnackbar(
                        findViewById(R.id.co_sh_root),
                        getString(R.string.url_deactivated)
                    )
                }
            }

            ResponseCodes.NOT_FOUND -> {
                UiUtils.showSnackbar(
                    findViewById(R.id.co_sh_root),
                    getString(R.string.url_not_found)
                )
            }

            ResponseCodes.NOT_AUTHORIZED -> {
                UiUtils.showSnackbar(
                    findViewById(R.id.co_sh_root),
                    getString(R.string.not_authorized)
                )
            }

            ResponseCodes.DEST_BLOCKED -> {
                UiUtils.showSnackbar(
                    findViewById(R.id.co_sh_root),
                    getString(R.string.url_blocked)
                )
            }
        }
    }

    /**
     * Unlike the other failure callbacks, this one also shows the no-data message over the list.
     */
    override fun UrlStatusChangeFailed(response: a_2<ResShortenActivation>, e: Throwable?) {
        sendCrash(e ?: Throwable("URL Status Change Failed"))
        findViewById<View>(R.id.tv_sh_no_data).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_sh_no_data).text = getString(R.string.no_data_sh_add_data)
        if (e != null) {
            UiUtils.reportError(
                this@LinkShrinknerActivity,
                "Null value from server",
                "user/tools/shortner/shortnerDashboard"
            )
            UiUtils.showSnackbar(
                findViewById(R.id.co_sh_root),
                getString(R.string.network_error)
            )
        } else {
            UiUtils.reportError(
                this@LinkShrinknerActivity, response.toString(), "user/tools/shortner/shortnerDashboard"
            )
            UiUtils.showSnackbar(
                findViewById(R.id.co_sh_root),
                getString(R.string.something_went_wrong)
            )
        }
    }

    override fun onStart() {
        super.onStart()
        logEvent(AnalyticsEvent.OPEN_SHRINKNER_ACTIVITY, java.util.ArrayList())
    }

    /**
     * Collapsing goes through the sheet callback and clears the form; only a back press while the
     * sheet is not expanded closes the screen.
     */
    override fun onBackPressed() {
        if (sheet.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheet.setState(BottomSheetBehavior.STATE_COLLAPSED)
        } else {
            finish()
        }

    }

    /**
     * A successful reward refetches the dashboard rather than changing balance locally.
     * NOT_AUTHORIZED signs the user out; any other code is ignored.
     */
    override fun rewardResponse(body: ResShortReward) {
        when (body.responseCode) {
            ResponseCodes.SUCCESS -> {
                UiUtils.showToast(this, getString(R.string.reward_credited))
                presenter.getDashboard(
                    user.token,
                    ReqShrinknerDashboard(user.uid, user.currentToken, 15),
                    aaid
                )
            }

            ResponseCodes.NOT_AUTHORIZED -> {
                signOut()
                UiUtils.showToast(this, getString(R.string.not_authorized))
            }
        }
    }

    override fun rewardFailed(response: a_2<ResShortReward>, e: Throwable?) {
        sendCrash(e ?: Throwable("Shrinkner Reward Failed"))
        if (e != null) {
            UiUtils.reportError(
                this@LinkShrinknerActivity,
                "Null value from server",
                "user/tools/shortner/shortnerDashboard"
            )
            UiUtils.showSnackbar(
                findViewById(R.id.co_sh_root),
                getString(R.string.network_error)
            )
        } else {
            UiUtils.reportError(
                this@LinkShrinknerActivity, response.toString(), "user/tools/shortner/shortnerDashboard"
            )
            UiUtils.showSnackbar(
                findViewById(R.id.co_sh_root),
                getString(R.string.something_went_wrong)
            )
        }
    }

    /**
     * Rebuilds the whole screen from one dashboard reply. It resets paging, replaces the adapter,
     * sets balance, total and the promo's visibility, then registers the paging, long-click and
     * click listeners. It ends by calling checkShortRequest, which is why that call is skipped
     * once isLinkCreated is true.
     */
    override fun dashboardFetchSuccessful(body: ResShrinknerDashboard) {
        page = 1
        history = LinksHistoryAdapter(this, body.myLinks)
        history.addMoreItems(body.myLinks)
        if (body.myLinks.isEmpty()) {
            findViewById<View>(R.id.tv_sh_no_data).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_sh_no_data).text = getString(R.string.no_data_sh_add_data)
        } else {
            findViewById<View>(R.id.tv_sh_no_data).visibility = View.GONE
        }
        history.notifyDataSetChanged()
        findViewById<PagingListView>(R.id.lv_links_history).setAdapter(history)
        // total must be set before the comparison below, which decides ismore.
        total = body.totalLinksCreated
        ismore = true
        // Example: the list reports 15 rows, the reply holds 15 links and total is 25, so 15 + 15
        // = 30 ≥ 25 and ismore becomes false; with total at 40 it stays true.
        if (findViewById<PagingListView>(R.id.lv_links_history).getCount() + body.myLinks.size >= total) ismore =
            false
        balance = body.balance
        findViewById<TextView>(R.id.tv_sh_balance).text = body.balance.toString()
        findViewById<TextView>(R.id.tv_total_shrinked).text = body.totalLinksCreated.toString()
        // The promo is hidden while lastBalanceAdded + 21600000 is greater than currentTime; for
        // example, with lastBalanceAdded at 1,000,000 and currentTime at 5,000,000, 22,600,000 >
        // 5,000,000, so it is hidden. Nothing here makes the promo visible again.
        if (body.lastBalanceAdded + 21600000L > body.currentTime) {
            findViewById<View>(R.id.tv_sh_promo).visibility = View.GONE
        }
        // Pro users see "∞" as their balance, but the balance field still holds body.balance, so
        // the submit checks use the number the server sent.
        if (body.pro && body.currentTime < body.proExpiry) {
            findViewById<View>(R.id.tv_sh_promo).visibility = View.GONE
            findViewById<TextView>(R.id.tv_sh_balance).text = "\u221e"
        }
        if (body.balance > 50) {
            findViewById<TextView>(R.id.tv_sh_promo).visibility = View.GONE
        }
        // The promo opens the rewarded ad; onRewardEarned then credits the account through
        // rewardResponse.
        findViewById<TextView>(R.id.tv_sh_promo).setOnClickListener { onWatchAdForCreditsClick(it) }
        findViewById<PagingListView>(R.id.lv_links_history).setHasMoreItems(ismore)
        if (body.myLinks.size >= 0 && ismore) {
            // Each request sends the current page and then increments it: the first scroll request
            // sends page 1 and leaves page at 2.
            findViewById<PagingListView>(R.id.lv_links_history).setPagingableListener {
                presenter.loadNextPage(
                    user.token,
                    ReqShorteningNextPage(user.uid, user.currentToken, page++, 15)
                )
            }
        }
        checkShortRequest()
        findViewById<PagingListView>(R.id.lv_links_history).setOnItemLongClickListener { parent: AdapterView<*>?, view: View, position: Int, id: Long ->
            onHistoryItemLongClick(
                parent,
                view,
                position,
                id
            )
        }
        // Opens a details dialog for the tapped row. It reads the link's data from history at the
        // same position, builds key/value rows, and adds browser, copy and share actions. When the
        // dialog closes, it sends urlActivation only if the details adapter's active flag no
        // longer matches the item's.
        findViewById<PagingListView>(R.id.lv_links_history).setOnItemClickListener { parent: AdapterView<*>?, view: View, position: Int, id: Long ->
            val dia_details = Dialog(this@LinkShrinknerActivity)
            UiUtils.setupDialog(dia_details)
            val view_det = LayoutInflater.from(baseContext)
                .inflate(R.layout.dialog_shorten_details, null, false)
            dia_details.setContentView(view_det)
            val lv_details = view_det.findViewById<ListView>(R.id.lv_sh_details)
            val niv_pfp = view_det.findViewById<ImageView>(R.id.niv_sh_sitelogo)
            view_det.findViewById<TextView>(R.id.tv_sh_lpsf_url).text =
                view.findViewById<TextView>(R.id.tv_shortened_url).text
            view_det.findViewById<TextView>(R.id.tv_sh_full_url).text =
                view.findViewById<TextView>(R.id.tv_full_url).text
            view_det.findViewById<ImageView>(R.id.iv_close_dlg)
                .setOnClickListener { v -> dia_details.dismiss() }
            niv_pfp.setImageDrawable(view.findViewById<ImageView>(R.id.iv_dest_favicon).drawable)
            val items = java.util.ArrayList<KeyValueItem>()
            // Comes from the adapter currently attached, which is the one this dashboard fetch
            // created.
            val item: MyLinks = history.getItem(position)
            // Date(long) reads createdOn and lastClick as milliseconds since the epoch; the ban
            // reason row is added only for banned links.
            items.add(
                KeyValueItem(
                    "Created On:", SimpleDateFormat("dd/MM/yyyy").format(
                        Date(item.createdOn)
                    )
                )
            )
            items.add(
                KeyValueItem(
                    "Short Path:", item._id
                )
            )
            if (item.banned) {
                items.add(
                    KeyValueItem(
                        "Ban Reason:", item.banReason
                    )
                )
            }
            items.add(
                KeyValueItem(
                    "Total Clicks:", item.clicks.toString()
                )
            )
            items.add(
                KeyValueItem(
                    "Last Click:", SimpleDateFormat("dd/MM/yyyy").format(
                        Date(item.lastClick)
                    )
                )
            )
            items.add(
                KeyValueItem(
                    "Status:", item.active.toString()
                )
            )
            lv_details.adapter = ShrinkedDetailsAdapter(this@LinkShrinknerActivity, items, item.active)
            // The package is read once when the dialog opens and shared by both the icon lookup
            // and the open action.
            val pkg = defaultBrowserPackage
            view_det.findViewById<ImageView>(R.id.niv_def_browser)
                .setImageDrawable(
                    presenter.getAppIconByPackageName(
                        pkg, packageManager, this@LinkShrinknerActivity
                    )
                )
            view_det.findViewById<ImageView>(R.id.niv_def_browser)
                .setOnClickListener { v -> openShortenedUrl(view, pkg) }
            view_det.findViewById<ImageView>(R.id.niv_copy_url)
                .setOnClickListener { v -> copyShortenedUrl(view) }
            view_det.findViewById<ImageView>(R.id.niv_share_url)
                .setOnClickListener { v -> shareShortenedUrl(view) }
            // The change is sent along with the list position, and UrlStatusUpdateSuccess uses
            // that position to update the same row. Closing the dialog without toggling sends
            // nothing.
            dia_details.setOnDismissListener { dialog: DialogInterface? ->
                if (item.active != (lv_details.adapter as ShrinkedDetailsAdapter).active) {
                    presenter.urlActivation(
                        user, ReqShortenActivation(
                            item._id, (lv_details.adapter as ShrinkedDetailsAdapter).active, user.currentToken, user.uid
                        ), position
                    )
                }
            }
            dia_details.show()
        }
    }

    /**
     * Opens the short URL through the ACTION_VIEW intent aimed at pkg, unless pkg is this app's
     * own package.
     */
    private fun openShortenedUrl(view: View, pkg: String?) {
        var browserIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(view.findViewById<TextView>(R.id.tv_shortened_url).text.toString())
        )
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        browserIntent.setPackage(pkg)
        // This app is the default browser, so open the link in its own browser screen
        if (pkg.equals(packageName)) {
            // This replacement intent carries neither the NEW_TASK flag nor the package set on the
            // first intent; it only holds the "url" extra for LPBrowserActivity.
            browserIntent = Intent(this, LPBrowserActivity::class.java)
            browserIntent.putExtra("url", view.findViewById<TextView>(R.id.tv_shortened_url).text.toString())
        }
        startActivity(browserIntent)
    }

    /**
     * Does the same as the long-press handler: it takes the text of tv_shortened_url from the
     * tapped row view.
     */
    private fun copyShortenedUrl(view: View) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(
            "LPSAFE", view.findViewById<TextView>(R.id.tv_shortened_url).text.toString()
        )
        clipboard.setPrimaryClip(clip)
        UiUtils.showToast(
            this,
            getString(
                R.string.x_copied_to_your_clipboard,
                view.findViewById<TextView>(R.id.tv_shortened_url).text.toString()
            )
        )
    }

    /**
     * The chooser lets the user pick any app that accepts text/plain, rather than sending the text
     * to a fixed package.
     */
    private fun shareShortenedUrl(view: View) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_shortened_link))
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            getString(
                R.string.share_shortened_link_body_x,
                view.findViewById<TextView>(R.id.tv_shortened_url).text.toString()
            )
        )
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)))
    }

    /**
     * Uses the same count + batch ≥ total test as the dashboard, so paging stops once the rows
     * reach total. For example, 30 rows plus a batch of 15 against a total of 40 gives 45 ≥ 40,
     * and onFinishLoading is told there is no more.
     */
    override fun pageReceived(body: ResShrinedPage) {
        if (findViewById<PagingListView>(R.id.lv_links_history).getCount() + body.myLinks.size >= total) ismore =
            false
        findViewById<PagingListView>(R.id.lv_links_history).onFinishLoading(ismore, body.myLinks)
    }

    /**
     * A failed page only reports the error; ismore and page are left as they were, so a later
     * scroll asks for the page after the one that failed.
     */
    override fun nextPageFailed(response: a_2<ResShrinedPage>, e: Throwable?) {
        sendCrash(e ?: Throwable("Next Page Failed"))
        if (e != null) {
            UiUtils.reportError(
                this@LinkShrinknerActivity,
                "Null value from server",
                "user/tools/shortner/shortnerDashboard"
            )
            UiUtils.showSnackbar(
                findViewById(R.id.co_sh_root),
                getString(R.string.network_error)
            )
        } else {
            UiUtils.reportError(
                this@LinkShrinknerActivity, response.toString(), "user/tools/shortner/shortnerDashboard"
            )
            UiUtils.showSnackbar(
                findViewById(R.id.co_sh_root),
                getString(R.string.something_went_wrong)
            )
        }
    }

    /**
     * A failed dashboard fetch leaves balance at its previous value, which is 0 on first load, so
     * submits are refused until a refresh succeeds.
     */
    override fun dashboardFetchFailed(response: a_2<ResShrinknerDashboard>, e: Throwable?) {
        sendCrash(e ?: Throwable("Shortening Dashboard Fetch Failed"))
        if (e != null) {
            UiUtils.reportError(
                this@LinkShrinknerActivity,
                "Null value from server",
                "user/tools/shortner/shortnerDashboard"
            )
            UiUtils.showSnackbar(
                findViewById(R.id.co_sh_root),
                getString(R.string.network_error)
            )
        } else {
            UiUtils.reportError(
                this@LinkShrinknerActivity, response.toString(), "user/tools/shortner/shortnerDashboard"
            )
            UiUtils.showSnackbar(
                findViewById(R.id.co_sh_root),
                getString(R.string.something_went_wrong)
            )
        }
    }

    /**
     * Drives the pull-to-refresh spinner from whatever loading state the View's caller reports, so
     * the spinner also shows during requests not started by a swipe.
     */
    override fun isLoading(loading: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.srl_shrink).isRefreshing = loading
    }

}
