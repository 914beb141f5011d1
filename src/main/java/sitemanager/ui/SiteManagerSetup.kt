/*
 * Sets up the site manager screen in one pass. It builds the list adapter and stores it on the
 * activity, requests the sites and the current quota, and fills the header, switch and ad views.
 * When the launching intent carries a URL, it opens the add-site dialog. The adapter must be
 * stored before the recycler view is bound, because the view reads the adapter back from the
 * activity.
 */
package sitemanager.ui

import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity
import app.adsignals.AdSignalUtils
import app.di.QuotaKey
import app.ui.sites.SiteListAdapter

class SiteManagerSetup(@JvmField val activity: SiteManagerActivity) {

    fun setup() {
        val items = ArrayList<Any>()
        val viewModel = activity.viewModel
        val callback = activity.callbackListener
        // The adapter starts with an empty list, which is filled later through its items.
        val adapter = SiteListAdapter(activity, items, callback, viewModel)
        activity.dialogHolder = adapter
        activity.viewModel.fetchAllSites()
        val preferences = activity.prefs
        val quota = preferences.getQuota(QuotaKey.SITE_MANAGER_QUOTA)
        activity.viewModel.detailLiveData.postValue(quota)
        val binding2 = activity.binding
        val imageTextBinding = binding2.headerRow
        (imageTextBinding.subtitleView as ImageView).setOnClickListener(SiteManagerClickListener(activity, 3))
        (imageTextBinding.titleView as TextView).setText(activity.getString(R.string.package_detect_subtitle))
        // Adult detection is off when the preference has never been written.
        val isEnabled = activity.prefs.getPrefs().getBoolean("PREF_ADULT_DETECTION", false)
        binding2.adultSwitch.setChecked(isEnabled)
        val layoutManager = LinearLayoutManager(activity.getBaseContext())
        val recyclerView = binding2.recyclerView
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(activity.dialogHolder)
        val constraintLayout = activity.binding.root as ViewGroup
        val autoTransition = AutoTransition()
        autoTransition.setDuration(300L)
        // Layout changes made under this root after this call are animated over 300 ms with the
        // auto transition.
        TransitionManager.beginDelayedTransition(constraintLayout, autoTransition)
        val binding3 = binding2.adTemplate
        AdSignalUtils.loadNativeTemplateAd(
            templateView = binding3.incNativeAd,
            isPremium = activity.isPremium(),
            adSource = activity.getString(R.string.ad_key_3),
            context = activity.getBaseContext()
        )
        binding3.callToAction.setText(activity.getString(R.string.site_manager_subtitle))
        // A missing URL extra becomes an empty string, so pendingMessage is never null.
        var url = activity.getIntent().getStringExtra("URL")
        if (url == null) {
            url = ""
        }
        activity.pendingMessage = url
        // A URL passed in the intent opens the add-site sheet right away
        if (url.length > 0) {
            if (activity.serviceDialog.isVisible()) {
                activity.serviceDialog.dismiss()
            }
            // A new dialog replaces the old one before the open button's click runs, so the stored
            // URL is used to prefill the new instance.
            activity.serviceDialog = SiteManagerFragment()
            activity.binding.openButton.callOnClick()
        }
    }
}
