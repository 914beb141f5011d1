/*
 * Feeds the intro pages to a ViewPager2, mapping positions 0 to 3 onto IntroFragment1 to
 * IntroFragment4. The page count comes from tabCount, so tabCount must not exceed 4; a position
 * above 3 reaches the else branch, which throws a NullPointerException.
 */
package com.pelsanix.linkprotector.models.adapter

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import j8.IntroFragment1
import j8.IntroFragment2
import j8.IntroFragment3
import j8.IntroFragment4

class IntroTabAdapter(
    val context: AppCompatActivity,
    val tabCount: Int
) :
    FragmentStateAdapter(context)  {


    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> IntroFragment1()
            1 -> IntroFragment2()
            2 -> IntroFragment3()
            3 -> IntroFragment4()
            else -> null!!
        }
    }

    override fun getItemCount(): Int {
        return tabCount
    }

}
