/*
 * Wraps a click action as a button listener that dismisses a dialog. For type 1 the dialog is
 * dismissed first and the action's result is ignored. For every other type the action runs first,
 * its result is cast to Boolean, and the dialog is dismissed only on true.
 */
package app.sync

import android.app.Dialog
import android.view.View

class DialogButtonListener(
    private val clickAction: () -> Any?,
    private val dialog: Dialog,
    private val type: Int
) :
    View.OnClickListener {

    /**
     * Defaults to type 1, so the dialog always closes before the action runs.
     */
    constructor(dialog: Dialog, clickAction: () -> Any?) : this(clickAction, dialog, 1)

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                // An action returning false keeps the dialog open, and a non-Boolean result throws
                // ClassCastException.
                val result = clickAction() as Boolean
                if (result) {
                    dialog.dismiss()
                }
            }

            1 -> {
                dialog.dismiss()
                clickAction()
            }

            else -> {
                val result = clickAction() as Boolean
                if (result) {
                    dialog.dismiss()
                }
            }
        }

    }
}
