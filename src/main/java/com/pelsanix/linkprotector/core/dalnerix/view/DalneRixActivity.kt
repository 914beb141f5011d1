/*
 * Runs the in-app browser: onCreate builds the binding from the inflated layout, configures the
 * WebView and wires the bar, refresh, scan and settings controls, then loads the start URL.
 * Navigation leaves the WebView client through two LiveData values, and their observers hand each
 * value to a DalneRixCallback. The settings screen's result comes back through settingsLauncher to
 * the ActionDispatcher. loadUrl keeps the address bar and the page in step; copyUrl and shareUrl
 * act on whatever page the WebView reports.
 */
package com.pelsanix.linkprotector.core.dalnerix.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.FormBinding
import app.data.ActionDispatcher
import app.detection.ui.ClickDispatcher
import app.favorites.handlers.ValueProvider
import app.notifications.NotificationHelper
import app.sync.BaseActivity
import auth.helper.AuthHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelsanix.linkprotector.R
import dalnerix.listeners.BrowserFragment
import dalnerix.listeners.DalneRixCallback
import dalnerix.listeners.ProgressChromeClient
import dalnerix.listeners.ScrollRefreshListener
import dalnerix.listeners.SearchEditorActionListener
import dalnerix.listeners.SettingsMenuClickListener
import dalnerix.listeners.WebViewTouchListener
import kotlin.reflect.KProperty

/**
 * The in-app browser: opens the extra "URL" in a WebView with an address/search bar, pull to
 * refresh, a "scan this site" button and a settings screen; links for other apps are offered in
 * a sheet ([uiState]).
 */
class DalneRixActivity : BaseActivity(false) {

    /**
     * Set at the start of onCreate; every other method uses it, so none may run before it is set.
     */
    lateinit var binding: FormBinding
    val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
    val tag = "DalneRixActivity"

    /** The "open in other app" sheet. */
    val uiState: BrowserFragment by lazy { ValueProvider(9).invoke() as BrowserFragment }

    /** Posted by the WebView client: a link another app handles, the page shown. */
    private val altUrl = MutableLiveData<String>()
    private val urlChanged = MutableLiveData<String>()

    /**
     * Receives the settings screen's result once settingsLauncher delivers it.
     */
    private val settingsAction = ActionDispatcher(this, 8)
    /**
     * Registered as a field initializer because the activity result API requires registration
     * before the activity is started.
     */
    val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The result is stored first so that the dispatch that follows can read it.
            settingsAction.storeActivityResult(it)
            settingsAction.dispatchActivityResult()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; setContentView attaches the root afterwards.
        val view = layoutInflater.inflate(R.layout.activity_dalnerix, null, false)
        binding = FormBinding(
            view as ConstraintLayout,
            view.findViewById<EditText>(R.id.et_url),
            view.findViewById<ImageView>(R.id.iv_scan),
            view.findViewById<ImageView>(R.id.iv_close),
            view.findViewById<ImageView>(R.id.iv_settings),
            view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh),
            view.findViewById<WebView>(R.id.web_view)
        )
        setContentView(binding.root)

        val webView = binding.webView as WebView
        // JavaScript and DOM storage are turned on so that pages relying on scripts and web
        // storage work.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // Returning false lets the WebView load http and https links itself. Any other
                // scheme, such as "tel:" or "intent:", is not loaded and goes to altUrl instead.
                if (url.startsWith("http://") || url.startsWith("https://")) return false
                altUrl.postValue(url)
                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Each page start posts its address, including pages reached by redirects and back
                // navigation.
                urlChanged.postValue(url)
            }
        }
        webView.webChromeClient = ProgressChromeClient(binding, webView, this)
        webView.setOnScrollChangeListener(ScrollRefreshListener(binding))
        webView.setOnTouchListener(WebViewTouchListener(binding, 0))
        (binding.swipeRefresh as SwipeRefreshLayout).setOnRefreshListener { webView.reload() }
        (binding.urlInput as EditText).setOnEditorActionListener(SearchEditorActionListener(binding, this))
        (binding.mEdNumber as View).setOnClickListener(SettingsMenuClickListener(this, binding, 0))
        (binding.mEdName as View).setOnClickListener(SettingsMenuClickListener(this, binding, 1))
        (binding.mBtnLogin as View).setOnClickListener(ClickDispatcher(this, 2))

        // Both observers are bound to this activity's lifecycle, so values posted after it is
        // destroyed are dropped.
        altUrl.observe(this) { DalneRixCallback(this, 0).invoke(it) }
        urlChanged.observe(this) { DalneRixCallback(this, 1).invoke(it) }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back steps through the WebView's history first and closes the screen only when
                // no earlier page is left.
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }
        })

        // Without a "URL" extra, the Google home page opens.
        loadUrl(intent.getStringExtra("URL") ?: "https://google.com")
    }

    /**
     * Writes the address into the bar as well, so the bar shows a requested URL even before the
     * page starts.
     */
    fun loadUrl(url: String) {
        (binding.urlInput as EditText).setText(url)
        (binding.webView as WebView).loadUrl(url)
    }

    fun copyUrl() {
        // Before any page has loaded the WebView has no URL, so nothing is copied and no toast
        // appears.
        val url = (binding.webView as WebView).url ?: return
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("URL", url))
        NotificationHelper.showToast(this, getString(R.string.lp_browser_url_copied))
    }

    fun shareUrl() {
        val url = (binding.webView as WebView).url ?: return
        AuthHelper.shareText(this, url)
    }

    /**
     * Lists uiState as a delegated property so that ValueProvider can look it up by that name.
     */
    companion object {
        // The delegated properties (Kotlin's $$delegatedProperties) under the name ValueProvider reads.
        @JvmField val delegates: Array<KProperty<*>> = arrayOf(DalneRixActivity::uiState)
    }
}
