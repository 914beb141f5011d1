/*
 * Runs the URL shortening screen. The activity wires its views to a ShortenerViewModel and routes
 * the view model's loader, response and failure streams to UrlShortenerResponseHandler instances,
 * each built with a different number. The list adapter starts empty and receives
 * shrunkItemListener, so list content and the empty-list text come from those handlers. A URL
 * passed in the "URL" extra is parsed and submitted at once through the same click path as a
 * manual tap. Ads load only while isSetupComplete() returns false.
 */
package com.pelsanix.linkprotector.core.urlshortener.view

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.activity.addCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelsanix.linkprotector.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.sync.BaseActivity
import app.urlshortener.ui2.ShortenerDialogFragment
import app.url.UrlMatcher
import app.urlshortener.ui.UrlShortenerResponseHandler
import app.ui.clicks.ActionClickListener
import app.databinding.ShortenerToolbarBinding
import app.shortener.viewmodel.ShortenerViewModel
import app.shortener.viewmodel.ShortenerViewModelFactory
import app.shortener.adapter.ShrunkLinkAdapter
import app.adsignals.AdSignalUtils
import app.binding.AdScreenBinding
import org.kodein.di.instance
import kotlin.reflect.KProperty

class UrlShortenerActivity : BaseActivity(true) {
    /**
     * Upper-cased simple class name, so the value is "URLSHORTENERACTIVITY".
     */
    private val tag = UrlShortenerActivity::class.java.simpleName.uppercase()

    lateinit var viewModel: ShortenerViewModel

    lateinit var shrunkListAdapter: ShrunkLinkAdapter

    /**
     * Stays null until onAdLoaded runs, and always stays null when isSetupComplete() was true in
     * onCreate, because then no load starts.
     */
    var adLoader: InterstitialAd? = null

    /**
     * Built on first access, which happens at the parse call when a URL extra is present.
     */
    val urlShrinker by lazy { UrlMatcher() }

    // Handed to the list adapter; gets the list size and shows the list or the empty text
    private val shrunkItemListener: (Any?) -> Unit = UrlShortenerResponseHandler(this, 0)

    var tracker: ShortenerDialogFragment? = null
    /**
     * Resolved through Kodein on first access, which is the ViewModelProvider call in onCreate.
     */
    private val factory: ShortenerViewModelFactory by instance()
    lateinit var binding: AdScreenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(R.color.grey_D, false)
        binding = AdScreenBinding.inflate(layoutInflater)

        viewModel = ViewModelProvider(
            this,
            factory
        ).get(ShortenerViewModel::class.java)

        observeViewModel(viewModel)

        val adRequest = AdRequest.Builder().build()
        // The interstitial is requested only while setup is not complete; a failed load just
        // leaves adLoader null, since only onAdLoaded is overridden.
        if (isSetupComplete().not()) {
            InterstitialAd.load(
                this,
                getString(R.string.banner_small_1),
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        adLoader = ad
                    }
                })
        }

        // Back always closes the screen.
        onBackPressedDispatcher.addCallback(this) { finish() }

        // Set only after the binding is inflated, so every view used below already exists.
        setContentView(binding.root)

        AnalyticsLogger.logEvent(event = AnalyticsEvent.SHRN_OPEN)

        viewModel.errorMessage.postValue(prefs.getLoginResponse()?.uid)

        binding.apply {
            extraView.text = getString(R.string.enterUrl)
            with((bodyText as ShortenerToolbarBinding).imageView) {
                setOnClickListener { finish() }
            }
            with(image) {
                setOnClickListener {
                    ActionClickListener(17, this@UrlShortenerActivity, binding).onClick(it)
                }
            }
            with(footer) {
                setOnClickListener { binding.urlInput.text.clear() }
            }

            with(urlInput) {
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // The keyboard's Done key reuses the button's click handler, so both paths
                        // submit the URL the same way.
                        image.callOnClick()
                        true
                    } else {
                        false
                    }
                }
            }

            with((binding.bodyText as ShortenerToolbarBinding).subtitleView) {
                text = getString(R.string.enterUrl)
            }

            // Begins with an empty ArrayList; rows arrive later through the responses observer.
            shrunkListAdapter = ShrunkLinkAdapter(
                currentContext = baseContext,
                shrunkList = ArrayList(),
                fragmentManager = this@UrlShortenerActivity.supportFragmentManager,
                shrunkItemListener,
                viewModel
            )

            // A URL passed in by the caller is filled in and shortened right away
            val url = intent.getStringExtra("URL")
            // Null or empty extras are skipped; otherwise the text is filled, the parsed result is
            // posted, and the button is clicked programmatically.
            if (!url.isNullOrEmpty()) {
                urlInput.setText(
                    intent.getStringExtra("URL")
                )

                viewModel.activationResult.postValue(
                    urlShrinker.parse(
                        urlInput.text.toString()
                    )
                )
                image.callOnClick()
            }

            // The banner gets the same setup flag as the interstitial check.
            AdSignalUtils.setupAdView(
                avShrinkenerBanner,
                isSetupComplete(),
                rootView,
                getString(R.string.banner_small_2)
            )

            (list as RecyclerView).apply {
                adapter = shrunkListAdapter
                layoutManager = LinearLayoutManager(baseContext)
            }
            // finish() does not end onCreate, so the dashboard fetch and the observers below are
            // still set up when no user is signed in.
            onAuthStateChanges()

            // The fetch starts before the observers are attached; LiveData hands its latest value
            // to each observer once it becomes active, so an early result still arrives.
            viewModel.fetchDashboard()
            // The button is disabled while loading, so taps during a load start no second request.
            viewModel.loaderData.observe(this@UrlShortenerActivity, { loaderQueueData ->
                image.isEnabled = loaderQueueData.queue.isEmpty()
            })
            // The loader stays open while requests are queued.
            viewModel.loaderData.observe(this@UrlShortenerActivity, UrlShortenerResponseHandler(this@UrlShortenerActivity, 1))

            // Responses fill the list, update a link's state or finish a shorten.
            viewModel.responses.observe(this@UrlShortenerActivity, UrlShortenerResponseHandler(this@UrlShortenerActivity, 2))

            // Failures offer a retry, or log out on 403.
            viewModel.failureResults.observe(this@UrlShortenerActivity, UrlShortenerResponseHandler(this@UrlShortenerActivity, 3))
        }
    }

    /** Shows the loader while the list loads again. */
    fun reloadScreen() {
        showLoadingDialog()
    }

    /** The list belongs to the signed-in user: without one the screen closes (BaseActivity opens sign-in). */
    private fun onAuthStateChanges() {
        if (!isLoggedIn()) finish()
    }

    companion object {
        // The delegated properties (Kotlin's $$delegatedProperties) under the name ValueProvider reads.
        @JvmField val delegatedProperties7: Array<KProperty<*>> = arrayOf(UrlShortenerActivity::urlShrinker, UrlShortenerActivity::factory)
    }
}
