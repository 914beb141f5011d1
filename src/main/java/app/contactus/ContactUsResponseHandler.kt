/*
 * Dispatches contact-us callbacks by the mode given at construction, casting the untyped argument
 * to the type that mode expects. Mode 0 mirrors the loader queue in a loading dialog, mode 1
 * handles the feedback reply, and other modes close the dialog on failure. A mismatched argument
 * type makes the cast throw.
 */
package app.contactus

import android.widget.ScrollView
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import com.pelsanix.linkprotector.core.contactus.model.payload.FeedbackApiResponse
import com.pelsanix.linkprotector.core.contactus.view.ContactUsActivity
import com.pelsanix.linkprotector.network.payload.BaseResponse
import app.notifications.NotificationHelper

class ContactUsResponseHandler(
    private val activity: ContactUsActivity,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                val queueData = p1 as LoaderQueueData
                // The dialog stays up while any request is queued. An empty queue dismisses it and
                // passes on whether the last request ended in error.
                if (queueData.queue.isNotEmpty()) {
                    activity.showLoadingDialog()
                } else {
                    activity.dismissLoadingDialog(queueData.isFromError)
                }
            }

            1 -> {
                val message = p1 as HashMap<String, Pair<*, *>>
                // Only the entry keyed by the feedback endpoint path is handled. Other keys are
                // ignored.
                if (message.containsKey("relations/feedback")) {
                    val res = message["relations/feedback"]?.second as BaseResponse<FeedbackApiResponse>
                    // A 200 with null data falls to the error branch. A 200 with data but a false
                    // status shows the server's description as a toast.
                    if (res.responseCode == 200 && res.data != null) {
                        if (res.status) {
                            val response = res.data!!
                            NotificationHelper.showToast(
                                activity,
                                activity.getString(R.string.your_feedback_has_been_sent_successfully)
                            )
                            activity.finish()
                        } else {
                            NotificationHelper.showToast(activity, res.desc)
                        }
                    } else {
                        activity.showErrorMessage(
                            res.responseCode,
                            Exception(res.desc),
                            activity.binding.root as ScrollView
                        )
                    }
                }
            }

            else -> {
                val map = p1 as HashMap<String, Pair<*, *>>
                if (map.containsKey("relations/feedback")) {
                    activity.dismissLoadingDialog(true)
                }
            }
        }
    }
}
