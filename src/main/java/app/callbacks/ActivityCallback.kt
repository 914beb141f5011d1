package app.callbacks

import app.di.PrefsManager
import app.di.QuotaKey
import app.sync.BaseActivity
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity
import com.pelsanix.linkprotector.core.favorites.view.FavoritesActivity
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity

/**
 * The reward of a watched rewarded ad: kind 10 (favorites list) and 9 (create favorite) add to the
 * favorites quota, 29 (site manager) to the site manager quota. The two lists then show their
 * "thank you" dialog on the next resume.
 */
class ActivityCallback(
    private val activity: BaseActivity,
    private val kind: Int
) : OnUserEarnedRewardListener {

    override fun onUserEarnedReward(reward: RewardItem) {
        when (kind) {
            10 -> {
                val favorites = activity as FavoritesActivity
                favorites.viewModel.messageLiveData.postValue(
                    PrefsManager.incrementQuota(favorites.prefs, QuotaKey.FAVORITE_QUOTA, reward.amount)
                )
                favorites.pendingDialog = true
            }
            9 -> {
                val create = activity as CreateFavoriteActivity
                create.viewModel.messageLiveData.postValue(
                    PrefsManager.incrementQuota(create.prefs, QuotaKey.FAVORITE_QUOTA, reward.amount)
                )
            }
            else -> {
                val sites = activity as SiteManagerActivity
                sites.viewModel.detailLiveData.postValue(
                    PrefsManager.incrementQuota(sites.prefs, QuotaKey.SITE_MANAGER_QUOTA, reward.amount)
                )
                sites.pendingDialog = true
            }
        }
    }
}
