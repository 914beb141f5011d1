/*
 * Takes a value that must be an Int, because the cast throws otherwise. For every kind it first
 * requests a FETCH_FAVORITE_TO_SYNC sync with false as the last argument. Kind 0 then toggles the
 * reward section and refreshes the headline from the stored quota. Any other kind writes the count
 * into the body text.
 */
package app.favorites.handlers

import app.sync.SyncType
import app.util2.ViewUtils
import app.binding.AdTemplateBinding
import app.binding.FormBinding
import app.di.QuotaKey
import com.pelsanix.linkprotector.core.favorites.view.FavoritesActivity

public class FavoritesRewardCallback(public final val activity: FavoritesActivity, public final val binding: FormBinding, public final val kind: Int) : Function1<Any?, Unit> {
  public override fun invoke(value: Any?) {
    val count = value as Int
    when (kind) {
      0 -> {
        var currentCount: Int = count
        activity.syncRemoteData(mutableListOf(SyncType.FETCH_FAVORITE_TO_SYNC), activity.viewModel, false)
        val template: AdTemplateBinding = binding.content
        // The reward section is only offered below 20 favorites
        if ((currentCount < 20 && !activity.isSetupComplete())) {
          ViewUtils.fadeIn(template.clReward)
        } else {
          ViewUtils.fadeOut(template.clReward)
        }
        activity.viewModel.loadInitialFavoriteCount()
        template.headline.setText(activity.prefs.get(QuotaKey.FAVORITE_QUOTA).toString())
      }
      else -> {
        activity.syncRemoteData(mutableListOf(SyncType.FETCH_FAVORITE_TO_SYNC), activity.viewModel, false)
        binding.content.body.setText(count.toString())
      }
    }
  }
}
