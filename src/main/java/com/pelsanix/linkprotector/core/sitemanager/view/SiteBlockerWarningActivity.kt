/*
 * Full-screen warning for a blocked site, filled in from the launching intent's BLOCKED_ON and URL
 * extras, with a native ad loaded in the lifecycle scope. Both buttons only close the screen. The
 * shared pendingService is cleared whenever the screen pauses, and if one was set its lastScanTime
 * is stamped first. The screen then finishes, so it never stays behind once it goes to the
 * background.
 */
package com.pelsanix.linkprotector.core.sitemanager.view

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.sync.BaseActivity
import app.binding.TemplateBinding
import com.pelsanix.linkprotector.R
import java.util.Locale
import kotlinx.coroutines.launch
import org.kodein.di.instance
import services.ServiceRef
import sitemanager.ui.NativeAdLoader
import app.sitemanager.data.SiteManagerViewModel
import app.sitemanager.data.SiteManagerViewModelFactory

class SiteBlockerWarningActivity : BaseActivity(false) {

    private val TAG = "SiteBlockerWarningActivity".uppercase(Locale.ROOT)

    private val factory: SiteManagerViewModelFactory by instance()

    private lateinit var viewModel: SiteManagerViewModel

    lateinit var binding: TemplateBinding

    companion object {
        /**
         * Shared by all instances; this class only clears it, and stamps its service's
         * lastScanTime first when the screen pauses.
         */
        var pendingService: ServiceRef? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = TemplateBinding.inflateBlockedSite(layoutInflater)

        setStatusBarColor(R.color.backgroundColor, true)

        viewModel = ViewModelProvider(
            this,
            factory
        )[SiteManagerViewModel::class.java]

        setContentView(binding.root)
        lifecycleScope.launch {
            NativeAdLoader(this@SiteBlockerWarningActivity).load()
        }

        binding.closeButton.setOnClickListener {
            finish()
        }

        // Set blocked site text
        binding.titleView.text = getString(R.string.blocked_on, intent.getStringExtra("BLOCKED_ON"))

        // A URL of google.com, in any case, drops the pending service without stamping it and
        // finishes; the rest of onCreate still runs on the closing screen.
        if (intent.getStringExtra("URL").equals("google.com", true)) {
            pendingService = null
            finish()
        }

        binding.urlView.text = getString(R.string.url, intent.getStringExtra("URL"))

        binding.actionButton.setOnClickListener {
            finish()
        }

        viewModel.loaderData.observe(this@SiteBlockerWarningActivity) {
        }

        viewModel.responses.observe(this) { response ->

        }

        viewModel.failureResults.observe(this) { failureResult ->

        }

    }

    override fun onPause() {
        super.onPause()
        // Record the current time as the service's last scan time before releasing the reference.
        pendingService?.let {
            it.service.lastScanTime = System.currentTimeMillis()
            pendingService = null
        }
        pendingService = null
        // Finishing on pause means that returning to the app later never shows this warning again.
        finish()
    }
}
