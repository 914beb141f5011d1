/*
 * Supplies the fragments for a ViewPager2 of settings tabs. The page count comes from tabCount,
 * while isSignedIn sets the layout. When signed in, position 0 is the account tab and position 1
 * the general tab. When signed out, only position 0 exists and it holds the general tab.
 */
package com.pelsanix.linkprotector.models.adapter

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import settings.AccountSettingsFragment
import settings.GeneralSettingsFragment

class SettingsTabAdapter(
    val context: AppCompatActivity,
    val tabCount: Int,
    val isSignedIn: Boolean
) : FragmentStateAdapter(context) {
    /**
     * tabCount must match the layout that isSignedIn picks, which is 2 when signed in and 1
     * otherwise. A larger count reaches a position with no fragment, and that throws.
     */
    override fun getItemCount(): Int = tabCount

    override fun createFragment(position: Int): Fragment {
        return when {
            isSignedIn -> {
                when (position) {
                    0 -> {
                        AccountSettingsFragment()
                    }
                    1 -> {
                        GeneralSettingsFragment()
                    }
                    else -> {
                        // Unexpected tab position
                        null!!
                    }
                }
            }
            position == 0 -> {
                GeneralSettingsFragment()
            }
            else -> {
                // Unexpected tab position
                null!!
            }
        }
    }
}
