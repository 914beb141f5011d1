/*
 * Runs the supplied action when a dialog is dismissed, and every type value leads to the same
 * single call.
 */
package app.sync

import android.content.DialogInterface

class DismissListener(
    val action: () -> Unit,
    val type: Int
) : DialogInterface.OnDismissListener {
    /**
     * The dialog argument is not read, so a null dialog is accepted.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        when (type) {
            0 -> {
                action()
            }

            1 -> {
                action()
            }

            else -> {
                action()
            }
        }
    }
}
