/*
 * A no-argument action: kind 0 clears the activity's favoriteDialog, and any other kind reposts
 * the stored FAVORITE_QUOTA value to messageLiveData.
 */
package app.favorites.handlers

import app.di.QuotaKey
import com.pelsanix.linkprotector.core.favorites.view.FavoritesActivity

public class FavoritesResetAction(public final val activity: FavoritesActivity, public final val kind: Int) : Function0<Unit> {
  public override fun invoke() {
    when (kind) {
      0 -> activity.favoriteDialog = null
      else -> activity.viewModel.messageLiveData.postValue(activity.prefs.get(QuotaKey.FAVORITE_QUOTA))
    }
  }
}
