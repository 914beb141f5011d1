/*
 * The two constructors differ only in the order of their arguments, and that order alone decides
 * the mode. A click swaps the selected and unselected drawables (dsu, dstwo) and the text colors
 * between the list/bodyText pair and the footer/labelText pair. It then writes the choice into the
 * dialog's source, which ActionClickListener reads at login. The remote choice is checked against
 * the network on every click.
 */
package sitelogin

import android.view.View
import app.binding.AdScreenBinding
import app.di.DataSource
import app.notifications.NotificationHelper
import android.widget.TextView
import android.widget.Toast
import com.pelsanix.linkprotector.R

// Highlights the chosen source option: mode 0 selects local, any other mode selects remote.
class SourceSelectListener : View.OnClickListener {

    private val binding: AdScreenBinding
    private val dialog: SiteLoginDialog
    private val mode: Int

    /**
     * (dialog, binding) gives mode 1, the remote option.
     */
    constructor(dialog: SiteLoginDialog, binding: AdScreenBinding) {
        this.dialog = dialog
        this.binding = binding
        this.mode = 1
    }

    /**
     * (binding, dialog) gives mode 0, the local option.
     */
    constructor(binding: AdScreenBinding, dialog: SiteLoginDialog) {
        this.binding = binding
        this.dialog = dialog
        this.mode = 0
    }

    override fun onClick(view: View) {
        when (this.mode) {
            0 -> {
                // Every attachedContext!! here assumes the dialog is attached, which holds once
                // its onAttach has run.
                binding.list.background =
                    NotificationHelper.getNonNullDrawable(dialog.attachedContext!!, R.drawable.dsu)
                (binding.bodyText as TextView).setTextColor(dialog.attachedContext!!.getColor(R.color.seven))
                // The local option is always accepted, with no connectivity check.
                dialog.source = DataSource.LOCAL
                binding.footer.background =
                    NotificationHelper.getNonNullDrawable(dialog.attachedContext!!, R.drawable.dstwo)
                binding.labelText.setTextColor(dialog.attachedContext!!.getColor(R.color.pulse))
            }

            else -> {
                // When offline, only the toast is shown: the highlight and dialog.source keep
                // their previous values.
                if (NotificationHelper.isNetworkAvailable(dialog.parentActivity)) {
                    binding.footer.background =
                        NotificationHelper.getNonNullDrawable(dialog.attachedContext!!, R.drawable.dsu)
                    binding.labelText.setTextColor(dialog.attachedContext!!.getColor(R.color.seven))
                    dialog.source = DataSource.REMOTE
                    binding.list.background =
                        NotificationHelper.getNonNullDrawable(dialog.attachedContext!!, R.drawable.dstwo)
                    (binding.bodyText as TextView).setTextColor(dialog.attachedContext!!.getColor(R.color.pulse))
                } else
                    Toast.makeText(
                        dialog.parentActivity, dialog.getString(R.string.tmz), Toast.LENGTH_SHORT
                    ).show()
            }
        }
    }
}
