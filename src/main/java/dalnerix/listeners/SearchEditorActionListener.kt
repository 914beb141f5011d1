/*
 * Turns the address-field text into a page load when the keyboard sends one of five actions. Text
 * containing a space, or text that UrlMatcher rejects, becomes a search URL; otherwise the matched
 * URL is used.
 */
package dalnerix.listeners

import app.url.UrlMatcher
import app.binding.FormBinding
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import java.net.URLEncoder

internal class SearchEditorActionListener(
    private val binding: FormBinding,
    private val activity: DalneRixActivity
) : TextView.OnEditorActionListener {

    override fun onEditorAction(
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        var handled = false
        if (actionId == EditorInfo.IME_ACTION_GO ||
            actionId == EditorInfo.IME_ACTION_DONE ||
            actionId == EditorInfo.IME_ACTION_NEXT ||
            actionId == EditorInfo.IME_ACTION_SEARCH ||
            actionId == EditorInfo.IME_ACTION_SEND
        ) {
            (binding.urlInput as EditText).let {
                val url = it.text.toString()
                // Example: ' red cats ' is trimmed to 'red cats', encoded to 'red+cats', then
                // becomes 'red%20cats'. A typed plus is already encoded as %2B, so the replace
                // only touches spaces.
                if (url.contains(" ")) {
                    it.setText(
                        "https://www.google.com/search?q=${
                            url
                                .trim()
                                .let { q -> URLEncoder.encode(q, "UTF-8") }
                                .replace("+", "%20")
                        }"
                    )
                } else {
                    val u = UrlMatcher().match(url)
                    if (u.valid) {
                        it.setText(u.url)
                        // Only this path reports the action as handled. The search paths still
                        // load a page but return false.
                        handled = true
                    } else {
                        it.setText(
                            "https://www.google.com/search?q=${
                                url
                                    .trim()
                                    .let { q -> URLEncoder.encode(q, "UTF-8") }
                                    .replace("+", "%20")
                            }"
                        )
                    }
                }
                // The field is rewritten first and then read back, so the load uses the final URL
                // or search address, not the raw input.
                activity.loadUrl(it.text.toString())
            }
        }
        return handled
    }
}
