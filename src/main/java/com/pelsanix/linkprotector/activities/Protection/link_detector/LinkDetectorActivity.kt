/*
 * Takes a link from the launching intent, follows its redirect chain through
 * LinkDetectorPresenter, has the final URL rated by a remote validation service, shows the verdict
 * in a step view and bottom sheet, and lets the user open the link in a browser. onCreate screens
 * the URI, sets up the layout and calls loadUrlFromIntent, which starts redirect loading; the
 * presenter answers through showDetails, which starts validation and detail lookups.
 * onSiteValidated and onSiteTitleReceived then paint the result through updateSecurityStatus and
 * may click the default-browser row themselves. The flags isAdult, isSafe, titleLoaded and
 * hasError are shared by these callbacks and decide that auto-open. canStartBrowser is raised in
 * onResume and cleared in onStop, so browsers are started only while the activity is in the
 * foreground.
 */
package com.pelsanix.linkprotector.activities.Protection.link_detector

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.shuhart.stepview.StepView
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.activities.Protection.lpbrowser.LPBrowserActivity
import com.pelsanix.linkprotector.activities.tools.url_shrinkner.LinkShrinknerActivity
import com.pelsanix.linkprotector.models.adapter.RedirectsLogoAdapter
import com.pelsanix.linkprotector.models.api.ResponseCodes
import com.pelsanix.linkprotector.models.api.favorits.add.ResAddToFavorites
import com.pelsanix.linkprotector.models.api.feedback.resFeedback
import com.pelsanix.linkprotector.models.api.googleapi.res.resGoogleAPI
import com.pelsanix.linkprotector.models.api.siteTitle.resSiteTitle
import com.pelsanix.linkprotector.models.api.validateURL.req.reqUrl
import com.pelsanix.linkprotector.models.api.validateURL.req.reqvalidateURL
import com.pelsanix.linkprotector.models.api.validateURL.req.reqvalidateURLGuest
import com.pelsanix.linkprotector.models.api.validateURL.res.ResponseSiteValidate
import com.pelsanix.linkprotector.models.detection.DetectionResult
import com.pelsanix.linkprotector.models.interfaces.AdapterClickListener
import com.pelsanix.linkprotector.models.interfaces.ShareInterface
import com.pelsanix.linkprotector.models.local.UserProps
import com.pelsanix.linkprotector.models.local.easyDialog.EasyDialog
import com.pelsanix.linkprotector.models.local.user.UserAddress

import java.net.URL
import java.util.Locale

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import l8.BaseActivity
import l9.AnalyticsEvent
import l9.ShareHelper
import n9.FaviconLoader
import o8.ActivityClickListener
import o8.BannerAdListener
import o8.DefaultBrowserClickListener
import o8.DialogClickListener
import o8.LinkDetectorPresenter
import o8.LinkDetectorView
import o8.OtherBrowserClickListener
import o8.SheetCallback
import q7.UiUtils
import soup.neumorphism.NeumorphImageView
import vb.a_2
import vb.q_2
import w4.f_2

/**
 * Screen that receives the presenter's callbacks as a LinkDetectorView and also handles adapter
 * clicks and share-sheet events; the presenter and most flags below are written by onCreate and
 * the callbacks and read back by later callbacks.
 */
@Suppress("DEPRECATION")
class LinkDetectorActivity : BaseActivity(), AdapterClickListener, ShareInterface, LinkDetectorView {
    /**
     * Set in showDetails; when true, the follow-up validateForUser/validateForGuest call is
     * skipped and a STOP rating shows the connection-failure text and icon instead of the insecure
     * text.
     */
    var hasConnectionError = false
    /**
     * Filled from the last redirect's rating in onSiteValidated, and only when that rating's age
     * is above zero.
     */
    var domainBornTime: Long = 0
    /**
     * True when the launch host matches the fixed host list in onCreate; the link is then passed
     * straight to a browser, the layout is never set, and browserSelected skips its step-view
     * update.
     */
    var handledExternally = false
    lateinit var behavior: BottomSheetBehavior<NestedScrollView>
    /**
     * Set from the title response and forced to true by showAdultWarning; blocks the auto-open and
     * triggers the birthdate checks in browserSelected.
     */
    var isAdult = false
    /**
     * titleLoaded and isSafe are both needed for the auto-open in onSiteValidated;
     * onSiteTitleReceived checks isSafe for the opposite order of arrival.
     */
    var titleLoaded = false
    var isSafe = false
    /**
     * hasError comes from showDetails; errorShown makes the error block of updateSecurityStatus
     * run once per screen.
     */
    var hasError = false
    lateinit var user: UserProps
    lateinit var share: ShareHelper
    lateinit var browserDialog: Dialog
    var errorShown = false
    lateinit var presenter: LinkDetectorPresenter
    /**
     * Normalised link set by loadUrlFromIntent; showDetails and the share handler parse it with
     * URL(url).
     */
    lateinit var url: String
    /**
     * Assigned in showDetails only when redirects were found; the safe-search, validation and
     * title callbacks write into it.
     */
    lateinit var detectionResult: DetectionResult

    companion object {
        /**
         * JvmField exposes this as a plain static field for Java callers.
         */
        @JvmField
        val DEFAULT_CODE = 0
    }

