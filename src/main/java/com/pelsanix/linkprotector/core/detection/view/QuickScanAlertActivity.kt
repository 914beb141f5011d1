/*
 * Shows the quick-scan overlay's view inside a panel activity by moving that view out of its old
 * parent into the panel's primary container. The overlay's onDismiss and the secondary button both
 * finish the activity, and it also finishes when UrlInterceptorService has no scanner view.
 */
package com.pelsanix.linkprotector.core.detection.view

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import app.binding.PanelBinding
import app.quickscan.overlay.QuickScanOverlay

class QuickScanAlertActivity: AppCompatActivity() {

    private lateinit var binding: PanelBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PanelBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The ADULT extra, false when absent, swaps the panel background to R.color.bg.
        if(intent.getBooleanExtra("ADULT", false)){
            val color = ContextCompat.getColor(this, R.color.bg)
            binding.root.setBackgroundColor(color)
        }



        binding.secondary.setOnClickListener { finish() }


        val view =
            UrlInterceptorService.scanner?.binding?.root
        if (view == null) {
            finish()
        }

        val host: QuickScanOverlay? = UrlInterceptorService.scanner
        host?.onDismiss = { finish() }

        host?.binding?.root?.let { reused ->
            if (reused.childCount > 0) {
                // A view can have only one parent, so a root that holds children is detached from
                // its current parent before addView.
                val parent = reused.parent as ViewGroup?
                parent?.removeView(reused)
            }
            (binding.primary as ViewGroup).addView(reused)
        }
    }
}
