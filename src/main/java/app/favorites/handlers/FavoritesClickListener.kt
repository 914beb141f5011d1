/*
 * Handles clicks on the favorites screen according to the kind fixed at construction. Kind 0
 * finishes the activity and kind 1 opens PremiumPurchaseActivity. Any other kind shows the
 * activity's loader and logs FAV_WATCH_VIDEO, or shows a toast when no loader is set.
 */
package app.favorites.handlers

import com.pelsanix.linkprotector.R
import android.content.Intent
import android.view.View
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.callbacks.ActivityCallback
import app.notifications.NotificationHelper
import com.pelsanix.linkprotector.core.favorites.view.FavoritesActivity
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity

public class FavoritesClickListener(public final val activity: FavoritesActivity, public final val kind: Int) : View.OnClickListener {
  public override fun onClick(view: View?) {
    when (kind) {
      0 -> activity.finish()
      1 -> activity.startActivity(Intent(activity, PremiumPurchaseActivity::class.java))
      else -> {
        // The loader is read once into a local, so the null check and the show call use the same
        // instance.
        val loader = activity.loader
        if (loader != null) {
          loader.show(activity, ActivityCallback(activity, 10))
          AnalyticsLogger.logEvent(AnalyticsEvent.FAV_WATCH_VIDEO)
        } else {
          NotificationHelper.showToast(activity, activity.getString(R.string.ad_not_loaded))
        }
      }
    }
  }
}
