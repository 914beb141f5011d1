/*
 * Reacts to values from the shortener dialog's LiveData, branching on the type fixed at
 * construction. Type 0 expects a String and shows it as the message, using the failed-to-shorten
 * text when it is empty. Any other type expects a UrlNormalizer, shows its url as the title, loads
 * the icon for that url and starts FetchFaviconAction with activationResult's url.
 */
package app.urlshortener.ui2

import androidx.lifecycle.viewModelScope
import app.binding.TemplateBinding
import app.image.ImageLoader
import app.sync.FetchFaviconAction
import app.url.UrlNormalizer
import com.pelsanix.linkprotector.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ResultObserver(
    private val binding: TemplateBinding,
    private val fragment: ShortenerDialogFragment,
    private val type: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (type == 0) {
            // A null or non-String value makes this cast throw.
            var message = value as String
            if (message.isEmpty()) {
                // Throws if the fragment is no longer attached to a context.
                message = fragment.attachedContext!!.getString(R.string.failed_to_shorten)
            }
            val resultView = binding.tvMessage
            resultView.text = message
        } else {
            val result = value as UrlNormalizer
            val linkView = binding.titleView
            linkView.text = result.url
            val faviconView = binding.ivIcon
            ImageLoader.load(faviconView, result.url)
            val viewModel = fragment.getViewModel()
            val shortenedUrl = fragment.getViewModel().activationResult.value?.url ?: ""
            // Runs on Dispatchers.IO inside viewModelScope, so it is cancelled when the view model
            // is cleared. A missing activationResult value passes an empty string.
            viewModel.viewModelScope.launch(
                Dispatchers.IO,
                block = FetchFaviconAction(viewModel, shortenedUrl)
            )
        }

    }
}
