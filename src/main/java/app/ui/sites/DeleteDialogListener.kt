/*
 * Deletes one site entry when a confirmation dialog button is clicked. The delete runs as an IO
 * coroutine in the site list view model's scope, and an analytics event is logged straight after
 * the launch, before the delete completes.
 */
package app.ui.sites

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import app.binding.ImageTextBinding
import app.data.tables.SiteManagerTable
import app.sitemanager.data.deleteSiteCoroutine
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles delete confirmation for site manager entries
 */
class DeleteDialogListener constructor(
    val binding: ImageTextBinding,
    val adapter: SiteListAdapter, val siteManagerTable: SiteManagerTable
) : DialogInterface.OnClickListener {

    /**
     * Neither the dialog nor which is checked, so any button given this listener triggers the
     * delete.
     */
    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        bindLists(this.adapter, this.siteManagerTable)
    }

    private fun bindLists(
        siteListAdapter: SiteListAdapter,
        siteManagerTable: SiteManagerTable
    ) {
        siteListAdapter.viewModel.viewModelScope.launch(Dispatchers.IO) {
            siteListAdapter.viewModel.deleteSiteCoroutine(siteManagerTable)
        }
        AnalyticsLogger.log(AnalyticsEvent.SM_DELETE_SITE)
    }

}
