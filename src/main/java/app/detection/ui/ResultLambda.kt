package app.detection.ui

import app.notifications.NotificationHelper
import app.shortener.ActivationErrorTask
import app.urlshortener.ui2.LinkDetailsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Failure observer that ActionCallback(7) puts on the shortener view model for the link details
 * sheet (kind 4): a failed activation request switches the link back and tells why. response is
 * the responses map the callback was handling.
 */
class ResultLambda(
    response: HashMap<String, Pair<*, *>?>,
    private val captured: Any?,
    kind: Int,
    receiver: Any?
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        val failures = o as HashMap<String, Pair<*, *>>? ?: return Unit
        val linkDetailsFragment = captured as LinkDetailsFragment
        val failure = failures["data/shrink/urlActivation"] ?: return Unit
        CoroutineScope(Dispatchers.Main).launch(block = ActivationErrorTask(linkDetailsFragment))
        linkDetailsFragment.attachedContext?.let {
            NotificationHelper.showToast(it, (failure.second as? Exception)?.message)
        }
        // Handled once: the key is removed.
        failures.remove("data/shrink/urlActivation")
        return Unit
    }
}
