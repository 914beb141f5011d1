/*
 * Opens the URL passed in the "url" extra inside a WebView with JavaScript on and shows the
 * address in a header text view. The public fields hold per-page WebView settings, and
 * availableFeatures wires a settings view's checkboxes and radio groups to listeners built with
 * this activity. Most checkboxes share ActiveSwitchListener and are told apart by an integer
 * index. Cache and mixed-content controls get dedicated listeners that also receive the settings
 * view. Back navigation moves through the WebView's history before leaving the activity.
 */
package com.pelsanix.linkprotector.activities.Protection.lpbrowser

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import com.pelsanix.linkprotector.R

import java.net.MalformedURLException
import java.net.URL

import l8.BaseActivity
import l9.AnalyticsEvent
import m0.BrowserPresenter
import p8.ActiveSwitchListener
import p8.BrowserChromeClient
import p8.BrowserClickListener
import p8.BrowserView
import p8.CacheCheckListener
import p8.CacheModeListener
import p8.MixedContentCheckListener
import p8.MixedModeListener

class LPBrowserActivity : BaseActivity(), BrowserView {

    lateinit var url: String
    /**
     * Starts true, matching the javaScriptEnabled setting applied in onCreate. The other flags
     * start false.
     */
    var javascriptEnabled: Boolean = true
    var cacheEnabled: Boolean = false
    var dbEnabled: Boolean = false
    var contentAccessEnabled: Boolean = false
    var fileAccessEnabled: Boolean = false
    var zoomEnabled: Boolean = false
    /**
     * Integer mode values whose meaning is left to the listeners that read them.
     */
    var cacheMode: Int = 2
    var imageEnabled: Boolean = false
    var netResEnabled = false
    var forceDarkEnabled: Boolean = false
    var overviewEnabled: Boolean = false
    var mixedContentMode: Int = 1
    /**
     * Nullable and never assigned in this class.
     */
    var featuresDialog: Dialog? = null



    private companion object {
        /**
         * Base for listener indices: the close icon gets 0 and the settings icon 1. Checkboxes in
         * availableFeatures use 0 through 9.
         */
        private const val initialState: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_l_p_browser)
        BrowserPresenter(this)
        // The !! makes the activity crash at startup if the extra is missing.
        url = intent.getStringExtra("url")!!
        findViewById<TextView>(R.id.tv_url).text = url

        // The page load is requested before the clients and JavaScript setting on the following
        // lines are applied.
        findViewById<WebView>(R.id.wv_browse).loadUrl(url)

        findViewById<WebView>(R.id.wv_browse).webViewClient = WebViewClient()

        findViewById<WebView>(R.id.wv_browse).webChromeClient = BrowserChromeClient(this)


        findViewById<WebView>(R.id.wv_browse).settings.javaScriptEnabled = true

        // This replaces the text set above. If the WebView url is null or has no protocol, the
        // extra is shown as given.
        findViewById<TextView>(R.id.tv_url).text = try {
            URL(findViewById<WebView>(R.id.wv_browse).url).toString()
        } catch (e: MalformedURLException) {
            url
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(
            BrowserClickListener(
                this,
                initialState
            )
        )

        findViewById<ImageView>(R.id.iv_lpb_settings).setOnClickListener(
            BrowserClickListener(
                this,
                initialState + 1
            )
        )
    }

    /**
     * Each press steps back one page in the WebView. The default back handling runs only once no
     * history remains.
     */
    override fun onBackPressed() {
        if(findViewById<WebView>(R.id.wv_browse).canGoBack()){
            findViewById<WebView>(R.id.wv_browse).goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
        logEvent(AnalyticsEvent.OPEN_LPSF_BROWSER)
    }


    /**
     * Expects the inflated settings layout, since every control is looked up in it rather than in
     * the activity. For each ActiveSwitchListener the index is the only per-checkbox value passed
     * in: javascript 0, force dark 1, overview 2, content access 3, file access 4, image 5,
     * network resources 6, zoom 7, database 8 and zoom controls 9.
     */
    fun availableFeatures(view: View){
        view.findViewById<CheckBox>(R.id.cb_javascript).setOnCheckedChangeListener(
            ActiveSwitchListener(
                this,
                initialState
            )
        )
        view.findViewById<CheckBox>(R.id.cb_content_access).setOnCheckedChangeListener(
            ActiveSwitchListener(
                this,
                initialState + 3
            )
        )
        view.findViewById<CheckBox>(R.id.cb_file_access).setOnCheckedChangeListener(
            ActiveSwitchListener(
                this,
                initialState + 4
            )
        )
        view.findViewById<CheckBox>(R.id.cb_image).setOnCheckedChangeListener(
            ActiveSwitchListener(
                this,
                initialState + 5
            )
        )

        view.findViewById<CheckBox>(R.id.cb_net_Res).setOnCheckedChangeListener(
            ActiveSwitchListener(
                this,
                initialState + 6
            )
        )

        // The cache and mixed-content listeners receive the whole view, so they can reach related
        // controls in the same layout and not just the one they are attached to.
        view.findViewById<RadioGroup>(R.id.rg_cache).setOnCheckedChangeListener(
            CacheModeListener(
                view,
                this
            )
        )
        view.findViewById<CheckBox>(R.id.cb_cache).setOnCheckedChangeListener(
            CacheCheckListener(
                view,
                this
            )
        )

        view.findViewById<CheckBox>(R.id.cb_zoom).setOnCheckedChangeListener(
            ActiveSwitchListener(
                this,
                initialState + 7
            )
        )

        view.findViewById<CheckBox>(R.id.cb_db).setOnCheckedChangeListener(
            ActiveSwitchListener(
                this,
                initialState + 8
            )
        )
        view.findViewById<CheckBox>(R.id.cb_zoom_controls).setOnCheckedChangeListener(
            ActiveSwitchListener(
                this,
                initialState + 9
            )
        )
        view.findViewById<CheckBox>(R.id.cb_force_dark).setOnCheckedChangeListener(
            ActiveSwitchListener(
                this,
                initialState + 1
            )
        )
        view.findViewById<CheckBox>(R.id.cb_overview).setOnCheckedChangeListener(
            ActiveSwitchListener(
                this,
                initialState + 2
            )
        )
        view.findViewById<CheckBox>(R.id.cb_mixed_content).setOnCheckedChangeListener(
            MixedContentCheckListener(
                this,
                view
            )
        )
        view.findViewById<RadioGroup>(R.id.rg_mixed).setOnCheckedChangeListener(
            MixedModeListener(
                view,
                this
            )
        )
    }
}
