/*
 * Runs one of nine callback bodies picked by selector, so one Function1 class can stand in for
 * many screens' callbacks. These cover text-to-speech setup, a lazy list, in-app update handling,
 * a favorites title, a review opt-out toggle, favorite creation, a lifecycle effect, link
 * activation responses and a bulk-scan result list. The argument o, captured and receiver are cast
 * per selector to the types that body expects, so a selector paired with the wrong objects fails
 * with a ClassCastException. Any selector other than 0 to 7 runs the bulk-scan body. Every body
 * returns Unit except selector 6, which returns an ObserverDisposable for its effect.
 */
package app.detection.ui

import com.pelsanix.linkprotector.R
import android.speech.tts.TextToSpeech
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import app.notifications.LifecycleEventForwarder
import app.notifications.NotificationHelper
import app.common.ObserverDisposable
import app.binding.AdCardBinding
import app.binding.SimpleRowBinding
import app.binding.TemplateBinding
import app.favorites.FavoritesFragment
import app.favorites.FunctionObserver
import app.favorites2.FavoritesViewModel
import app.data.tables.FavoritesTable
import app.di.PrefsManager
import app.di.QuotaKey
import app.sync.BaseActivity
import app.shortener.ActivationErrorTask
import app.shortener.ActivationFailedTask
import app.shortener.ActivationSuccessTask
import app.urlshortener.ui2.LinkDetailsFragment
import app.shortener.viewmodel.ShortenerViewModel
import app.update.UpdateHelper
import app.ui.clicks.ActionClickListener
import app.ui.adapter.ScanResultAdapter
import app.url.UrlNormalizer
import app.util2.ViewUtils
import com.pelsanix.linkprotector.core.bulkdetect.view.BulkDetectActivity
import com.pelsanix.linkprotector.core.detection.view.ArticleViewActivity
import com.pelsanix.linkprotector.core.detection.view.LinksListActivity
import com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShrinkActivationResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import java.util.Objects
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActionCallback(
    val selector: Int,
    val captured: Any?,
    val receiver: Any?
) : Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        return when (selector) {

            0 -> {
                // o is the detected language code; a null code passes the "und" test below and
                // then fails the !! assertion.
                var code = o as String?
                val langCode = captured as Ref.ObjectRef<String>
                val activity = receiver as ArticleViewActivity
                langCode.element = "EN"
                // An undetermined language falls back to English
                code = if (code == "und") "EN" else code!!
                // Written back through the shared Ref so the code holding it sees the code finally
                // used, for example "und" becomes "EN" and "fr" stays "fr".
                langCode.element = code
                // Stored on the activity here because TtsInitListener reads activity.tts in onInit
                // to set the language and attach its progress listener.
                activity.tts =
                    TextToSpeech(
                        activity.applicationContext,
                        TtsInitListener(
                            activity,
                            code
                        ),
                        "com.google.android.ttscom.google.android.tts"
                    )
                Objects.toString(langCode.element)
                Unit
            }

            1 -> {
                val scope = o as LazyListScope
                val activity = receiver as LinksListActivity
                val list = captured as ArrayList<*>
                val renderer = LazyItemRenderer(list, activity, 1)
                // One item is emitted per list element, with indices 0 to size - 1 each handed to
                // the renderer; an empty list emits no items.
                scope.items(list.size, null, IndexedItemGetter(list, 6)) { index -> renderer(this, index) }
                Unit
            }

            2 -> {
                val updateInfo = o as AppUpdateInfo
                val state = captured as UpdateHelper
                val updateAvailable =
                    receiver as (AppUpdateInfo, AppUpdateManager, InstallStateUpdatedListener, UpdateHelperCallbacks) -> Any?
                val availability = updateInfo.updateAvailability()
                val callbacks = state.callbacks as UpdateHelperCallbacks
                val updateView: View? = state.updateView as TextView?
                if (availability == 2 || availability == 3) {
                    if (updateView != null) {
                        ViewUtils.fadeIn(updateView)
                    }
                    callbacks.onUpdateInfo(updateInfo)
                }
                updateAvailable(
                    updateInfo,
                    state.appUpdateManager as AppUpdateManager,
                    state.installStateListener as InstallStateUpdatedListener,
                    callbacks
                )
                if (updateView != null) {
                    // The click handler is rebuilt on each delivery with this updateInfo, so a
                    // click acts on the most recently delivered info.
                    updateView.setOnClickListener(
                        ActionClickListener(
                            0,
                            updateInfo,
                            state
                        )
                    )
                }
                Unit
            }

            3 -> {
                var text = o as String
                val fragment = captured as FavoritesFragment
                val resultBinding = receiver as AdCardBinding
                val binding = fragment.binding
                val transition: TransitionSet = AutoTransition()
                transition.duration = 200L
                // Must start before the title changes so the 200 ms AutoTransition animates the
                // resulting layout change under the root ConstraintLayout.
                TransitionManager.beginDelayedTransition(
                    binding.rootView as ConstraintLayout,
                    transition
                )
                // An empty message is swapped for the panel's heading, so the title is never
                // blank.
                if (text.length == 0) {
                    // Requires the fragment to be attached, since context!! throws otherwise.
                    text = fragment.context!!.getString(R.string.favorite_details)
                }
                (resultBinding.title as TextView).text = text
                Unit
            }

            4 -> {
                val checked = o as Boolean
                val doNotAskCheck = captured as MutableState<Boolean>
                val owner = receiver as BaseActivity
                // Updates the Compose state first so the checkbox redraws, then persists the same
                // value under REVIEW_OPTED_OUT; apply() writes asynchronously.
                doNotAskCheck.value = checked
                (owner.prefs as PrefsManager).editor()
                    .putBoolean("REVIEW_OPTED_OUT", checked).apply()
                Unit
            }

            5 -> {
                o as FavoritesTable
                val activity = captured as CreateFavoriteActivity
                val viewModel = receiver as FavoritesViewModel
                // Only non-premium users spend a favorite quota, and the value returned by
                // decrementQuota is posted as the message. The activity finishes in both cases,
                // and the saved FavoritesTable itself is not used.
                if (!activity.isPremium()) {
                    viewModel.messageLiveData.postValue(
                        PrefsManager.decrementQuota(activity.prefs, QuotaKey.FAVORITE_QUOTA)
                    )
                }
                activity.finish()
                Unit
            }

            6 -> {
                o as DisposableEffectScope
                val lifecycleOwner = captured as State<LifecycleOwner>
                val eventHandler = receiver as State<*>
                // The owner is read once, when this effect body runs.
                val lifecycle = lifecycleOwner.value.lifecycle

                // Forwards lifecycle events to the current event handler
                val observer = LifecycleEventForwarder(eventHandler, 0)

                lifecycle.addObserver(observer)

                // Returned as the effect result, carrying both the lifecycle and the observer
                // added above.
                ObserverDisposable(lifecycle, observer)
            }

            7 -> {
                // o maps response keys to pairs whose second value is the parsed BaseResponse.
                val response = o as HashMap<String, Pair<*, *>?>
                val linkDetailsFragment = captured as LinkDetailsFragment
                val vm = receiver as ShortenerViewModel

                // Only the urlActivation entry is handled here; maps without it skip straight to
                // re-registering the failure observer.
                if (response.containsKey("data/shrink/urlActivation")) {
                    val pair = response["data/shrink/urlActivation"]
                    val baseResponse = pair?.second as BaseResponse<ShrinkActivationResponse>
                    // The success path needs responseCode 200 and non-null data, and then status
                    // picks ActivationSuccessTask or ActivationFailedTask plus a toast of desc.
                    // Any other code or missing data runs ActivationErrorTask with the same toast.
                    if (baseResponse.responseCode == 200 && baseResponse.data != null) {
                        if (baseResponse.status) {
                            val data = baseResponse.data as ShrinkActivationResponse
                            CoroutineScope(Dispatchers.Main).launch(
                                block = ActivationSuccessTask(linkDetailsFragment)
                            )
                        } else {
                            CoroutineScope(Dispatchers.Main).launch(
                                block = ActivationFailedTask(linkDetailsFragment)
                            )
                            // The toast is shown only while the fragment has a host context.
                            val context = linkDetailsFragment.hostContext
                            if (context != null) {
                                NotificationHelper.showToast(context, baseResponse.desc)
                            }
                        }
                    } else {
                        CoroutineScope(Dispatchers.Main).launch(
                            block = ActivationErrorTask(linkDetailsFragment)
                        )
                        val context = linkDetailsFragment.hostContext
                        if (context != null) {
                            NotificationHelper.showToast(context, baseResponse.desc)
                        }
                    }

                    // Removing the key and posting the map back keeps the same activation response
                    // from being handled again on the next delivery.
                    val responses = vm.responses
                    val responseMap = responses.value
                    if (responseMap != null) {
                        responseMap.remove("data/shrink/urlActivation")
                    }
                    responses.postValue(responseMap)
                }

                // The previous observer is replaced on every invocation, bound to the fragment's
                // view lifecycle.
                vm.failureResults.removeObservers(linkDetailsFragment.viewLifecycleOwner)
                // ResultLambda receives the same response map and view model as this callback.
                vm.failureResults.observe(
                    linkDetailsFragment.viewLifecycleOwner,
                    FunctionObserver(
                        ResultLambda(response, linkDetailsFragment, 4, vm),
                        18
                    )
                )
                Unit
            }

            else -> {
                val items = o as ArrayList<UrlNormalizer>
                val binding = captured as TemplateBinding
                val activity = receiver as BulkDetectActivity
                // An empty list shows the empty layout and hides the RecyclerView, so 0 items
                // gives VISIBLE and GONE; any other size swaps the two.
                val itemCount = items.size
                val recyclerView: View = binding.rvLinks as RecyclerView
                val emptyLayout = binding.emptyLayout as SimpleRowBinding
                if (itemCount == 0) {
                    emptyLayout.rootView.setVisibility(View.VISIBLE)
                    recyclerView.setVisibility(View.GONE)
                } else {
                    emptyLayout.rootView.setVisibility(View.GONE)
                    recyclerView.setVisibility(View.VISIBLE)
                }

                // Replaces the adapter's data with the new list
                val adapter = activity.adapterLazy.value as ScanResultAdapter
                // The adapter's own list is cleared and refilled rather than replaced, and
                // notifyDataSetChanged redraws every row because no per-item change is reported.
                val adapterItems = adapter.items
                adapterItems.clear()
                adapterItems.addAll(items)
                adapter.notifyDataSetChanged()
                Unit
            }
        }
    }
}
