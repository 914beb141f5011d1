package app.favorites.handlers

import app.callbacks.ShowCallback
import app.di.QuotaKey
import app.notifications.NotificationHelper.showToast
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity

/** Performs user actions for [com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity] based on [type]. */
internal class CreateFavoriteAction(
    private val activity: CreateFavoriteActivity,
    private val type: Int
) : Function0<Any> {

    /**
     * Type 0 returns true after handling the tap. Any other type posts the favorite quota and
     * returns the Unit from postValue.
     */
    override fun invoke(): Any {
        return when (type) {
            0 -> {
                // A null imageLoader means it is not ready yet, so the user is asked to try again
                // later.
                if (activity.imageLoader != null) {
                    activity.imageLoader!!.show(activity, ShowCallback(activity, 9))
                } else {
                    showToast(
                        activity,
                        activity.getString(R.string.status_loading_try_action_later)
                    )
                }
                true
            }
            else -> {
                activity.viewModel.messageLiveData
                    .postValue(activity.prefs.getQuota(QuotaKey.FAVORITE_QUOTA))
            }
        }
    }
}
