// Library lambdas that R8 merged into CallbackAdapter (Compose's Rgb transfer functions, activity-ktx's
// result callbacks, navigation dynamic-features' install listener), moved here unchanged. Nothing in
// the app uses them; this file stays out of the build (tools/out-of-build.txt).
package app.detection.ui

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCallerKt
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.graphics.colorspace.Rgb
import androidx.navigation.dynamicfeatures.DynamicInstallManager
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Adapts one Function1 to three callback interfaces. The selector chooses the helper for each
 * interface, and unmatched values take the fallback branch.
 */
class CallbackAdapterLibraryParts(
    val delegate: Function1<Any?, Any?>,
    val selector: Int
) : OnSuccessListener<Any?>,
    ActivityResultCallback<Any?>,
    DoubleFunction {
    /**
     * Selectors 6, 7 and 8 pick specific helpers; any other value uses Rgb.c.
     */
    override fun invoke(d1: Double): Double = when (selector) {
        6 -> Rgb.f(delegate, d1)
        7 -> Rgb.k(delegate, d1)
        8 -> Rgb.m(delegate, d1)
        else -> Rgb.c(delegate, d1)
    }

    override fun onActivityResult(o: Any?) {
        when (selector) {
            4 -> ActivityResultCallerKt.a(delegate, o)
            else -> ActivityResultCallerKt.b(delegate, o)
        }
    }

    /**
     * Selector 10 routes through DynamicInstallManager. Every other selector passes the result
     * straight to the delegate.
     */
    override fun onSuccess(o: Any?) {
        when (selector) {
            10 -> DynamicInstallManager.b(delegate, o)
            else -> delegate.invoke(o)
        }
    }
}
