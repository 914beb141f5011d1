package app.favorites

import android.content.DialogInterface

/**
 * The "cancel" button of a delete confirmation (kind 0 favorite, 1 site): it closes the dialog
 * and nothing is deleted.
 */
class DismissListener(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
