/*
 * Feeds the intro pager four fragments built once at construction and serves them by position in
 * insertion order.
 */
package com.pelsanix.linkprotector.models.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import core.app.ui.intro.IntroFirstFragment
import core.app.ui.intro.IntroSecondFragment
import core.app.ui.intro.IntroThirdFragment
import core.app.ui.intro.IntroFourthFragment

class SampleAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val data: java.util.ArrayList<Fragment> = arrayListOf()

    init {
        data.add(IntroFirstFragment())
        data.add(IntroSecondFragment())
        data.add(IntroThirdFragment())
        data.add(IntroFourthFragment())
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * Returns the held instance, so each position always yields the same fragment object;
     * positions outside 0 to 3 throw from the list lookup.
     */
    override fun getItem(position: Int): Fragment {
        return data[position]
    }
}
