/*
 * Routes results for the shortener activity through one callback whose branch is picked by an
 * integer. 0 switches between the list and the empty-state header, 1 drives the loading dialog
 * from a loader queue, 2 applies API responses keyed by endpoint path, and any other value handles
 * dashboard failures. Each branch casts its argument to the type it expects, so a mismatched
 * argument throws ClassCastException.
 */
package app.urlshortener.ui

import android.view.View
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsLogger
import app.favorites.handlers.ValueProvider
import app.notifications.NotificationHelper
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShortenerDashboardResponse
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShrinkActivationResponse
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShrinkResponse
import com.pelsanix.linkprotector.core.urlshortener.view.UrlShortenerActivity
import com.pelsanix.linkprotector.network.payload.BaseResponse

class UrlShortenerResponseHandler(
	private val activity: UrlShortenerActivity,
	private val kind: Int
) : Function1<Any?, Unit> {
	override fun invoke(p1: Any?) {
		when (kind) {
			0 -> {
				// Example: a count of 0 shows the header text and hides the list, while 3 does the
				// reverse.
				val listSize = p1 as Int
				val recyclerView = activity.binding.list
				val noDataFound = activity.binding.headerText
				if (listSize > 0) {
					noDataFound.visibility = View.GONE
					recyclerView.visibility = View.VISIBLE
				} else {
					noDataFound.visibility = View.VISIBLE
					recyclerView.visibility = View.GONE
				}
			}
			1 -> {
				val loaderQueueData = p1 as LoaderQueueData
				// While requests are still queued, the screen is reloaded and the dialog stays up.
				// Only an empty queue dismisses it, passing along whether the last step failed.
				if (loaderQueueData.queue.size != 0) {
					activity.reloadScreen()
					return
				}
				activity.dismissLoadingDialog(loaderQueueData.isFromError, loaderQueueData.error)
			}
			2 -> {
				// Each entry maps an endpoint path to a Pair whose second value is the response.
				// The three paths are checked independently, so one map can update several parts
				// of the screen.
				val it = p1 as HashMap<String, Pair<*, *>>
				if (it.containsKey("data/shrink/shortnerDashboard")) {
					val dashResult = it["data/shrink/shortnerDashboard"]
					val dashResponse = dashResult?.second as BaseResponse<ShortenerDashboardResponse>
					// A 200 code with null data, or any other code, goes to showErrorMessage. A
					// 200 with data but status false only shows the server's description as a
					// toast.
					if (dashResponse.responseCode == 200 && dashResponse.data != null) {
						if (dashResponse.status) {
							val dashData = dashResponse.data!!
							activity.binding.extraView.text = activity.getString(
								R.string.your_shrunk_links, dashData.count.toString()
							)
							// The adapter list is replaced in place, and countListener then
							// receives the new size.
							activity.shrunkListAdapter.apply {
								list.clear()
								list.addAll(dashData.links)
								notifyDataSetChanged()
								countListener(list.size)
							}
						} else {
							NotificationHelper.showToast(
								activity = activity,
								message = dashResponse.desc
							)
						}
					} else {
						activity.showErrorMessage(
							errorCode = dashResponse.responseCode,
							errorP = Exception(dashResponse.desc),
							parentView = activity.binding.root
						)
					}
				}
				if (it.containsKey("data/shrink/urlActivation")) {
					val activationResult = it["data/shrink/urlActivation"]
					val activationResponse = activationResult?.second as BaseResponse<ShrinkActivationResponse>
					if (activationResponse.responseCode == 200 && activationResponse.data != null) {
						if (activationResponse.status) {
							val activationTask = activationResponse.data!!
							activity.shrunkListAdapter.apply {
								val pathToChange = activationTask.path
								val status = activationTask.status
								// Every link whose path matches gets the new active flag and its
								// own row refresh, not just the first match.
								for ((idx, link) in list.withIndex()) {
									if (link.path == pathToChange) {
										link.active = status
										notifyItemChanged(idx)
									}
								}
							}
							AnalyticsLogger.log(app.analytics.AnalyticsEvent.SHRN_CHANGE_STATUS)
						} else {
							NotificationHelper.showToast(
								activity = activity,
								message = activationResponse.desc
							)
						}
					} else {
						activity.showErrorMessage(
							errorCode = activationResponse.responseCode,
							errorP = Exception(activationResponse.desc),
							parentView = activity.binding.root
						)
					}
				}
				if (it.containsKey("data/shrink/shortenUrl")) {
					val sendShortenURLResult = it["data/shrink/shortenUrl"]
					val sendShortenURLResponse = sendShortenURLResult?.second as BaseResponse<ShrinkResponse>
					if (sendShortenURLResponse.responseCode == 200 && sendShortenURLResponse.data != null) {
						if (sendShortenURLResponse.status) {
							// After a successful shorten, the tracker is dismissed, the input is
							// cleared, and both the screen and the view model's data are reloaded.
							activity.tracker?.dismiss()
							activity.binding.urlInput.setText("")
							activity.reloadScreen()
							activity.viewModel.refresh()
							app.analytics.AnalyticsLogger.log(app.analytics.AnalyticsEvent.SHRN_SHORTEN_LINK)
						} else {
							NotificationHelper.showToast(
								activity = activity,
								message = sendShortenURLResponse.desc
							)
						}
					} else {
						activity.showErrorMessage(
							errorCode = sendShortenURLResponse.responseCode,
							errorP = Exception(sendShortenURLResponse.desc),
							parentView = activity.binding.root
						)
					}
					// Removing the entry after handling means that passing the same map again does
					// not repeat the shorten outcome, while the other two entries stay in the map.
					it.remove("data/shrink/shortenUrl")
				}
			}
			else -> {
				val it = p1 as HashMap<String, Pair<*, *>>
				if (it.containsKey("data/shrink/shortnerDashboard")) {
					it["data/shrink/shortnerDashboard"]?.let { errorResult ->
						val errorCode = (errorResult.first as Number).toInt()
						val errorBody = (errorResult.second as Exception)
						val goToRetry = UrlShortenerFunction0(activity, 2)
						val errorListener = ValueProvider(22)
						val finishListener = UrlShortenerFunction0(activity, 0)
						// A 403 logs the user out instead of showing a dialog. Other codes offer
						// Retry, which refreshes and reloads, and Cancel, which finishes the
						// activity.
						if (errorCode == 403) {
							activity.logout(false)
						} else {
							activity.showAlertDialog(
								icon = ContextCompat.getDrawable(activity, R.drawable.error_red),
								smallText = "[$errorCode]",
								bigText = "${errorBody.message}",
								positiveText = activity.getString(R.string.retry),
								positiveActions = { goToRetry() },
								dismissAction = { errorListener.invoke() },
								negativeText = activity.getString(R.string.cancel),
								negativeActions = { finishListener() }
							)
						}
					}
				}
			}
		}
	}
}
