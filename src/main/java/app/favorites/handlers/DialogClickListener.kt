/*
 * A single click listener that takes untyped constructor arguments. type decides how binding,
 * activity and dialog are cast and which private handler runs. Type 0 saves a new tag, type 1
 * records a review opt-out, type 2 confirms deleting a site, type 3 retries activation on the
 * splash screen, type 4 opens link details, and other types close the quick-scan overlay. A type
 * paired with the wrong argument kinds throws ClassCastException only when the click happens.
 */
package app.favorites.handlers

import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.animations.fadeInAnim
import app.animations.fadeOutAnim
import app.binding.AdCardBinding
import app.binding.ImageTextBinding
import app.binding.PanelBinding
import app.binding.TemplateBinding
import app.data.tables.SiteManagerTable
import app.data.tables.TagsTable
import app.favorites.DismissListener
import app.favorites2.CreateTag
import app.notifications.NotificationHelper.newRandomId
import app.notifications.NotificationHelper.showToast
import app.util.ViewUtils
import app.quickscan.overlay.QuickScanOverlay
import app.shortener.adapter.ShrunkLinkAdapter
import app.databinding.ItemShrunkLinkBinding
import app.sync.BaseActivity
import app.ui.sites.DeleteDialogListener
import app.ui.sites.SiteListAdapter
import app.urlshortener.ui2.LinkDetailsFragment
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.detection.payload.quickscan.response.QuickScanUrlResponse
import com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity
import com.pelsanix.linkprotector.core.splash.view.SplashActivity
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.Link
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.URL

/** Handles click events based on [type]. */
internal class DialogClickListener(
    private val binding: Any,
    private val activity: Any,
    private val type: Int,
    private val dialog: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            // AddTagClickListener creates type 0 with the add-tag PanelBinding, the activity and
            // its dialog.
            0 -> createTagListener(
                binding as PanelBinding, activity as CreateFavoriteActivity, dialog as Dialog
            )
            1 -> optOutListener(
                binding as PanelBinding, activity as BaseActivity, dialog as Dialog
            )
            // From here on, the three fields are cast into different roles than their names
            // suggest. For type 2, binding is the adapter, activity is the row item, and dialog is
            // the row's views.
            2 -> deleteListener(
                binding as SiteListAdapter, activity as SiteManagerTable, dialog as ImageTextBinding
            )
            3 -> activateListener(
                binding as SplashActivity, activity as TemplateBinding, dialog as TextView
            )
            4 -> viewLinkListener(
                binding as ShrunkLinkAdapter, activity as Link, dialog as ItemShrunkLinkBinding
            )
            else -> blockListener(
                dialog as QuickScanOverlay, binding as QuickScanUrlResponse, activity as AdCardBinding
            )
        }
    }

    private fun createTagListener(binding: PanelBinding, activity: CreateFavoriteActivity, dialog: Dialog) {
        // Both checks always run, so errors can be reported together. For example, "ab" with no
        // color shows the field error and the color toast, and the dialog stays open.
        var closeDialog = true
        val editText = binding.secondary as EditText
        val tag = ViewUtils.textOf(editText)
        // Any error from an earlier attempt is cleared before the input is checked again.
        ViewUtils.clearError(editText, activity.baseContext)
        // Tag names need at least three characters.
        if (tag.length < 3) {
            ViewUtils.showError(editText, activity.baseContext)
            closeDialog = false
        }
        if (activity.colorsAdapter.selectedColor.isEmpty()) {
            showToast(activity, activity.getString(R.string.error_select_color))
            closeDialog = false
        }
        if (closeDialog) {
            val primary = binding.primary as AppCompatButton
            // The button is disabled so a second tap cannot start another save before the dialog
            // closes.
            primary.isEnabled = false
            primary.isClickable = false

            val viewModel = activity.viewModel
            val tagsTable = TagsTable(
                newRandomId(activity),
                tag,
                activity.colorsAdapter.selectedColor
            )
            // CreateTag runs on the IO dispatcher. The dialog is dismissed at once without waiting
            // for it to finish.
            viewModel.viewModelScope.launch(Dispatchers.IO) { CreateTag(viewModel, tagsTable) }

            dialog.dismiss()
        }
    }

    private fun optOutListener(binding: PanelBinding, activity: BaseActivity, dialog: Dialog) {
        val checkBox = binding.primary as CheckBox
        // If the box is unchecked, the preference is left untouched. The dialog is dismissed in
        // both cases.
        if (checkBox.isChecked) {
            activity.prefs.editor().putBoolean("REVIEW_OPTED_OUT", true).apply()
        }
        dialog.dismiss()
    }

    /**
     * The positive button passes the row views, adapter and item to DeleteDialogListener. The
     * negative button uses DismissListener(1).
     */
    private fun deleteListener(activity: SiteListAdapter, item: SiteManagerTable, binding: ImageTextBinding) {
        val context = activity.context
        val dialog = AlertDialog.Builder(context)
        // item.link must parse as a java.net.URL, otherwise the constructor throws before any
        // dialog is shown. Only the host appears in the message.
        dialog.setMessage(context.getString(R.string.action_del_site, URL(item.link).host))
            .setPositiveButton(context.getString(R.string.action_yes), DeleteDialogListener(binding, activity, item))
            .setNegativeButton(context.getString(R.string.action_cancel), DismissListener(1))
            .show()
    }

    private fun activateListener(binding: SplashActivity, activity: TemplateBinding, dialog: TextView) {
        // Activation is requested first. Then the init label fades in, while the error description
        // and the clicked text view fade out.
        binding.requestActivation()
        val tvInit = binding.binding.tvInit as TextView
        tvInit.fadeInAnim()

        (activity.tvErrDesc as TextView).fadeOutAnim()
        dialog.fadeOutAnim()
    }

    private fun viewLinkListener(activity: ShrunkLinkAdapter, link: Link, dialog: ItemShrunkLinkBinding) {
        val viewModel = activity.viewModel
        // The selected link and its icon are set before the details sheet opens, so the sheet
        // can read them from the view model.
        viewModel.shortenResult.value = link
        // If the image view has no drawable, the stored bitmap is null.
        viewModel.dashboardResult.value = (dialog.imageView as ImageView).getDrawable()?.toBitmap()

        val bottomSheet = LinkDetailsFragment()
        bottomSheet.onDismissCallback = { ValueProvider(12).invoke() }
        bottomSheet.show(activity.fragmentManager, "")

        AnalyticsLogger.log(AnalyticsEvent.SHRN_VIEW_LINK)
    }

    private fun blockListener(binding: QuickScanOverlay, activity: QuickScanUrlResponse, dialog: AdCardBinding) {
        // For an adult result, the block button is clicked in code before the overlay is removed.
        if (activity.adult) {
            (dialog.blockButton as TextView).callOnClick()
        }
        // The overlay is removed from view before the onDismiss callback runs.
        binding.removeOverlay()
        binding.onDismiss()
    }
}
