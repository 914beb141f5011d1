package com.pelsanix.linkprotector.core.urlshortener.view

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsanix.linkprotector.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.sync.BaseActivity
import app.urlshortener.ui2.ShortenerDialogFragment
import app.favorites.handlers.ValueProvider
import app.shortener.viewmodel.ShortenerViewModel
import app.shortener.viewmodel.ShortenerViewModelFactory
import shrunk.ShrunkLinkAdapter
import app.adsignals.AdSignalUtils
import app.binding.AdScreenBinding
import org.kodein.di.instance

class UrlShortenerActivity : BaseActivity(true) {
    private val tag = UrlShortenerActivity::class.java.simpleName.uppercase()

    lateinit var viewModel: ShortenerViewModel

    private lateinit var shrunkListAdapter: ShrunkLinkAdapter

    var adLoader: InterstitialAd? = null

    private val urlShrinker by lazy { ValueProvider() }

    // Handed to the list adapter; reloads the list when an entry changes
    private val shrunkItemListener: (Any?) -> Unit = { viewModel.fetchDashboard() }

    var tracker: ShortenerDialogFragment? = null
    private val factory: ShortenerViewModelFactory by instance()
    lateinit var binding: AdScreenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor2(R.color.grey_D, false)
        binding = AdScreenBinding.inflate(layoutInflater)

        // Created before the adapter and observers below, which all call into this instance.
        // shrunkItemListener also reads it, so no list change may fire before this line.
        viewModel = ViewModelProvider(
            this,
            factory
        ).get(ShortenerViewModel::class.java)

        observeViewModel(viewModel)

        val adRequest = AdRequest.Builder().build()
        // The small banner is requested only while setup is incomplete. The listener keeps the
        // loaded ad in adLoader.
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

        onBackAction = { finish() }

        setContentView(binding.root)

        AnalyticsLogger.logEvent(event = AnalyticsEvent.SHRN_OPEN)

        viewModel.errorMessage.postValue(prefs.getLoginResponse()?.uid)

        binding.apply {
            extraView.text = getString(R.string.enterUrl)
            with(bodyText.imageView) {
                setOnClickListener { finish() }
            }
            with(image) {
                setOnClickListener {
                    viewModel.shortenUrl(urlInput.text.toString())
                }
            }
            with(footer) {
                setOnClickListener { binding.urlInput.text.clear() }
            }

            with(urlInput) {
                // The Done key reuses the button's click handler, and returning true marks the
                // action as handled.
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        image.callOnClick()
                        true
                    } else {
                        false
                    }
                }
            }

            with(binding.bodyText.subtitleView) {
                text = getString(R.string.enterUrl)
            }

            shrunkListAdapter = ShrunkLinkAdapter(
                currentContext = baseContext,
                shrunkList = ArrayList(),
                fragmentManager = this@UrlShortenerActivity.supportFragmentManager,
                shrunkItemListener,
                viewModel
            )

            // A URL passed in by the caller is filled in and shortened right away
            val url = intent.getStringExtra("URL")
            if (!url.isNullOrEmpty()) {
                urlInput.setText(
                    intent.getStringExtra("URL")
                )

                // This post and the shorten call run before the list is attached and before the
                // first fetchDashboard below.
                viewModel.activationResult.postValue(
                    urlShrinker.parse(
                        urlInput.text.toString()
                    )
                )
                image.callOnClick()
            }

            AdSignalUtils.setupAdView(
                avShrinkenerBanner,
                isSetupComplete(),
                root,
                getString(R.string.banner_small_2)
            )

            list.apply {
                adapter = shrunkListAdapter
                layoutManager = LinearLayoutManager(baseContext)
            }
            onAuthStateChanges()

            viewModel.fetchDashboard()
            // The button is disabled while loading, so taps during a load start no second request.
            // A null value counts as not loading.
            viewModel.loaderData.observe(this@UrlShortenerActivity, { isLoading ->
                image.isEnabled = isLoading != true
            })

            // Every response reloads the list, so a new short link shows up without a manual
            // refresh.
            viewModel.responses.observe(this@UrlShortenerActivity, { _ ->
                viewModel.fetchDashboard()
            })

            // toString() means a null reason shows as the text "null".
            viewModel.failureResults.observe(this@UrlShortenerActivity, { failureReason ->
                Toast.makeText(this@UrlShortenerActivity, failureReason.toString(), Toast.LENGTH_SHORT).show()
            })
        }
    }
}
