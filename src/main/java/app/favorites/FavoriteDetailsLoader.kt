/*
 * Fills the favorite details panel from the fragment's current item and starts a favicon fetch for
 * its link on the view model's IO scope without waiting for it. It then sets up the ad view and
 * hides the ad container and ad view once the hosting activity reports setup complete.
 */
package app.favorites

import android.view.View
import android.view.ViewGroup
import app.image.ImageLoader
import com.google.android.gms.ads.AdView
import androidx.lifecycle.viewModelScope
import com.pelsanix.linkprotector.R
import app.adsignals.AdSignalUtils
import app.favorites2.FavoritesViewModel
import app.sync.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FavoriteDetailsLoader(
    private val fragment: FavoritesFragment
)
{
    fun load()
    {
        val panel = fragment.binding

        (fragment.viewModel.value as FavoritesViewModel).let { vm ->
            val url = fragment.favItem.first.link
            vm.viewModelScope.launch(Dispatchers.IO) { vm.fetchFavicon(url) }
        }

        panel.title.text            = fragment.getString(R.string.favorite_details)
        panel.link.text             = fragment.item.link
        ImageLoader.load(panel.favicon, fragment.item.link)
        panel.name.text             = fragment.item.name

        val adView                  = panel.adView as AdView
        // The setup-complete flag is passed here and checked again below; attachedContext must be
        // a BaseActivity, otherwise both casts throw.
        AdSignalUtils.setupAdView(adView, (fragment.attachedContext as BaseActivity).isSetupComplete(), fragment.binding.root as ViewGroup, fragment.getString(R.string.admob_ad_code))

        if ((fragment.attachedContext as BaseActivity).isSetupComplete())
        {
            panel.adContainer.visibility    = View.GONE
            adView.visibility               = View.GONE
        }
    }
}
