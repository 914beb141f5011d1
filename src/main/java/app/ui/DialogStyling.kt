package app.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window

/** Hides the view now and shows it once [delayMillis] have passed. */
fun View.showAfterDelay(delayMillis: Long) {
    visibility = View.GONE
    Handler(Looper.getMainLooper()).postDelayed({ visibility = View.VISIBLE }, delayMillis)
}

/** A dialog without a title bar, over a transparent window background. */
fun styleDialog(dialog: Dialog) {
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
}
