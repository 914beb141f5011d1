package app.detection.ui

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Adapts one Function1 to a task's success listener. (R8 had merged library lambdas into it as
 * well: they are in CallbackAdapterLibraryParts.kt, out of the build.)
 */
class CallbackAdapter(
    val delegate: Function1<Any?, Any?>,
    val selector: Int
) : OnSuccessListener<Any?> {
    /** Hands the result to the delegate (the app's selectors, 3 and 11, all take this path). */
    override fun onSuccess(o: Any?) {
        delegate.invoke(o)
    }
}
