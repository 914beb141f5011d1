/*
 * Runs detection on text pasted into a box and lists the results. On create it gets ApiViewModel
 * from the injected factory, inflates the layout, logs the opening, and wires the result list, the
 * title bar, the input box and the detect button. Pressing detect passes the box text to
 * performDetection; the list shows whatever resultLiveData holds, and isLoading keeps the button
 * off while it is set.
 */
package com.pelsanix.linkprotector.core.bulkdetect.view

import com.pelsanix.linkprotector.R
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import android.os.Bundle
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import app.sync.BaseActivity
import app.binding.TemplateBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.kodein.di.instance
import service.ServiceRef
import utils.isOnline
import ui.viewmodel.ApiViewModel
import ui.viewmodel.ViewModelFactory
import app.ui.adapter.ScanResultAdapter
import app.url.UrlNormalizer
import kotlin.reflect.KProperty

class BulkDetectActivity : BaseActivity(false) {

    private val TAG = BulkDetectActivity::class.java.simpleName.uppercase()

    private val factory: ViewModelFactory by instance()
    lateinit var viewModel: ApiViewModel
    private lateinit var binding: TemplateBinding

    private val serviceRef = ServiceRef()

    /**
     * The Lazy is kept as its own field, so the adapter is built on first read, inside the result
     * observer, and `adapter` delegates to it.
     */
    val adapterLazy = lazy {
        ScanResultAdapter(this, ArrayList(), supportFragmentManager)
    }
    private val adapter by adapterLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = TemplateBinding.inflateBulkDetect(layoutInflater)
        this.setStatusBarColor(R.color.bulk_status_bar, false)


        viewModel = ViewModelProvider(this, factory)[ApiViewModel::class.java]
        observeViewModel(viewModel)

        setContentView(binding.root)


        // Logged in addition to BLK_OPEN, not in its place.
        if (!isOnline()) {
            AnalyticsLogger.log(AnalyticsEvent.DETECTION_OFFLINE)
        }

        AnalyticsLogger.log(AnalyticsEvent.BLK_OPEN)


        viewModel.resultLiveData.apply {
            // Seeds an empty list only when no value exists yet, so a model kept across recreation
            // keeps its earlier results.
            if (value == null) postValue(ArrayList<UrlNormalizer>())
            observe(this@BulkDetectActivity){results ->
                binding.rvLinks.adapter = adapter
                @Suppress("UNCHECKED_CAST")
                adapter.submitList(results as List<UrlNormalizer>)
            }
        }


        binding.apply {
            titleBar.apply {
                logoImage.setOnClickListener {
                    finish()
                }
                titleView.text = getString(R.string.bulk_detection_title)
            }


            etDetectionBox.apply {
                doAfterTextChanged { text ->
                    detectButton.isEnabled = !text.isNullOrBlank()
                }
                // Lets the box scroll its own text inside the scrolling parent.
                setOnTouchListener { v, _ ->
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    // Returning false leaves the touch to the box's own handling.
                    false
                }
            }

            detectButton.setOnClickListener {
                viewModel.performDetection(etDetectionBox.text.toString())
            }
        }


        // Launching on Dispatchers.Main queues this behind the current main-thread work, so focus
        // is requested after onCreate returns.
        CoroutineScope(Dispatchers.Main).launch {
            binding.etDetectionBox.requestFocus()
        }


        viewModel.apply {
            isLoading.observe(this@BulkDetectActivity) {
                // This and the text watcher both set isEnabled, and the later call wins: when
                // loading ends the button turns on even for an empty box, until the next edit
                // checks it again.
                binding.detectButton.isEnabled = !it
            }

            isSuccessful.observe(this@BulkDetectActivity) { }

            errorMessage.observe(this@BulkDetectActivity) { }
        }
    }

    companion object {
        // The delegated properties (Kotlin's $$delegatedProperties) under the name ParentInterceptTouchListener reads.
        @JvmField val delegates: Array<KProperty<*>> = arrayOf(BulkDetectActivity::factory, BulkDetectActivity::adapter)
    }
}
