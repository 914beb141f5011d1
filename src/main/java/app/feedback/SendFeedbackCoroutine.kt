package app.feedback

import com.pelsanix.linkprotector.core.contactus.model.payload.FeedbackRequest
import kotlinx.coroutines.CoroutineScope

/** Sends a built feedback request through the view model (the form's submit handler launches it). */
class SendFeedbackCoroutine(
    private val viewModel: FeedbackViewModel,
    private val request: FeedbackRequest
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.sendFeedback(request)
    }
}
