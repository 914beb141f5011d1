package app.util

import android.widget.TextView

object TextSelection {
    /** Lets the user select and copy the text of [textView] (the domain on the quick-scan card). */
    fun makeSelectable(textView: TextView) {
        textView.setTextIsSelectable(true)
    }
}
