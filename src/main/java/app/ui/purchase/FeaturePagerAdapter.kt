package app.ui.purchase

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The premium screen's feature pages, in the order they were added. */
class FeaturePagerAdapter(activity: AppCompatActivity) : FragmentStateAdapter(activity) {

    private val fragments = ArrayList<Fragment>()

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemCount(): Int = fragments.size

    companion object {
        /** Gives the indicator of the current page the "on" drawable and every other one the "off" drawable. */
        @JvmStatic
        fun updateIndicators(current: Int, indicators: List<View>, onDrawable: Int, offDrawable: Int) {
            indicators.forEachIndexed { index, view ->
                view.setBackgroundResource(if (index == current) onDrawable else offDrawable)
            }
        }
    }
}
