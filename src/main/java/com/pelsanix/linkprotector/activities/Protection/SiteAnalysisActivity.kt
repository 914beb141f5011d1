/*
 * Shows the safety analysis of one link and lets the user open it in a browser. The link comes
 * from the launching intent, is normalized in startAnalysis and passed to UrlCheckTask, and the
 * urlChain list is later sent by validateUrl to the validation service. The reply drives
 * updateResultView, the redirects list and analytics events. Within this class, validateUrl is
 * called only from onRequestPermissionsResult, so validation follows a permission answer other
 * than the share request (123). browserSelected puts the final launch behind an optional age
 * check, and the isVisible, adsPending and firstResume flags tie the lifecycle callbacks to what
 * may be launched or shown.
 */
package com.pelsanix.linkprotector.activities.Protection

import a0.a0_2
import a0.b
import a0.d

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdView
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.activities.Protection.lpbrowser.LPBrowserActivity
import com.pelsanix.linkprotector.activities.UserActivities.settings.SettingsActivity
import com.pelsanix.linkprotector.models.adapter.RedirectsAdapter
import com.pelsanix.linkprotector.models.api.feedback.reqFeedback
import com.pelsanix.linkprotector.models.api.validateURL.req.reqUrl
import com.pelsanix.linkprotector.models.api.validateURL.req.reqvalidateURL
import com.pelsanix.linkprotector.models.api.validateURL.res.ResponseSiteValidate
import com.pelsanix.linkprotector.models.interfaces.AdapterClickListener
import com.pelsanix.linkprotector.models.interfaces.ShareInterface
import com.pelsanix.linkprotector.models.local.UserProps
import com.pelsanix.linkprotector.models.local.easyDialog.EasyDialog
import com.pelsanix.linkprotector.models.local.easyDialog.TVal
import com.pelsanix.linkprotector.models.local.user.UserAddress
import com.pelsanix.linkprotector.models.mixpanel.MixPanelEventProps

import core.app.main.ui.BaseActivity
import core.app.main.ui.tasks.FetchTransactionCallback
import core.app.main.ui.tasks.SafeBrowseClickListener
import core.app.main.ui.tasks.UrlCheckTask
import core.app.main.util.Analytics
import core.app.main.util.Helper
import core.app.main.util.ShareHelper

import java.net.URL
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.json.JSONObject

class SiteAnalysisActivity : BaseActivity(), AdapterClickListener, ShareInterface {
    companion object{
        const val DEFAULT_CODE= 0
    }

