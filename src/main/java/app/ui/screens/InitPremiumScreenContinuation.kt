/*
 * Sets up the premium purchase screen in one pass: it ties a back-press callback to the activity's
 * lifecycle and wires the close button through a click dispatcher. It then builds a three-page
 * feature pager, one Lottie fragment per page, each told what to show by a string argument. A
 * page-change callback swaps the on and off indicator drawables across three views, and an initial
 * call paints them before any page change fires. A coroutine on the IO dispatcher runs featureLoop
 * against the pager, and the pager's adapter is attached last.
 */
package app.ui.screens

import com.pelsanix.linkprotector.R
import android.os.Bundle
import android.view.View
import app.detection.ui.ClickDispatcher
import app.ui.purchase.FeaturePageChangeCallback
import app.ui.purchase.FeaturePagerAdapter
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import onboarding.ui.LottieTitleDescPagerFragment

suspend fun PremiumPurchaseActivity.initPremiumScreen() {
    // Passing the activity as the lifecycle owner means the callback is removed automatically when
    // the activity is destroyed.
    this.onBackPressedDispatcher
        .addCallback(this, BackPressCallback(this))
    binding.apply {
        // Dispatcher code 10 selects the close action inside ClickDispatcher.
        appClose.setOnClickListener(ClickDispatcher(this@initPremiumScreen, 10))

        // Pages appear in the order they are added: ADFREE is page 0, SILENT_NOTIFICATION is 1 and
        // BROWSING is 2.
        val adapter = FeaturePagerAdapter(this@initPremiumScreen)
        adapter.addFragment(
            LottieTitleDescPagerFragment().apply {
                arguments =
                    Bundle().apply { putString("LOTTIE_FRAGMENT_ARGUMENT", "ADFREE") }
            }
        )
        adapter.addFragment(
            LottieTitleDescPagerFragment().apply {
                arguments =
                    Bundle().apply { putString("LOTTIE_FRAGMENT_ARGUMENT", "SILENT_NOTIFICATION") }
            }
        )
        adapter.addFragment(
            LottieTitleDescPagerFragment().apply {
                arguments =
                    Bundle().apply { putString("LOTTIE_FRAGMENT_ARGUMENT", "BROWSING") }
            }
        )

        // These three views receive the on and off drawables from both the page-change callback
        // and the initial updateIndicators call.
        val indicators = arrayListOf<View>(
            footer,
            headerText, bodyText
        )

        vpFeature.apply {
            registerOnPageChangeCallback(
                FeaturePageChangeCallback(
                    adapter,
                    indicators,
                    R.drawable.ic_indicator_on,
                    R.drawable.ic_indicator_off
                )
            )
            // Page-change callbacks fire only on later changes, so this call sets the indicators
            // for whatever item the pager reports right now.
            FeaturePagerAdapter.updateIndicators(
                currentItem,
                indicators,
                R.drawable.ic_indicator_on,
                R.drawable.ic_indicator_off
            )
            CoroutineScope(Dispatchers.IO)
                .launch { featureLoop(vpFeature) }

            // `this.adapter` is the pager's property, while the right-hand `adapter` is the local
            // FeaturePagerAdapter built above.
            this.adapter = adapter
        }
    }
}
