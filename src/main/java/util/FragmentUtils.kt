package util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

/**
 * The fragment of the pager's current page. A FragmentStateAdapter adds each page's fragment to
 * [fragmentManager] under the tag "f" + its item id.
 */
fun ViewPager2.findFragment(fragmentManager: FragmentManager): Fragment? {
    val itemId = adapter?.getItemId(currentItem) ?: currentItem.toLong()
    return fragmentManager.findFragmentByTag("f$itemId")
}
