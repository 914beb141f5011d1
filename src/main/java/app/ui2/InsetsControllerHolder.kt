package app.ui2

import android.view.View
import android.view.Window

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

class InsetsControllerHolder(
    val window: Window?,
    val view: View,
) {
    /**
     * Null whenever window is null.
     */
    val insetsController: WindowInsetsControllerCompat? =
        window?.let { WindowCompat.getInsetsController(it, view) }

}
