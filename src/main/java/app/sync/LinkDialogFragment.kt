/*
 * Base dialog fragment that keeps the first context it is attached to and builds its dialog from
 * that context, with the back key wired to dismissal. Each dismissal runs a caller-supplied
 * callback before the parent's dismiss handling.
 */
package app.sync

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import app.dialogs.DismissableDialog
import app.dialogs.DismissableDialogImpl

@StabilityInferred(parameters = 0)
open class LinkDialogFragment
    : DismissableDialog() {

    var attachedContext : Context? = null
    /** The attached context, as the dialogs built on this class read it (set in onAttach). */
    val hostContext: Context get() = attachedContext!!
    // Defaults to a no-op so onDismiss can call it without a check.
    var onDismissCallback: Function0<Unit> = {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Later attaches keep the first context rather than replacing it.
        if (attachedContext == null) {
            attachedContext = context
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Needs onAttach to have run first, or the null context throws here.
        val dialog = DismissableDialogImpl(attachedContext!!, theme)
        // init is called only when no behavior exists yet, so the setState call below has one to
        // work on.
        if (dialog.behavior == null) {
            dialog.init()
        }
        dialog.behavior.setState(3)
        dialog.setOnKeyListener(DialogKeyListener(this))
        return dialog
    }

    override fun onDismiss(dialogInterface: DialogInterface) : Unit {
        onDismissCallback()
        super.onDismiss(dialogInterface)
    }
}
