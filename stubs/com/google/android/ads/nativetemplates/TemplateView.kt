// Stand-in for the Google native-ads template view (not served here): an empty FrameLayout that shows no ad.
package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The native ad template view. It holds whatever layout the caller inflates into it and never
 * gets an ad.
 */
class TemplateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** True once loading a native ad into this view has failed. */
    var adError: Boolean = false

    /** True once a native ad is shown in this view (never, here). */
    var showNativeAd: Boolean = false

    public override fun onFinishInflate() {
        super.onFinishInflate()
    }
}
