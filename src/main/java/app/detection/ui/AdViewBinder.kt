/*
 * Builds a native ad TemplateView and later hides it if no ad shows. A kind 0 instance creates the
 * view from a Context and stores it in the shared [adView] reference. An instance of any other
 * kind is given that view and reads the same reference after a delay, so the kind 0 call must come
 * first for the check to find a view.
 */
package app.detection.ui

import ads.loadNativeTemplateAd
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.google.android.ads.nativetemplates.TemplateView
import com.pelsanix.linkprotector.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Creates the native ad view (kind 0) or watches the created one (other kinds).
 */
class AdViewBinder(
    val adView: Ref.ObjectRef<TemplateView>,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val context = arg as Context
                val templateView = TemplateView(context).let {
                    it.loadNativeTemplateAd(
                        showPlaceholder = false,
                        adUnitName = context.getString(R.string.app_bottom_native_ad_id),
                        context = context
                    )
                    // The layout resource is stored on the view before inflating, and inflation
                    // attaches that layout as children of the TemplateView itself.
                    it.c = R.layout.google_ad_full_view_layout

                    val inflater = context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                    ) as LayoutInflater
                    inflater.inflate(it.c, it)
                    adView.element = it
                    it
                }
                return templateView
            }

            else -> {
                val view = arg as TemplateView
                CoroutineScope(Dispatchers.Main).launch {
                    delay(2000)
                    try {
                        // Hides the view only after 5 seconds in total (2000 ms, then 3000 ms),
                        // and only when it reports neither an error nor a shown ad. If the
                        // reference is still null, both comparisons are false and nothing changes.
                        if (adView.element?.adError == false && adView.element?.showNativeAd == false) {
                            delay(3000)
                            adView.element?.visibility = View.GONE
                        }
                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                    }
                }
                return Unit
            }
        }
    }
}