    /**
     * Set in onCreate and sent in both request builders and in DetectionResult.
     */
    var startTime: Long = 0
    var statusCode = 0
    /**
     * Filled by presenter.loadRedirects; entry 0 is the source link and the last entry the final
     * target. It is cleared before each load, so a retry starts empty.
     */
    val redirectsList = ArrayList<reqUrl>()
    /**
     * Lets onResume tell the first resume from later returns to the screen.
     */
    var firstResume: Boolean = true
    /**
     * Placeholder address until permission request 101 replaces it; its city and country go into
     * buildValidateRequest.
     */
    var address: UserAddress = UserAddress("unknown", "unknown", "unknown", "0", "0,0")
    var host = ""
    /**
     * Cleared in onCreate when the URI holds a quote, which sends the link to LPBrowserActivity
     * and skips the layout.
     */
    var validUrl = true
    /**
     * Allows one automatic retry in onSiteValidateFailure.
     */
    var retryAllowed = true
    /**
     * True from onResume to onStop; browserSelected starts activities only while it is set.
     */
    var canStartBrowser = true

    /**
     * Marks the page as not secure and records the negative safe-search result in detectionResult.
     */
    override fun onSafeSearchUnsafe(api: resGoogleAPI) {
        updateSecurityStatus(SecurityStatus.NOT_SECURE)
        detectionResult.setSafeSearchResult(false)
    }


    /**
     * Records a positive safe-search result; the on-screen status is left as it is.
     */
    override fun onSafeSearchSafe() {
        detectionResult.setSafeSearchResult(true)
    }

