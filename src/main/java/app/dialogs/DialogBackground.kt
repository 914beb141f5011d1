package app.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

/** Lets a dialog's own rounded card show without the window's default background. */
fun setTransparentBackground(dialog: Dialog) {
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
}
