/*
 * Sets up the favorites screen when it runs as a suspend block. It creates new, empty tag and
 * favorites adapters, stores them on the activity and attaches them to their RecyclerViews. It
 * also wires the header's subtitle view to close the screen through FavoritesClickListener kind 0
 * and requests a native ad for the content template. Finally it posts the stored favorite quota,
 * so observers of messageLiveData start with a value.
 */
package app.favorites.handlers

import com.pelsanix.linkprotector.R
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.adsignals.AdSignalUtils
import app.binding.AdTemplateBinding
import app.binding.FormBinding
import app.di.QuotaKey
import app.favorites.FavoritesAdapter
import app.tags.CategoryAdapter
import com.pelsanix.linkprotector.core.favorites.view.FavoritesActivity
import kotlinx.coroutines.CoroutineScope

public class FavoritesSetupCoroutine(public final val activity: FavoritesActivity) : suspend (CoroutineScope) -> Unit {
  public override suspend fun invoke(scope: CoroutineScope) {
    val binding: FormBinding = activity.binding
    activity.tagsAdapter = CategoryAdapter(activity, mutableListOf(), binding.rvTags, FavoritesResultHandler(activity, 3))
    activity.favsAdapter = FavoritesAdapter(activity, arrayListOf(), activity.refreshListener)
    // The adapters are read back from the activity, so the lists bind to the same instances the
    // activity keeps.
    val tagsAdapter: CategoryAdapter = activity.tagsAdapter
    binding.rvTags.setAdapter(tagsAdapter)
    // Orientation 0 is horizontal
    binding.rvTags.setLayoutManager(LinearLayoutManager(activity.baseContext).apply { this.orientation = 0 })
    val favsAdapter: FavoritesAdapter = activity.favsAdapter
    binding.favsRecycler.setAdapter(favsAdapter)
    // Favorites are laid out in two columns per row.
    binding.favsRecycler.setLayoutManager(GridLayoutManager(activity.baseContext, 2))
    (binding.header.subtitleView as ImageView).setOnClickListener(FavoritesClickListener(activity, 0))
    (binding.header.titleView as TextView).setText(activity.getString(R.string.storage_header_favorites))
    val template: AdTemplateBinding = binding.content
    // Whether setup is complete is passed with the ad unit, so the ad helper can decide from it.
    AdSignalUtils.loadNativeTemplateAd(template.incNativeAd, activity.isSetupComplete(), activity.getString(R.string.native_ad_unit_favorites), activity.baseContext)
    activity.viewModel.messageLiveData.postValue(activity.prefs.get(QuotaKey.FAVORITE_QUOTA))
  }
}
