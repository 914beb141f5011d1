package sitelogin

import com.pelsanix.linkprotector.utils.systemhelpers.AppObject

/** A screen told when the user picks another browser (BrowserPickerSheet, AppListAdapter). */
interface BrowserChangeListener {
    fun onBrowserChanged(appObject: AppObject?)
}
