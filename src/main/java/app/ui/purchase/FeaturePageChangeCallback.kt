/*
 * Each page selection of the pager is forwarded to FeaturePagerAdapter.updateIndicators, which
 * restyles every indicator view.
 */
package app.ui.purchase

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/** Moves the page indicators along as the feature pager turns. */
class FeaturePageChangeCallback(
    private val adapter: FeaturePagerAdapter,
    private val indicators: List<View>,
    private val onDrawable: Int,
    private val offDrawable: Int
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Selecting page 1 of three marks only the second indicator on.
        FeaturePagerAdapter.updateIndicators(position, indicators, onDrawable, offDrawable)
    }
}
