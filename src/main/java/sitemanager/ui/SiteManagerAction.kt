package sitemanager.ui

import app.di.QuotaKey
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity

class SiteManagerAction(
    @JvmField
    val activity: SiteManagerActivity,
    @JvmField
    val id: Int
) : Function0<Unit> {

    /**
     * Id 0 republishes the current site manager quota. Id 1 drops the bottom sheet reference. Any
     * other id shows the rewarded ad.
     */
    override fun invoke() {
        when (id) {
            0 -> {
                val actual = activity.prefs
                val quota = actual.getQuota(QuotaKey.SITE_MANAGER_QUOTA)
                activity.viewModel.detailLiveData.postValue(quota)
                Unit
            }

            1 -> {
                activity.infoBottomSheet = null
                Unit
            }

            else -> {
                activity.showInterstitialAd()
            }
        }
    }
}
