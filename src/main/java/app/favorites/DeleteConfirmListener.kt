/*
 * Confirms a favorite's deletion from the dialog: the delete runs on the view model's IO scope,
 * and the event is logged without waiting for it to finish.
 */
package app.favorites

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.binding.AdCardBinding
import app.favorites2.FavoritesViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeleteConfirmListener(
    private val binding: AdCardBinding,
    private val fragment: FavoritesFragment,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        (fragment.viewModel.value as FavoritesViewModel).let { vm ->
            val favItem = fragment.favItem
            // favItem is read on the main thread before launching, so the coroutine deletes the
            // item that was current when the button was pressed.
            vm.viewModelScope.launch(Dispatchers.IO) { vm.deleteFavorite(favItem) }
        }
        AnalyticsLogger.log(AnalyticsEvent.FAV_DELETE)
    }
}