    /**
     * Opens url in packageName unless the age checks stop it. The own package is swapped for
     * LPBrowserActivity. A site flagged adult needs a stored birthdate: with none a dialog asks
     * the user to set it, and when the time since the birthdate is below a fixed millisecond
     * threshold a close-only warning is shown instead. Sites not flagged adult are opened at once.
     * The browser dialog is dismissed first so it is not left over the launched page.
     */
    override fun browserSelected(url: String, packageName: String) {
        if (::browserDialog.isInitialized) if (browserDialog.isShowing) browserDialog.dismiss()
        presenter
        val pm = packageManager
        // getApplicationInfo throws PackageManager.NameNotFoundException for a package that is not
        // installed; onCreate checks isPackageInstalled before calling with the default browser.
        val applicationLabel = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)) as String
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setPackage(packageName)
        // The in-app browser gets a new explicit intent with a url extra, so the flag and package
        // set above are dropped for this case.
        if (packageName == applicationContext.packageName) {
            intent = Intent(this, LPBrowserActivity::class.java)
            intent.putExtra("url", url)
        }
        // A birthdate of 0 counts as not set.
        if (getUserProps().birthdate == 0L && isAdult) {
            val dialog = EasyDialog(this)
            val content = dialog.showTvalDialog(
                getString(R.string.warning),
                getString(R.string.update_your_bdate_to_visit_this_site),
                R.drawable.ic_adult_warn,
                getString(R.string.update_now),
                getString(
                    R.string.cancel
                )
            )
            // ActivityClickListener code 1 lets the Yes button lead the user to update the
            // birthdate; DialogClickListener closes the dialog.
            content.btnYes.setOnClickListener(ActivityClickListener(this, 1))
            content.btnNo.setOnClickListener(DialogClickListener(content, 0))
            content.dialog.show()
        } else if (isAdult && System.currentTimeMillis() - getUserProps().birthdate < 568025136000L && getUserProps().birthdate > 0L) {
            val dialog = EasyDialog(this)
            val content = dialog.showTvalDialog(
                getString(R.string.warning),
                getString(R.string.under_age_warning),
                R.drawable.ic_adult_warn,
                getString(R.string.update_now),
                getString(
                    R.string.cancel
                )
            )
            // The under-age dialog keeps one button, relabelled Close.
            content.btnYes.visibility = View.GONE
            content.btnNo.text = getString(R.string.close)
            content.btnNo.setOnClickListener(DialogClickListener(content, 1))
            content.dialog.show()
        } else if ((isAdult && System.currentTimeMillis() - getUserProps().birthdate > 568025136000L) || !isAdult) {
            try {
                // Skipped once onStop has run, so a late callback does not pull a browser over
                // whatever the user moved to.
                if (canStartBrowser) startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // When the chosen browser cannot be resolved, the package is cleared so the system
                // picks any handler; adult sites are not retried this way.
                intent.setPackage(null)
                if (canStartBrowser && !isAdult) startActivity(intent)
            }
        }
        // On the external path setContentView is never called, so sv_progress exists only when
        // handledExternally is false.
        if (!handledExternally) {
            findViewById<StepView>(R.id.sv_progress).done(true)
        }
    }

    /**
     * Stops the spinner and paints icon, status text and step colours for SECURE, WARNING or
     * NOT_SECURE. WARNING and NOT_SECURE raise a toast naming the host when the activity is below
     * RESUMED, so a user who has left the screen still learns the outcome. The adult check and the
     * one-time error block run after the status, so their look replaces the status look.
     */
    fun updateSecurityStatus(status: SecurityStatus) {
        findViewById<SpinKitView>(R.id.spin_kit).visibility = View.GONE
        findViewById<TextView>(R.id.tv_target).text = getString(R.string.hosting_details)

        val isResumed = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        when (status) {
            SecurityStatus.SECURE -> {
                findViewById<TextView>(R.id.tv_status).text = getString(R.string.secure_site)
                // onCreate greys both browser icons with saturation 0; a SECURE verdict brings
                // back the default-browser icon's colour.
                findViewById<NeumorphImageView>(R.id.iv_default_browser).setColorFilter(
                    ColorMatrixColorFilter(
                        ColorMatrix().apply {
                            setSaturation(1f)
                        })
                )
                findViewById<ImageView>(R.id.iv_result).setImageDrawable(getDrawable(R.drawable.ic_secure))
                findViewById<StepView>(R.id.sv_progress).state.let {
                    it.f = ContextCompat.getColor(this, R.color.healthy)
                    it.a()
                }
                findViewById<StepView>(R.id.sv_progress).state.let {
                    it.c = ContextCompat.getColor(this, R.color.healthy)
                    it.a()
                }
                findViewById<StepView>(R.id.sv_progress).state.let {
                    it.l = ContextCompat.getColor(this, R.color.healthy_light)
                    it.a()
                }
            }
            SecurityStatus.WARNING -> {
                findViewById<ImageView>(R.id.iv_result).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_insecure))
                findViewById<StepView>(R.id.sv_progress).state.let {
                    it.f = ContextCompat.getColor(this, R.color.alert)
                    it.a()
                }
                findViewById<StepView>(R.id.sv_progress).state.let {
                    it.c = ContextCompat.getColor(this, R.color.alert)
                    it.a()
                }
                findViewById<StepView>(R.id.sv_progress).state.let {
                    it.l = ContextCompat.getColor(this, R.color.alert_light)
                    it.a()
                }
                if (!isResumed) {
                    Toast.makeText(baseContext, "$host is not secure", Toast.LENGTH_LONG).show()
                }
            }
            SecurityStatus.NOT_SECURE -> {
                // NOT_SECURE brings back the colour of the in-app safe-browser icon instead of the
                // default browser.
                findViewById<NeumorphImageView>(R.id.iv_lpsafe_browser).setColorFilter(
                    ColorMatrixColorFilter(
                        ColorMatrix().apply {
                            setSaturation(1f)
                        })
                )
                findViewById<ImageView>(R.id.iv_result).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_warning))
                findViewById<StepView>(R.id.sv_progress).state.let {
                    it.f = ContextCompat.getColor(this, R.color.warning)
                    it.a()
                }
                findViewById<StepView>(R.id.sv_progress).state.let {
                    it.c = ContextCompat.getColor(this, R.color.warning)
                    it.a()
                }
                findViewById<StepView>(R.id.sv_progress).state.let {
                    it.l = ContextCompat.getColor(this, R.color.warning_light)
                    it.a()
                }
                if (!isResumed) {
                    Toast.makeText(baseContext, "Probably $host is not secure", Toast.LENGTH_LONG).show()
                }
            }
        }
        // The adult look is applied when adult scanning is on or the user is a guest, after the
        // status colours so it wins.
        if (isAdult && (getIsAdultScanEnabled() || !isSignedIn())) {
            showAdultWarning()
        }
        // errorShown is set before the nested call so that call skips this block and the recursion
        // stops after one level. The generic failure text is then replaced for the listed HTTP
        // codes; e.g. 404 and 405 both show page-not-found, while 302 keeps the generic failure
        // message.
        if (hasError && !errorShown) {
            errorShown = true
            updateSecurityStatus(SecurityStatus.NOT_SECURE)
            findViewById<TextView>(R.id.tv_status).text = getString(R.string.failed_to_establish_connection)
            when (statusCode) {
                400 -> findViewById<TextView>(R.id.tv_status).text = getString(R.string.bad_request)
                401 -> findViewById<TextView>(R.id.tv_status).text = getString(R.string.not_authorized)
                408 -> findViewById<TextView>(R.id.tv_status).text = getString(R.string.request_timed_out)
                500 -> findViewById<TextView>(R.id.tv_status).text = getString(R.string.internal_server_error)
                403 -> findViewById<TextView>(R.id.tv_status).text = getString(R.string.forbidden)
                404 -> findViewById<TextView>(R.id.tv_status).text = getString(R.string.page_not_found)
                405 -> findViewById<TextView>(R.id.tv_status).text = getString(R.string.page_not_found)
            }
        }

    }

    /**
     * Switches icon, step colours and status text to the adult state; it does not touch the
     * spinner or browser icons.
     */
    fun showAdultWarning() {
        findViewById<ImageView>(R.id.iv_result).setImageResource(R.drawable.ic_adult_warn)
        findViewById<StepView>(R.id.sv_progress).state.let {
            it.l = ContextCompat.getColor(this, R.color.commonBlack)
            it.a()
        }
        findViewById<StepView>(R.id.sv_progress).state.let {
            it.f = ContextCompat.getColor(this, R.color.commonBlack)
            it.a()
        }
        findViewById<StepView>(R.id.sv_progress).state.c = ContextCompat.getColor(this, R.color.commonBlack)
        findViewById<StepView>(R.id.sv_progress).state.let {
            it.c = ContextCompat.getColor(this, R.color.commonBlack)
            it.a()
        }


        findViewById<TextView>(R.id.tv_status).text = getString(R.string.adult_site)
        // Setting isAdult here makes later updateSecurityStatus calls show the adult state again
        // for guests or with adult scanning on.
        isAdult = true


    }

    /**
     * Presenter callback when redirect loading ends. It stores the HTTP code and error flags,
     * starts the detail load in a coroutine and moves the step view to its second step. With
     * redirects found, e.g. [a, b, c], source is a and target c: the target is validated on the
     * signed-in or guest path, and the second validate call is skipped on connection error. With
     * none, the screen shows connection failure and hides the ad.
     */
    override fun showDetails(code: Int, errorFound: Boolean, connectionFailed: Boolean, elapsedTime: Long) {
        statusCode = code
        hasError = errorFound
        hasConnectionError = connectionFailed
        GlobalScope.launch {
            presenter.loadDetails(redirectsList)
        }
        findViewById<StepView>(R.id.sv_progress).go(1, true)
        findViewById<TextView>(R.id.tv_status).text = getString(R.string.scanning_urls)
        if ((redirectsList.size > 0)) {
            val targetUrl = redirectsList.last().full_url
            val sourceUrl = redirectsList[0].full_url
            if (isSignedIn()) {
                presenter.validateUrlForUser(targetUrl, getUserProps())
                if (!hasConnectionError) {
                    presenter.validateForUser(getUserProps(), getAaid(), "auto")
                }
            } else {
                // Guest validation passes fixed credential strings together with the target URL.
                presenter.validateUrlForGuest("YOUR_GUEST_API_KEY", "YOUR_GUEST_API_SECRET", targetUrl)
                if (!hasConnectionError) {
                    presenter.validateForGuest(getAaid(), "auto")
                }
            }

            // Built after the validation calls are made; the callbacks that write into
            // detectionResult expect this assignment to have run.
            detectionResult = DetectionResult(getDb(), startTime, sourceUrl, targetUrl, isSignedIn())
        } else {
            updateSecurityStatus(SecurityStatus.NOT_SECURE)
            System.out.println("-=-=-=>" + statusCode)
            findViewById<TextView>(R.id.tv_status).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_close_white, 0, 0, 0)
            findViewById<TextView>(R.id.tv_status).text = getString(R.string.failed_to_establish_connection)
            findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_target).text = getString(R.string.hosting_details)
            findViewById<ImageView>(R.id.iv_result).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_error_round))
            // With no redirects the redirect count is shown as 0.
            findViewById<TextView>(R.id.tv_redirects).text = getString(R.string.x_redirects, (0).toString())
            findViewById<AdView>(R.id.av_banner).visibility = View.GONE
            findViewById<TextView>(R.id.tv_ad_title).visibility = View.GONE
        }
        if ((redirectsList.size > 0)) {
            // The favicon is loaded for the final target, not the source.
            FaviconLoader.loadFavicon(findViewById(R.id.civ_favicon), redirectsList.last().full_url, baseContext)
        } else {
            // With no redirects every detail field gets its not-available text.
            findViewById<TextView>(R.id.tv_target).text = URL(url).host
            findViewById<ImageView>(R.id.civ_favicon).setImageResource(R.drawable.ic_error_round)
            findViewById<TextView>(R.id.tv_host_loc).text = getString(R.string.not_available_na)
            findViewById<TextView>(R.id.tv_sitetitle).text = getString(R.string.failed_to_get_title)
            findViewById<TextView>(R.id.tv_target).text = getString(R.string.results_not_available)
        }
    }

    /**
     * Handles the validation reply. Without response.b the screen shows connection failure.
     * Otherwise the local isAdult is copied into the result before it is stored in
     * detectionResult, and the share row appears. responseCode 200 fills the details and applies
     * the rating. Other codes mark the site not secure and pass the code and desc to
     * errorresponseManager.
     */
    @SuppressLint("SetTextI18n")
    override fun onSiteValidated(response: q_2<ResponseSiteValidate>) {
        System.out.println(response.c() + " " + response.a())
        if (response.b != null) {
            response.b!!.apply {
                this.result.setAdult(isAdult)
                detectionResult.setResponse(this)
            }

            findViewById<LinearLayout>(R.id.ll_share).visibility = View.VISIBLE
            if (response.b!!.responseCode == 200) {
                findViewById<StepView>(R.id.sv_progress).go(2, true)
                when (response.b!!.responseCode) {
                    200 -> {
                        with(findViewById<RecyclerView>(R.id.rv_redirects_list)) {
                            // The adapter shows the redirect entries returned by the service, laid
                            // out horizontally.
                            adapter = RedirectsLogoAdapter(baseContext, response.b!!.result.redirects)
                            layoutManager = LinearLayoutManager(this@LinkDetectorActivity, RecyclerView.HORIZONTAL, false)
                        }
                        // The count excludes the source link: 3 gathered URLs are shown as 2
                        // redirects.
                        val size = redirectsList.size - 1
                        findViewById<TextView>(R.id.tv_redirects).text = getString(R.string.x_redirects, size.toString())
                        // Looks up the service entry at the index of the last local URL, so the
                        // service's redirects list must be at least as long as redirectsList.
                        val currentUrlDetails = response.b!!.result.redirects[redirectsList.size - 1]
                        // An age of 0 or less is treated as unknown and shows the unknown-age
                        // text.
                        if (currentUrlDetails.finalRating.age > 0) {
                            domainBornTime = response.b!!.result.redirects.last().finalRating.born
                            findViewById<TextView>(R.id.tv_age).text = ((System.currentTimeMillis() - domainBornTime) / 86400000).toString()
                            findViewById<TextView>(R.id.tv_age).text = (currentUrlDetails.finalRating.age.toString()) + " " + getString(R.string.days_old)
                        } else {
                            findViewById<TextView>(R.id.tv_age).text = getString(R.string.unknown_age)
                        }
                        findViewById<TextView>(R.id.tv_host_loc).text = (currentUrlDetails.country + " (" + currentUrlDetails.ccode + ")")
                        // STOP, WARN and GO map to NOT_SECURE, WARNING and SECURE; any other value
                        // shows the fetch-failure text. Each branch sets its status text after
                        // updateSecurityStatus so it replaces the text set there.
                        if (currentUrlDetails.finalRating.result == "STOP") {
                            updateSecurityStatus(SecurityStatus.NOT_SECURE)
                            findViewById<TextView>(R.id.tv_status).text = getString(R.string.insecure_site)
                            if (hasConnectionError) {
                                findViewById<TextView>(R.id.tv_status).text = getString(R.string.failed_to_establish_connection)
                                findViewById<ImageView>(R.id.iv_result).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_error_round))
                            }
                        } else if (currentUrlDetails.finalRating.result == "WARN") {
                            updateSecurityStatus(SecurityStatus.WARNING)
                            findViewById<TextView>(R.id.tv_status).text = getString(R.string.warning_site)
                        } else if (currentUrlDetails.finalRating.result == "GO") {
                            updateSecurityStatus(SecurityStatus.SECURE)
                            isSafe = true
                            // When the title has already arrived and redirecting is on, a safe
                            // non-adult site opens in the default browser by clicking its row;
                            // otherwise onSiteTitleReceived does this when the title comes later.
                            if (getRedirect() && !isAdult && titleLoaded && isSafe) {
                                findViewById<LinearLayout>(R.id.ll_default).callOnClick()
                            } else {
                                if (!hasError && !isAdult) {
                                    // Without auto-open, a short ready toast is shown, but not
                                    // after an error or for adult sites.
                                    Toast.makeText(baseContext, getString(R.string.ready_to_go), Toast.LENGTH_SHORT).show()
                                }
                            }
                        } else {
                            findViewById<TextView>(R.id.tv_status).text = getString(R.string.failed_to_fetch_site_details)
                            updateSecurityStatus(SecurityStatus.NOT_SECURE)
                        }
                        val endTime = System.currentTimeMillis()
                        // ActivityClickListener code 2 handles the share row.
                        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener(ActivityClickListener(this, 2))
                    }
                }
            } else {
                updateSecurityStatus(SecurityStatus.NOT_SECURE)
                errorresponseManager(response.b!!.responseCode, response.b!!.desc)

            }
        } else {
            findViewById<TextView>(R.id.tv_status).text = resources.getString(R.string.failed_to_establish_connection)
            updateSecurityStatus(SecurityStatus.NOT_SECURE)
        }
    }

    /**
     * Reports the throwable and shows a retry toast. On the first failure the whole load is
     * restarted from the intent and the step view goes back to step 0; retryAllowed then blocks a
     * second restart, and later failures show the failure toast, icon and text. In both cases the
     * screen ends as NOT_SECURE with the connection-failure text.
     */
    override fun onSiteValidateFailure(call: a_2<ResponseSiteValidate>, t: Throwable?) {
        sendCrash(t)
        Toast.makeText(baseContext, "Retrying", Toast.LENGTH_SHORT).show()
        if (retryAllowed) {
            loadUrlFromIntent()
            retryAllowed = false
            findViewById<StepView>(R.id.sv_progress).go(0, true)
        } else {
            Toast.makeText(baseContext, resources.getString(R.string.failed_to_establish_connection), Toast.LENGTH_LONG).show()
            findViewById<TextView>(R.id.tv_status).text = resources.getString(R.string.failed_to_establish_connection)
            findViewById<ImageView>(R.id.iv_result).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_error_round))
            findViewById<SpinKitView>(R.id.spin_kit).visibility = View.GONE
        }
        updateSecurityStatus(SecurityStatus.NOT_SECURE)
        findViewById<TextView>(R.id.tv_status).text = getString(R.string.failed_to_establish_connection)
    }

    /**
     * When response.a() equals 200, takes title and adult flag from response.b, shows the title or
     * a failure text for an empty one, and applies the adult look when adult scanning is on or the
     * user is a guest. Any other value shows response.c() in a toast.
     */
    override fun onSiteTitleReceived(response: q_2<resSiteTitle>) {
        if (response.a() == 200) {
            response.b!!.apply {
                this@LinkDetectorActivity.isAdult = this.isAdult
                findViewById<TextView>(R.id.tv_sitetitle).text = this.title
                if (this.title.isEmpty()) {
                    findViewById<TextView>(R.id.tv_sitetitle).text = getString(R.string.failed_to_get_title)
                }
                titleLoaded = true
                if (isAdult && (getIsAdultScanEnabled() || !isSignedIn())) {
                    showAdultWarning()
                }
                // A GO rating that came before the title opens the default browser now, when
                // redirecting is enabled and the site is not adult.
                if (getRedirect() && isSafe && !isAdult) findViewById<LinearLayout>(R.id.ll_default).callOnClick()
                // Reads the title back from the view, so the failure text is stored when the title
                // was empty.
                detectionResult.setTitle(findViewById<TextView>(R.id.tv_sitetitle).text.toString())
            }
        } else {
            UiUtils.showToast(this, response.c())
        }
    }

    /**
     * Reports the throwable and shows the failed-title text; other fields are left as they are.
     */
    override fun onSiteTitleFailure(callCT: a_2<resSiteTitle>, t: Throwable?) {
        sendCrash(t)
        findViewById<TextView>(R.id.tv_sitetitle).text = getString(R.string.failed_to_get_title)
    }

    /**
     * A null throwable is replaced by a descriptive one for the crash report. With a throwable the
     * user sees the invalid-response dialog; without one the dialog shows the call's string form.
     */
    override fun onFalsePositiveResult(call: a_2<resFeedback>, t: Throwable?) {
        sendCrash(t ?: Throwable("Report False positive failed: link detector activity"))
        if (t != null) {
            UiUtils.showErrorDialog(this, getString(R.string.invalid_server_response), "user/tools/shortner/shortnerDashboard")
            UiUtils.showToast(this, getString(R.string.failed_to_report_url))
        } else {
            UiUtils.showErrorDialog(this, call.toString(), "user/tools/shortner/shortnerDashboard")
            UiUtils.showToast(this, getString(R.string.something_went_wrong))
        }
    }

    override fun onFalsePositiveSubmitted(feedback: resFeedback) {
        UiUtils.showToast(this, getString(R.string.url_submitted_false_positive))
    }

    /**
     * Only SUCCESS, NOT_AUTHORIZED and ALREADY_PRESENT show a toast; other codes show nothing.
     */
    override fun onAddToFavoritesResponse(favorites: ResAddToFavorites) {
        when (favorites.responseCode) {
            ResponseCodes.SUCCESS -> UiUtils.showToast(this, getString(R.string.url_added_to_fav))
            ResponseCodes.NOT_AUTHORIZED -> UiUtils.showToast(this, getString(R.string.not_authorized))
            ResponseCodes.ALREADY_PRESENT -> UiUtils.showToast(this, getString(R.string.url_is_already_present_in_fav))
        }
    }

    /**
     * Same reporting pattern as onFalsePositiveResult, with favorites messages.
     */
    override fun onAddToFavoritesFailure(call: a_2<ResAddToFavorites>, t: Throwable?) {
        sendCrash(t ?: Throwable("Add to favorite failed: LinkDetectorActivity"))
        if (t != null) {
            UiUtils.showErrorDialog(this, getString(R.string.invalid_server_response), "user/tools/shortner/shortnerDashboard")
            UiUtils.showToast(this, getString(R.string.failed_to_add_to_fav))
        } else {
            UiUtils.showErrorDialog(this, call.toString(), "user/tools/shortner/shortnerDashboard")
            UiUtils.showToast(this, getString(R.string.something_went_wrong))
        }
    }


    /**
     * Builds the signed-in request from the stored token and uid, the current redirectsList, zero
     * coordinates, the address's city and country, startTime and the constant 26. Because it reads
     * the shared list, it sends whatever redirects have been gathered when it is called.
     */
    override fun buildValidateRequest(): reqvalidateURL {
        val currentTime = System.currentTimeMillis()
        return reqvalidateURL(getUserProps().currentToken, redirectsList, getUserProps().uid, 0.0, 0.0, address.city, startTime, address.country, 26)
    }

    /**
     * Guest form of the request: redirectsList, startTime and the same constant.
     */
    override fun buildGuestRequest(): reqvalidateURLGuest {
        return reqvalidateURLGuest(redirectsList, startTime, 26)
    }

    fun loadUrlFromIntent() {
        if (intent.data == null) {
            finish()
        }
        presenter

        val dataUri = intent.data
        var uri = intent.data.toString()
        if (uri.isNotEmpty()) {
            if (!uri.contains("://")) uri = "http://$uri"
            else if (!uri.contains("http://") && !uri.contains("https://")) {
                println(uri)
                UiUtils.showToast(this, resources.getString(R.string.protocol_not_supported))
            }
            try {
                // a url without any dot cannot be valid
                var count = 0
                for (i in 0..uri.length - 1) if (uri.get(i).equals('.')) count++
                println("uRLURL " + dataUri)
                if (count == 0) UiUtils.showToast(this, resources.getString(R.string.invalid_url))
                println("urlurlurl" + uri)
            } catch (e: Exception) {
                UiUtils.showToast(this, getString(R.string.invalid_url))
            }
        }
        val datauri = Uri.parse(uri)
        // Uri.host is null for URIs without an authority, and the !! then throws.
        host = datauri.host!!
        url = datauri.toString()
        try {
            // Failures in this call are ignored so they cannot stop the scan.
            f_2.a().b("URL", url)
        } catch (e: Exception) {
        }
        if (!URLUtil.isValidUrl(url)) url = "http://$url"
        // Clearing first stops a retry from adding a second copy of the chain to the old entries.
        redirectsList.clear()
        presenter.loadRedirects(url, redirectsList)
        findViewById<LinearLayout>(R.id.ll_lpsafe_browser).setOnClickListener(ActivityClickListener(this, 0))
        // The holder lets DefaultBrowserClickListener read the package chosen here; it stays empty
        // when the default browser package is not installed.
        val defaultBrowser = Ref.ObjectRef<String>()
        defaultBrowser.element = ""
        if (isPackageInstalled(getDefaultBrowserPackage()!!)) {
            defaultBrowser.element = getDefaultBrowserPackage()!!
            findViewById<NeumorphImageView>(R.id.iv_default_browser).setImageDrawable(presenter.loadBrowserIcon(defaultBrowser.element, packageManager, this))
        } else {
            defaultBrowser.element = ""
            findViewById<NeumorphImageView>(R.id.iv_default_browser).setImageDrawable(presenter.loadBrowserIcon(defaultBrowser.element, packageManager, this))
        }
        findViewById<LinearLayout>(R.id.ll_default).setOnClickListener((DefaultBrowserClickListener(defaultBrowser, this)))
        // A generic http VIEW intent is given to the other-browser listener.
        val actionIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"))
        findViewById<LinearLayout>(R.id.ll_other_browser).setOnClickListener((OtherBrowserClickListener(this, actionIntent)))
    }

    /**
     * Closes this screen on back instead of returning to an earlier state.
     */
    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    /**
     * Stops at once for a fixed change-browser link. Otherwise it sets the database, toolbar,
     * presenter and share helper, then screens the URI. Quotes send the raw link to
     * LPBrowserActivity. Hosts on the fixed list are handed to a browser without a layout. All
     * other links get the layout, step labels, bottom sheet, banner and a call to
     * loadUrlFromIntent. intent.data must be present: the !! throws otherwise.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAaid(getStoredAAID())
        if (intent.data!!.toString() == "https://vendor.example/changebrowser") finish()
        else {
            startTime = System.currentTimeMillis()

            setDb(getLocalDatabase(applicationContext))

            setToolbarColor(R.color.transparent)

            // The presenter must exist before browserSelected or loadUrlFromIntent run, as both
            // call into it.
            presenter = LinkDetectorPresenter(this, getJsonPlaceHolder())
            val startTime = System.currentTimeMillis()
            share = ShareHelper(this, true, this)
            var uri: Uri = intent.data!!
            if (uri.toString() == "http://vendor.example/changebrowser") {
                finish()
            }
            val url = uri.toString()
            // A quote in the link makes it be opened in the in-app browser, and validUrl = false
            // sends the code below to its final finish branch.
            if (url.contains("'") || url.contains("\"")) {
                validUrl = false
                Toast.makeText(this, getString(R.string.url_not_valid_trying_to_open_in_lpsafe), Toast.LENGTH_LONG).show()
                finish()
                val forceIntent = Intent(this, LPBrowserActivity::class.java)
                forceIntent.putExtra("url", url)
                if (canStartBrowser) startActivity(forceIntent)
            }
            val targetHost = uri.host
            // Matches the lowercased host against exact names, a subdomain suffix and substring
            // checks; a null host never matches.
            handledExternally =
                (targetHost != null &&
                        (targetHost.toLowerCase(Locale.getDefault()).contains("CeZXEV3") ||
                                targetHost.lowercase().contains("CeZXEV3") ||
                                targetHost.lowercase() == "adclick.g.doubleclick.com" ||
                                targetHost.lowercase() == "doubleclick.com" ||
                                targetHost.lowercase().endsWith(".doubleclick.com") ||
                                targetHost.lowercase().contains("CeZXEV3") ||
                                targetHost.lowercase() == "www.vendor.example" ||
                                targetHost.lowercase() == "api.vendor.example" ||
                                targetHost.lowercase() == "vendor.example")
                        )
            // The link goes to the default browser when it is installed, else to the first
            // activity that answers a VIEW intent, else to the own package, which browserSelected
            // turns into LPBrowserActivity.
            if (handledExternally) {

                // A link starting with the malformed "https:/channel/" prefix is rewritten to a
                // full channel URL before it is opened.
                if (uri.toString().startsWith("https:/channel/")) uri = Uri.parse(uri.toString().replace("https:/channel/", "https://www.youtube.com/channel/"))
                if (isPackageInstalled(getDefaultBrowserPackage()!!)) {
                    browserSelected(uri.toString(), getDefaultBrowserPackage()!!)
                } else {
                    val otherBrowserIntent = Intent(Intent.ACTION_VIEW, uri)
                    val browsersList = packageManager.queryIntentActivities(otherBrowserIntent, PackageManager.MATCH_DEFAULT_ONLY)
                    if (browsersList.size > 0) browserSelected(uri.toString(), browsersList[0].activityInfo.packageName)
                    else browserSelected(uri.toString(), applicationContext.packageName)
                }
                finish()
                finish()
            }
            user = getUserProps()
            if (handledExternally && validUrl) {
                finish()
            } else if (!handledExternally && validUrl) {
                // Only here is the layout set; both browser icons start grey and
                // updateSecurityStatus brings their colour back.
                setContentView(R.layout.activity_link_detector)
                findViewById<NeumorphImageView>(R.id.iv_default_browser).setColorFilter(ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }))
                findViewById<NeumorphImageView>(R.id.iv_lpsafe_browser).setColorFilter(ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }))
                // The three step labels match the step indexes 0, 1 and 2 used by go() in the
                // callbacks.
                val items = ArrayList<String>()
                items.add(getString(R.string.finding_redirects))
                items.add(getString(R.string.scan_urls))
                items.add(getString(R.string.result))
                findViewById<StepView>(R.id.sv_progress).state.let {
                    it.a = items
                    it.a()
                }

                behavior = BottomSheetBehavior.from(findViewById<NestedScrollView>(R.id.bsheet_detection))
                behavior.j(true)
                findViewById<AdView>(R.id.av_banner).setAdListener(BannerAdListener(this))
                // Adding to favorites needs a user token, so the icon is hidden for guests.
                if (isSignedIn()) {
                    findViewById<ImageView>(R.id.iv_add_to_fav_detector).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_add_to_fav_detector).visibility = View.GONE
                }
                behavior.addBottomSheetCallback(SheetCallback(this))
                behavior.l(3)
                setupBannerAd(getString(R.string.detector_banner_ad), findViewById(R.id.av_banner))
                // Runs last because it sets click listeners on views from the layout just set.
                loadUrlFromIntent()
            } else {
                try {
                    finish()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Code 101 sets the address from location when permission is held, or the placeholder
     * otherwise, then sends the validate call on the signed-in or guest path. Code 123 opens the
     * share sheet with the status text and link, passing whether storage-style permission was
     * granted as the first result.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 101) {
            if (!locationPermission()) {
                address = UserAddress("unknown", "unknown", "unknown", "0", "0,0")
            } else {
                address = getAddress(0.00, 0.00)
            }
            // if signed in sending user token request
            if (isSignedIn()) {
                presenter.validateForUser(getUserProps(), getAaid(), "auto")
            }
            // otherwise sending Guest credentials
            else {
                presenter.validateForGuest(getAaid(), "auto")
            }
            println()
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
        if (requestCode == 123) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // grantResults can be empty when the request is cancelled, which counts as denied.
                share.openShare(findViewById<NestedScrollView>(R.id.bsheet_detection), true, this, findViewById<TextView>(R.id.tv_status).text.toString(), URL(url))
            } else {
                share.openShare(findViewById<NestedScrollView>(R.id.bsheet_detection), false, this, findViewById<TextView>(R.id.tv_status).text.toString(), URL(url))
            }
        }
    }

    /**
     * Logs a URL-validation event each time the screen starts.
     */
    override fun onStart() {
        super.onStart()
        logEvent(AnalyticsEvent.DT_URL_VALIDATION)
    }

    /**
     * The share row and ad return only on later resumes, after the user comes back; the first
     * resume leaves them for the result callbacks.
     */
    override fun onResume() {
        super.onResume()
        if (!firstResume) shareLayout(View.VISIBLE)
        firstResume = false
        canStartBrowser = true
    }

    /**
     * ShareInterface name callbacks need no action on this screen.
     */
    override fun onNameSelected(name: String) {

    }

    override fun onNameChanged(name: String) {

    }

    /**
     * Adds the source link (entry 0) and its host to favorites, so redirectsList must be
     * non-empty.
     */
    override fun addToFav(view: View) {
        presenter.addToFavorites(user, localClassName, redirectsList[0].full_url, URL(redirectsList[0].full_url).host)
        UiUtils.showToast(this, getString(R.string.quickly_adding_to_favorites))
    }

    /**
     * Opens the shortener with the source link, not the final target.
     */
    override fun shrink(view: View) {
        val shorten = Intent(this, LinkShrinknerActivity::class.java)
        shorten.putExtra("url_shortening_request", redirectsList[0].full_url)
        startActivity(shorten)
        logEvent(AnalyticsEvent.SHRINK_OPEN_DT)
    }

    /**
     * Reports the source link as a false positive; the result comes back through
     * onFalsePositiveSubmitted or onFalsePositiveResult.
     */
    fun reportFalsePositive(view: View) {
        presenter.reportFalsePositive(
                user,
                redirectsList[0].full_url
        )
        UiUtils.showToast(this, getString(R.string.reporting_this_url_as_false_positive))
    }

    /**
     * Shows or hides ad, ad title and share row together; hiding them brings up the loading
     * placeholder, and any other value hides it.
     */
    override fun shareLayout(visibility: Int) {
        findViewById<AdView>(R.id.av_banner).visibility = visibility
        findViewById<TextView>(R.id.tv_ad_title).visibility = visibility
        findViewById<LinearLayout>(R.id.ll_share).visibility = visibility
        if (visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.tv_loading_ad).visibility = View.VISIBLE
        } else findViewById<LinearLayout>(R.id.tv_loading_ad).visibility = View.GONE
    }

    /**
     * From here until onResume, browserSelected no longer starts activities.
     */
    override fun onStop() {
        super.onStop()
        canStartBrowser = false
    }
}
