/*
 * Routes a switch toggle to one of two handlers chosen by the constructor's type code. Type 0
 * saves a site's blocked flag through the site list's view model on an IO coroutine and logs an
 * analytics event. Any other code asks the server to activate or deactivate the fragment's current
 * link when the network is up. The UI is updated at once: it shows the loader, marks the local
 * link and posts it to shortenResult. Offline, it launches LinkDetailsUnavailableJob and shows a
 * no-network toast.
 */
package app.ui.sites

import android.content.Context
import android.widget.CompoundButton
import android.widget.ProgressBar
import androidx.lifecycle.viewModelScope
import app.sitemanager.data.updateSiteCoroutine
import app.urlshortener.ui2.DetectionViewModel
import app.urlshortener.ui2.LinkDetailsFragment
import app.urlshortener.ui2.LinkDetailsUnavailableJob
import app.shortener.viewmodel.ShortenerViewModel
import app.shortener.viewmodel.UpdateActivationLambda
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.urlshortener.model.payload.request.RequestLinkActivation
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.Link
import app.sync.BaseActivity
import app.notifications.NotificationHelper
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.binding.LinkDetailsBinding
import app.util2.ViewUtils
import app.data.tables.SiteManagerTable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles switch state changes for site status and link activation
 */
class CheckedChangeListener(
    val type: Int,
    val host: Any,
    val target: Any
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // For type 0, host must be a SiteListAdapter and target a SiteManagerTable. Any other type
        // expects a LinkDetailsFragment and a LinkDetailsBinding. Mismatched objects throw
        // ClassCastException.
        when (this.type) {
            0 -> bindLists(this.host as SiteListAdapter, this.target as SiteManagerTable, isChecked)
            else -> fileActionsFrame(this.host as LinkDetailsFragment, this.target as LinkDetailsBinding, isChecked)
        }
    }

    private fun bindLists(
        siteListAdapter: SiteListAdapter,
        siteManagerTable: SiteManagerTable,
        isChecked: Boolean
    ) {
        // The update runs in the view model's scope, so it is cancelled along with that view
        // model. The analytics event below is logged right away, before the write finishes and
        // whether or not it succeeds.
        siteListAdapter.viewModel.viewModelScope.launch(Dispatchers.IO) {
            siteListAdapter.viewModel.updateSiteCoroutine(siteManagerTable, isChecked)
        }
        AnalyticsLogger.log(AnalyticsEvent.SM_CHANGE_SITE_STATUS)
    }

    private fun fileActionsFrame(
        linkDetailsFragment: LinkDetailsFragment,
        linkShareBinding: LinkDetailsBinding,
        isChecked: Boolean
    ) {
        // The cast throws if the fragment's attached context is null or is not a BaseActivity, so
        // this path needs the fragment to have been attached to such an activity.
        if (NotificationHelper.isNetworkAvailable(
                linkDetailsFragment.attachedContext as BaseActivity)) {
            val viewModel: ShortenerViewModel = linkDetailsFragment.getViewModel()
            val link: Link? =
                linkDetailsFragment.link
            // A missing link, or a null path or owner, becomes an empty string, so the request is
            // always built and never skipped.
            var path: String = ""
            if (link != null) {
                val path2: String? = link.path
                if (path2 != null) {
                    path = path2
                }
            }

            val link2: Link? =
                linkDetailsFragment.link
            var createdBy: String = ""
            if (link2 != null) {
                val createdBy2: String? = link2.owner
                if (createdBy2 != null) {
                    createdBy = createdBy2
                }
            }
            val requestLinkActivation: RequestLinkActivation =
                RequestLinkActivation(
                    path,
                    isChecked,
                    createdBy
                )
            // The launch returns at once, so everything below runs before the server answers and
            // the UI shows the requested state rather than a confirmed one.
            viewModel.viewModelScope.launch(
                Dispatchers.IO,
                block = UpdateActivationLambda(viewModel, requestLinkActivation, null)
            )
            // Once the listener is replaced, later toggles of this switch no longer reach this
            // class and send no second request from here.
            linkShareBinding.switchActive.setOnCheckedChangeListener(DetectionViewModel())
            val progressBar: ProgressBar = linkShareBinding.pbShareLoader
            ViewUtils.fadeIn(progressBar)
            val link3: Link? = linkDetailsFragment.link
            if (link3 != null) {
                link3.active = isChecked
            }
            // Posts whatever link the fragment holds at this moment, which is null if it has none.
            linkDetailsFragment.getViewModel().shortenResult.postValue(linkDetailsFragment.link)
            linkShareBinding.shareContainer.setVisibility(android.view.View.GONE)
            return
        }
        // This scope is created fresh and is not tied to the fragment's lifecycle.
        CoroutineScope(Dispatchers.Main).launch(
            block = LinkDetailsUnavailableJob(linkDetailsFragment)
        )
        val context: Context? = linkDetailsFragment.attachedContext
        if (context != null) {
            NotificationHelper.showToast(
                context,
                linkDetailsFragment.getString(R.string.error_no_network)
            )
        }
    }

}