    lateinit var url: String
    /**
     * Taken in onCreate and used as the zero point for the "Duration (Sec)" analytics values in
     * both the response and failure paths.
     */
    var startTime: Long = 0
    var redirectTime: Long = 0
    /**
     * Stamped at the start of validateUrl so "Detection Duration" measures only the server round
     * trip and the handling after it.
     */
    var detectionStartTime = 0L
    var siteValidateResponse: ResponseSiteValidate? = null
    var domainBirthTime:Long = 0
    /**
     * Set when the service replies without a body; after that, updateResultView shows the host
     * from url instead of reading urlChain, and onFailure skips its retry dialog.
     */
    var isInvalidResponse = false
    var transactionId :String? = null
    lateinit var user: UserProps
    var responseCode = 0
    var adultCheckEnabled = false
    lateinit var share: ShareHelper
    var autoRedirect = false
    var isSafeResult = false
    /**
     * The chain of URLs sent to the validation service; its size minus one is shown as the
     * redirect count, and its last entry supplies the domain, protocol and favicon.
     */
    val urlChain = ArrayList<reqUrl>()
    /**
     * Placeholder location used until something replaces it; onRequestPermissionsResult resets it
     * to these same values when location permission is refused.
     */
    var userAddress : UserAddress = UserAddress("unknown","unknown","unknown","0","0,0")
    /**
     * Cleared in onStop and set again in onResume, so browserSelected cannot start an activity
     * while the screen is stopped.
     */
    private var isVisible=true
    var firstResume=true
    /**
     * Blocks shareLayout until onCreate clears it, so lifecycle calls before the layout is ready
     * do not touch the ad or share views.
     */
    var adsPending=true
    /**
     * Builds a VIEW intent pinned to the chosen browser package; if that package is this app, the
     * intent is swapped for the in-app browser with the link in the "url" extra, which also drops
     * the new-task flag and the package pin.
     */
    override fun browserSelected(url: String, packageName: String) {
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setPackage(packageName)
        if (packageName == applicationContext.packageName){
            intent = Intent(this, LPBrowserActivity::class.java)
            intent.putExtra("url",url)
        }

        // With the adult check on and no birthdate stored (0), the user is sent to update it
        // instead of opening the site.
        if(getUserProps().birthdate==0L && adultCheckEnabled){
            val tVal = EasyDialog(this).showTvalDialog(getString(R.string.warning),getString(R.string.update_your_bdate_to_visit_this_site),R.drawable.ic_adult_warn,getString(R.string.update_now),getString(R.string.cancel))
            tVal.btnYes.setOnClickListener(DialogClickListener(0,this))
            tVal.btnNo.setOnClickListener(DialogClickListener(1,tVal))
            tVal.dialog.show()
            return
        }
        // 568025136000 ms is about 18 years
        if(adultCheckEnabled && System.currentTimeMillis()-getUserProps().birthdate<568025136000L && getUserProps().birthdate>0L ){
            val tVal = EasyDialog(this).showTvalDialog(getString(R.string.warning),getString(R.string.under_age_warning),R.drawable.ic_adult_warn,getString(R.string.update_now),getString(R.string.cancel))
            tVal.btnYes.visibility=View.GONE
            tVal.btnNo.text=getString(R.string.close)
            tVal.btnNo.setOnClickListener(DialogClickListener(2,tVal))
            tVal.dialog.show()
            return
        }
        else if((adultCheckEnabled && System.currentTimeMillis()-getUserProps().birthdate>568025136000L) || !adultCheckEnabled) {
            try {
                // isVisible is cleared in onStop, so nothing is launched while the screen is
                // stopped. The launch is only reached once the age checks above pass.
                if (isVisible)
                    startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Clearing the package lets the system pick any app that handles the VIEW intent
                // when the pinned browser is missing; the visibility check is repeated for this
                // second launch.
                intent.setPackage(null)
                if (isVisible)
                    startActivity(intent)
            }
        }
    }
    /**
     * Handles the age dialog buttons; the owner's type must match the mode, an activity for 0 and
     * a TVal for 1 and 2, or the cast throws.
     */
    private class DialogClickListener(private val mode: Int, private val owner: Any): View.OnClickListener{
        override fun onClick(v: View) {
            when(mode){
                0->{
                    (owner as SiteAnalysisActivity).startActivity(Intent(owner,SettingsActivity::class.java))
                }
                1->{
                    (owner as TVal).dialog.dismiss()
                }
                2->{
                    (owner as TVal).dialog.dismiss()
                }
            }
        }
    }

