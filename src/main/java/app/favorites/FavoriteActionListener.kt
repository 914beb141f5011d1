/*
 * Routes a click on a favorite's action to editing, dismissing, sharing or opening the link in a
 * browser, using the integer code fixed at construction, and logs an analytics event for every
 * case except dismiss.
 */
package app.favorites

import android.content.Intent
import android.view.View
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity
import app.sync.BaseActivity
import auth.helper.AuthHelper

class FavoriteActionListener(
    private val fragment: FavoritesFragment,
    private val action: Int
) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        // Codes 0, 1 and 2 are matched explicitly; any other value, such as 3, falls through to
        // opening the link through the hosting BaseActivity.
        when (action)
        {
            0 -> {
                val intent = Intent(fragment.context, CreateFavoriteActivity::class.java)
                intent.putExtra("FAV_ID", fragment.favItem.first.favId)
                fragment.startActivity(intent)
                AnalyticsLogger.log(AnalyticsEvent.FAV_EDIT)
            }
            1 -> fragment.dismiss()
            2 -> {
                val message = fragment.getString(
                    R.string.common_share_favorite,
                    fragment.favItem.first.link,
                    fragment.getString(R.string.app_name),
                    "https://play.google.com/store/apps/details?id=" + fragment.requireContext().packageName
                )
                // Prefers the stored attached context and falls back to requireContext(), which
                // throws when the fragment is not attached.
                AuthHelper.shareText(fragment.attachedContext ?: fragment.requireContext(), message)
                AnalyticsLogger.log(AnalyticsEvent.FAV_SHARE)
            }
            else -> {
                (fragment.attachedContext as BaseActivity).openUrl(fragment.item.link)
                AnalyticsLogger.log(AnalyticsEvent.FAV_OPEN_BROWSER)
            }
        }
    }
}
