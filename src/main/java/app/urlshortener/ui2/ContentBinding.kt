package app.urlshortener.ui2

import com.pelsanix.linkprotector.R
import kotlinx.coroutines.CoroutineScope

/**
 * Main-thread body launched when the shortener dialog's view is created: a dialog opened for the
 * first time shows the input hint as its message (later ones get it from onDestroy).
 */
class ContentBinding(private val fragment: ShortenerDialogFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val viewModel = fragment.getViewModel()
        if (viewModel.message.value == null) {
            viewModel.message.value = fragment.getString(R.string.url_input_hint)
        }
    }
}