    /**
     * Sends the URL chain with the user's tokens, uid, city and country, a timestamp and zero
     * coordinates, then fills the result screen from the reply.
     */
    fun validateUrl() {
        Log.i("URL_PASS", url)
        detectionStartTime = System.currentTimeMillis()
        val params= reqvalidateURL(getUserProps().currentToken,
            urlChain,
            getUserProps().uid,
            0.0,
            0.0,
            userAddress.city,
            System.currentTimeMillis(),
            userAddress.country,
            21
        )
        val service= jsonPlaceHolder
        service.validateUrl(user.token,params).U(object : d<ResponseSiteValidate> {
            override fun onResponse(
                call: b<ResponseSiteValidate>,
                response: a0_2<ResponseSiteValidate>
            ) {
                // The loading dialog is closed before any branch so it never stays over an error
                // or a result.
                dismissLoading()
                val resp= response.b
                // A reply with no body is treated like a server error: code 500 is recorded, the
                // invalid flag is set and the red result is shown.
                if (resp == null){
                    responseCode = 500
                    isInvalidResponse = true
                    findViewById<TextView>(R.id.tv_site_title).text = getString(R.string.failed_to_establish_connection)
                    findViewById<TextView>(R.id.tv_result).text = getString(R.string.failed_to_establish_connection)
                    updateResultView(1)
                    return
                }
                siteValidateResponse= resp
                if( siteValidateResponse!!.responseCode== 200) {
                     // The last redirect is the final destination, so its country, protocol and
                     // rating describe the site; an empty redirects list would make this index -1.
                     val mainDomain= siteValidateResponse!!.result.redirects
                         [siteValidateResponse!!.result.redirects.size-1]

                    findViewById<TextView>(R.id.tv_redirect_count).text = (urlChain.size-1).toString()
                    findViewById<TextView>(R.id.tv_protocol).text = URL(mainDomain.full_url).protocol
                    findViewById<TextView>(R.id.tv_host_location).text = "${mainDomain.country}(${mainDomain.ccode})"

                    setupBannerAd(resources.getString(R.string.analyzer_banner_ad),findViewById<AdView>(R.id.av_analyzer))
                    findViewById<AdView>(R.id.av_analyzer).visibility = View.VISIBLE
                    domainBirthTime= siteValidateResponse!!.result.redirects[siteValidateResponse!!.result.redirects.size-1].finalRating.born
                    if(domainBirthTime>0){
                        // Age in whole days; for example a domain born 864000000 ms ago gives
                        // 864000000 / 86400000 = 10. A birth time of 0 or below leaves the field
                        // unchanged.
                        findViewById<TextView>(R.id.tv_age).text=((System.currentTimeMillis()- domainBirthTime) /(1000*60*60*24)).toString()
                    }

                    val srcAnalysisRVAdapter= RedirectsAdapter(baseContext,siteValidateResponse!!.result.redirects)

                    // STOP and any unknown rating both show the red result; WARN is yellow and GO
                    // is green.
                    if(mainDomain.finalRating.result!= "STOP")
                        when{
                            mainDomain.finalRating.result== "WARN"->{updateResultView(2)}
                            mainDomain.finalRating.result== "GO"->{
                                updateResultView(3)
                                isSafeResult = true
                                // On a GO verdict with both auto-redirect flags set, clicking the
                                // browser row opens the site with no user tap.
                                if(autoRedirect && redirect)
                                    findViewById<LinearLayout>(R.id.ll_chrome).callOnClick()
                            }
                            else->{updateResultView(1)}
                        }
                    else
                        updateResultView(1)
                    findViewById<RecyclerView>(R.id.rv_redirects).layoutManager = LinearLayoutManager(baseContext,LinearLayoutManager.VERTICAL,false)
                    findViewById<RecyclerView>(R.id.rv_redirects).adapter= srcAnalysisRVAdapter

                    // This uses the activity's responseCode field, not the server's code; a
                    // matching HTTP code replaces the verdict text with an error label, and 0 or
                    // any other code leaves the verdict as it is.
                    when (responseCode) {
                        400 -> findViewById<TextView>(R.id.tv_result).text =
                            getString(R.string.bad_request)
                        401 -> findViewById<TextView>(R.id.tv_result).text =
                            getString(R.string.not_authorized)
                        403 -> findViewById<TextView>(R.id.tv_result).text =
                            getString(R.string.forbidden)
                        404 -> findViewById<TextView>(R.id.tv_result).text =
                            getString(R.string.page_not_found)
                        405 -> findViewById<TextView>(R.id.tv_result).text =
                            getString(R.string.page_not_found)
                        500 -> findViewById<TextView>(R.id.tv_result).text =
                            getString(R.string.internal_server_error)
                        408 -> findViewById<TextView>(R.id.tv_result).text =
                            getString(R.string.request_timed_out)
                    }
                    val props= arrayListOf(MixPanelEventProps("Report message", mainDomain.finalRating.result),
                        MixPanelEventProps("url", getSiteUrl()),
                        MixPanelEventProps("isInvlalidResponse", isInvalidResponse.toString()),
                        MixPanelEventProps("Redirect Duration",
                            TimeUnit.MILLISECONDS.toSeconds(redirectTime - startTime)
                                .toString()),
                        MixPanelEventProps("Detection Duration",
                            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - detectionStartTime)
                                .toString()),
                        MixPanelEventProps("Duration (Sec)",
                            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime)
                                .toString()),
                        MixPanelEventProps("Response Code", responseCode.toString()))

                    val eventProps = JSONObject()
                    // Each title becomes a JSON key, so a repeated title would keep only its last
                    // value.
                    for (index in 0 until props.size) {
                        eventProps.put(props[index].title, props[index].value)
                    }
                    // A missing analytics instance throws on the !! and is caught here, so
                    // reporting failures never interrupt the result screen.
                    try {
                        val mixpanel = Analytics.mixpanel!!
                        // skip reporting when tracking is opted out
                        if (!mixpanel.l())
                            mixpanel.q("Detection Response", eventProps, false)
                    } catch (e: Exception) {
                        println("LinkProtector-> Error Reporting failed")
                    }
                }else{
                    // Any non-200 service code is shown raw in a toast and then passed with its
                    // description to errorresponseManager.
                    Toast.makeText(baseContext, siteValidateResponse!!.responseCode.toString(),Toast.LENGTH_LONG).show()
                    dismissLoading()
                    errorresponseManager(siteValidateResponse!!.responseCode,siteValidateResponse!!.desc)
                }
            }
            // Network or parsing failures: the error is tracked, then the user can retry the whole
            // analysis or close the screen.
            override fun onFailure(call: b<ResponseSiteValidate>, t: Throwable) {
                println("--->${t.message}")
                dismissLoading()
                val props= arrayListOf(MixPanelEventProps("Error Message", t.message.toString()),
                    MixPanelEventProps("url", getSiteUrl()))
                val analytics= Analytics
                analytics.track(props,
                    "Detection error Analysis")
                val errorDialog= EasyDialog(this@SiteAnalysisActivity).showTvalDialog(
                    resources.getString(R.string.error),
                    resources.getString(R.string.failed_to_connect_to_our_servers_please_try_again_later),
                    R.drawable.ic_error,
                    resources.getString(R.string.retry),
                    resources.getString(R.string.close))
                val dialog= errorDialog.dialog
                errorDialog.btnNo.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        dialog.cancel()
                        finish()
                    }
                })
                errorDialog.btnYes.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Retry starts over from startAnalysis, which rebuilds the loading dialog
                        // and browser options.
                        props.clear()
                        startAnalysis()
                        dialog.cancel()
                    }
                })
                // If an empty-body reply already marked the response invalid, the failed state is
                // shown in place without the dialog.
                if (!isInvalidResponse)
                    dialog.show()
                else{
                    dismissLoading()
                    findViewById<TextView>(R.id.tv_site_title).text = getString(R.string.failed_to_establish_connection)
                    updateResultView(1)
                }
                // A second event records the failure again together with the time since onCreate.
                val props1= arrayListOf(MixPanelEventProps("Error Message", t.message.toString()),
                    MixPanelEventProps("url", getSiteUrl()),
                    MixPanelEventProps("duration (sec)",
                        TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime)
                            .toString()))
                analytics.track(props1,
                    "Detection Response Analysis")
            }
        })
    }
    /**
     * Maps 1 to the red not-secure state, 2 to the yellow warning and 3 to the green secure state;
     * other values change only the shared parts below.
     */
    fun updateResultView(i: Int) {
        if(loadingDialog.isShowing)
            loadingDialog.cancel()
        when(i){
            1->{
                findViewById<TextView>(R.id.tv_result).text = getString(R.string.not_secure)
                setToolbarColor(R.color.alert_light)
                findViewById<ConstraintLayout>(R.id.cl_result).setBackgroundResource(R.drawable.bg_result_red)
            }
            2->{
                findViewById<TextView>(R.id.tv_result).text = getString(R.string.site_warn)
                setToolbarColor(R.color.warning_light)
                findViewById<ConstraintLayout>(R.id.cl_result).setBackgroundResource(R.drawable.bg_result_yellow)
            }
            3->{
                findViewById<TextView>(R.id.tv_result).text = getString(R.string.secure)
                setToolbarColor(R.color.healthy_light)
                findViewById<ConstraintLayout>(R.id.cl_result).setBackgroundResource(R.drawable.bg_siteanalysis)
            }
        }

        // The adult result is drawn after the verdict, so it overrides the text and colours when
        // both adult flags are on.
        if(adultCheckEnabled && getIsAdultScanEnabled())
            showAdultResult()
        // Redirect count is the chain size minus one, kept at 0 or above; a 3-entry chain shows 2
        // and an empty chain shows 0.
        val redirectNo= if(urlChain.size-1<0) 0 else (urlChain.size-1)
        findViewById<TextView>(R.id.tv_redirect_count).text = redirectNo.toString()
        if (!isInvalidResponse) {
            // Expects urlChain to hold at least one entry once a response was valid.
            val reqURL = urlChain[urlChain.size - 1]
            findViewById<TextView>(R.id.tv_domain).text = reqURL.host
            findViewById<TextView>(R.id.tv_protocol).text = reqURL.protocol
            val favURI = "https://www.google.com/s2/favicons?sz=64&domain_url=" + reqURL.full_url
            // The favicon is requested by the final URL of the chain and loaded into the round
            // image view.
            e.j.a.t_2.d().e(favURI).a(findViewById<ImageView>(R.id.civ_favicon), null)
        } else {
            // With no usable response, the host is taken straight from url and the location and
            // icon show fixed fallbacks.
            findViewById<TextView>(R.id.tv_domain).text = URL(url).host
            findViewById<TextView>(R.id.tv_protocol).text = "http"
            findViewById<TextView>(R.id.tv_host_location).text ="Not Available (NA)"
            findViewById<ImageView>(R.id.civ_favicon).setImageResource(R.drawable.ic_error_round)
        }
    }

    fun getSiteUrl(): String {
        return url
    }

    /**
     * Returns false when the package is not installed, because getPackageInfo throws, and
     * otherwise the application's enabled flag.
     */
    fun isPackageEnabled(uri: String, pm: PackageManager): Boolean{
        var state = false
        try {
            pm.getPackageInfo(uri, 0)
            state = packageManager.getApplicationInfo(uri, 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            /* Ignore */
        }
        return state
    }
    /**
     * Falls back to the warning icon when the package is not found.
     */
    fun getAppIcon(uri: String?): Drawable {
        return try {
            packageManager.getApplicationIcon(uri!!)
        } catch (e: PackageManager.NameNotFoundException) {
            ContextCompat.getDrawable(baseContext,R.drawable.ic_warn)!!
        }
    }
    /**
     * Prepares the screen for a new check; user must be set before this runs because the error
     * path writes under user.uid.
     */
    fun startAnalysis() {
        //Start redirects Progress
        loadingDialog= Helper.createLoadingDialog(this,false)
        if(!(URLUtil.isValidUrl(url)))
             url = "http://$url"
        // If recording the URL fails, the error message and URL are written under Error/<uid> in
        // the realtime database.
        try {
            val report = e.e.d.n.e_2.a()
            report.b("URL", url)
        } catch (e: Exception) {
            val database = FirebaseDatabase.getInstance()
            val myRef: DatabaseReference = database.getReference("Error")
            val errPath = myRef.child(user.uid)
            errPath.child("Message").setValue(e.message.toString())
            errPath.child("URL").setValue("$url")
        }
        println("-->>L$url")
        UrlCheckTask(this).execute(url)
        // Fallback browser packages tried in the order below when the default browser is not
        // enabled.
        val chromeURI = "com.android.chrome"
        val mailURI = "com.microsoft.emmx"
        val firefoxURI = "org.mozilla.firefox"
        val operaURI = "com.opera.browser"
        val dolphinURI = "org.mozilla.rocket"
        // Starts as this app's own package, which browserSelected turns into the in-app browser if
        // no other package is found.
        var finalBrowser: String = packageName
        // Generic web intent handed to the "other" option, separate from the pinned browser.
        val other = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"))
        val pm: PackageManager = packageManager

        // try to get enabled default browser first
        val defaultBrowser = defaultBrowserPackage!!
        if(isPackageEnabled(defaultBrowser,pm)) {
            finalBrowser = defaultBrowserPackage!!
            findViewById<ImageView>(R.id.iv_default).setImageDrawable(getAppIcon(defaultBrowserPackage!!))
            findViewById<TextView>(R.id.tv_default).text =
                packageManager.getApplicationLabel(packageManager.getApplicationInfo(defaultBrowserPackage!!,PackageManager.GET_META_DATA)) as String
        }else if(isPackageEnabled(chromeURI,pm)){
                finalBrowser = chromeURI
                findViewById<ImageView>(R.id.iv_default).setImageDrawable(getAppIcon(chromeURI))
                findViewById<TextView>(R.id.tv_default).text =
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(chromeURI,PackageManager.GET_META_DATA)) as String
            }
            else if(isPackageEnabled(mailURI,pm)){
                finalBrowser = mailURI
                findViewById<ImageView>(R.id.iv_default).setImageDrawable(getAppIcon(mailURI))
                findViewById<TextView>(R.id.tv_default).text = packageManager.getApplicationLabel(packageManager.getApplicationInfo(mailURI,PackageManager.GET_META_DATA)) as String
            }
            else if(isPackageEnabled(firefoxURI,pm)){
                finalBrowser = firefoxURI
                findViewById<ImageView>(R.id.iv_default).setImageDrawable(getAppIcon(firefoxURI))
                findViewById<TextView>(R.id.tv_default).text =
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(firefoxURI,PackageManager.GET_META_DATA)) as String
            }
            else if(isPackageEnabled(operaURI,pm)){
                finalBrowser = operaURI
                findViewById<ImageView>(R.id.iv_default).setImageDrawable(getAppIcon(operaURI))
                findViewById<TextView>(R.id.tv_default).text =
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(operaURI,PackageManager.GET_META_DATA)) as String
            }
            else if(isPackageEnabled(dolphinURI,pm)){
                finalBrowser = dolphinURI
                findViewById<ImageView>(R.id.iv_default).setImageDrawable(getAppIcon(dolphinURI))
                findViewById<TextView>(R.id.tv_default).text =
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(dolphinURI,PackageManager.GET_META_DATA)) as String
            }
            else if(isPackageEnabled("com.opera.mini.native",pm)){
                finalBrowser = "com.opera.mini.native"
                findViewById<ImageView>(R.id.iv_default).setImageDrawable(getAppIcon(finalBrowser))
                findViewById<TextView>(R.id.tv_default).text =
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(finalBrowser,PackageManager.GET_META_DATA)) as String
            }
            else if(isPackageEnabled("com.android.browser",pm)){
                finalBrowser = "com.android.browser"
                findViewById<ImageView>(R.id.iv_default).setImageDrawable(getAppIcon(finalBrowser))
                findViewById<TextView>(R.id.tv_default).text =
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(finalBrowser,PackageManager.GET_META_DATA)) as String
            }
            else{
            // No listed browser is enabled, so the in-app browser is offered under the safe-browse
            // label.
            finalBrowser = packageName
            findViewById<TextView>(R.id.tv_default).text = getString(R.string.lp_safe)
        }
        findViewById<LinearLayout>(R.id.ll_lpsafe).setOnClickListener(SafeBrowseClickListener(this))
        // The chosen package goes to the main browser row, the same row validateUrl clicks for an
        // automatic redirect.
        findViewById<LinearLayout>(R.id.ll_chrome).setOnClickListener(BrowserOptionClickListener(0,this,finalBrowser))
        findViewById<LinearLayout>(R.id.ll_other).setOnClickListener(BrowserOptionClickListener(1,this,other))
    }

    /**
     * Paints the adult-site state, overriding whatever verdict updateResultView set first.
     */
    fun showAdultResult() {
        findViewById<TextView>(R.id.tv_result).text = getString(R.string.adult_site)
        setToolbarColor(R.color.black_transparant)
        findViewById<ConstraintLayout>(R.id.cl_result).setBackgroundResource(R.drawable.bg_result_black)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Reads the "url" and "tid" extras; a URL starts the analysis, otherwise a transaction id
     * sends an automatic feedback report, and with neither nothing is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_site_analysis)
        /*Initializing Views*/
        setToolbarColor(R.color.healthy_light)
        startTime = System.currentTimeMillis()
        // Cleared here so shareLayout, called from onStart and onResume, can change the ad and
        // share views.
        adsPending=false
        // Passes the shared InitListener instance.
        q.a.b.b.g.h.f(this, InitListener.instance())
        share= ShareHelper(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(ToolbarClickListener(0, this))
        findViewById<LinearLayout>(R.id.ll_share_analysis).setOnClickListener(ToolbarClickListener(1, this))

        if(intent.getStringExtra("url") != null){
            url= intent.getStringExtra("url")!!
        }
        if (intent.getStringExtra("tid") != null) {
            transactionId = intent.getStringExtra("tid")!!
        }
        // Assigned before startAnalysis, whose error path reads user.uid.
        user= this.getUserProps()
        if(this::url.isInitialized){
            startAnalysis()
        } else if (transactionId != null) {
            Toast.makeText(this, "Transaction details not available for now, we are working on it", Toast.LENGTH_LONG).show()

            // Device details sent as the feedback body along with the brand and fixed type and
            // title strings.
            val c=StringBuilder()
                .append("Display: ${Build.DISPLAY}")
                .append("\tHardware: ${Build.HARDWARE}")
                .append("\nManufacturer: ${Build.MANUFACTURER}")
                .append("\tDevice: ${Build.DEVICE}")
                .append("\tModel: ${Build.MODEL}")
                .append("\nCountry: ${user.country}")
            jsonPlaceHolder.submitFeedback(user.token,
                reqFeedback(
                    user.currentToken,
                    user.uid,
                    Build.BRAND,
                    c.toString(),
                    "AUTOSUBMIT",
                    "FetchTransaction api requested by user"
                )
            )
                .U(FetchTransactionCallback(this))
        }
    }

    /**
     * Request code 101 is location, whose refusal resets the address before validation; code 123
     * is storage for sharing the result.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if(requestCode==101 && !locationPermission()){
            userAddress = UserAddress(
                "unknown",
                "unknown",
                "unknown",
                "0",
                "0,0"
            )
        }
        // This runs for every request code except 123 from the share button, so those
        // permission results send a new validation request.
        if (requestCode != 123)
            validateUrl()
        println()
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The share runs either way; the boolean tells ShareHelper whether storage permission was
        // granted.
        if (requestCode == 123) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                share.share(findViewById<NestedScrollView>(R.id.nsv_root),
                    true,
                    this,findViewById<TextView>(R.id.tv_result).text.toString(),URL(url))
            } else {
                share.share(findViewById<NestedScrollView>(R.id.nsv_root),
                    false,
                    this,
                    findViewById<TextView>(R.id.tv_result).text.toString(),
                    URL(url))
            }
        }
    }

    /**
     * The first resume is skipped because onStart has just shown the layout; later resumes show it
     * again and re-allow launches.
     */
    override fun onResume() {
        super.onResume()
        if(!firstResume)
            shareLayout(View.VISIBLE)
        firstResume=false
        isVisible=true
    }
    /**
     * Handles the toolbar: mode 0 goes back and mode 1 shares the result; owner must be this
     * activity.
     */
    private class ToolbarClickListener(private val mode: Int, private val owner: Any): View.OnClickListener{
        override fun onClick(v: View) {
            when(mode){
                0->{
                    (owner as SiteAnalysisActivity).onBackPressed()
                }
                1->{
                    // Sharing needs the analysed URL, so the button does nothing when no URL came
                    // with the intent.
                    if (!(owner as SiteAnalysisActivity)::url.isInitialized) return
                    if ((owner as SiteAnalysisActivity).checkSelfPermission(
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        owner.share.share(owner.findViewById<NestedScrollView>(R.id.nsv_root),
                            true,
                            owner,owner.findViewById<TextView>(R.id.tv_result).text.toString(),URL(owner.url))
                    } else {
                        // The answer arrives in onRequestPermissionsResult with code 123, which
                        // shares without starting a new validation.
                        ActivityCompat.requestPermissions(owner, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 123)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        shareLayout(View.VISIBLE)
    }

    override fun onStop() {
        super.onStop()
        isVisible=false
    }
    /**
     * Shows or hides the banner ad and the share button together; does nothing while adsPending is
     * set, and view errors are swallowed.
     */
    override fun shareLayout(i: Int){
        if(!adsPending)
            try {
                findViewById<AdView>(R.id.av_analyzer).visibility=i
                findViewById<LinearLayout>(R.id.ll_share_analysis).visibility=i
            }catch (e:Exception){}
    }
/**
 * Single shared instance handed to the initialization call in onCreate; its callback a() ignores
 * the status it receives.
 */
class InitListener: e.e.b.c.a.w.c{
    override fun a(status: e.e.b.c.a.w.b?) {

    }

	companion object{
			private val instance = InitListener()
		fun instance(): InitListener {
				return instance
			}
		}
}
}
