package app.favorites.handlers

import app.callbacks.ActivityCallback
import app.di.QuotaKey
import app.notifications.NotificationHelper.showToast
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity

/** Performs user actions for [com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity] based on [type]. */
internal class CreateFavoriteAction(
    private val activity: CreateFavoriteActivity,
    private val type: Int
) : Function0<Unit> {

    /**
     * Type 0 shows the rewarded ad (or asks to try later). Any other type posts the favorite
     * quota.
     */
    override fun invoke() {
        when (type) {
            0 -> {
                // A null imageLoader means it is not ready yet, so the user is asked to try again
                // later.
                if (activity.imageLoader != null) {
                    activity.imageLoader!!.show(activity, ActivityCallback(activity, 9))
                } else {
                    showToast(
                        activity,
                        activity.getString(R.string.status_loading_try_action_later)
                    )
                }
            }
            else -> {
                activity.viewModel.messageLiveData
                    .postValue(activity.prefs.getQuota(QuotaKey.FAVORITE_QUOTA))
            }
        }
    }
}
