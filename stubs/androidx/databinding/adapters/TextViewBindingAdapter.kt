// Stand-in for androidx.databinding:databinding-adapters (not served here): the text binding
// adapter the generated bindings call.
package androidx.databinding.adapters

import android.text.TextUtils
import android.widget.TextView

object TextViewBindingAdapter {
    /** Sets the text unless it is already that text, so the cursor and selection are kept. */
    @JvmStatic
    fun setText(view: TextView, text: CharSequence?) {
        val old: CharSequence? = view.text
        if (text === old || (text == null && old.isNullOrEmpty())) return
        if (text != null && old != null && TextUtils.equals(text, old)) return
        view.text = text
    }
}
