/*
 * Implements a suspendable back action for the realtime detection screen. When run in a coroutine
 * scope, it hides the modal bottom sheet if the sheet is visible, and otherwise sends a back press
 * to the activity's dispatcher. The label field records how far the body got, so a resume after
 * hide finishes lands in the second state. create builds a fresh instance for each run, which
 * starts label at zero every time.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.detection.ui

import androidx.compose.material.ModalBottomSheetState
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class BottomSheetDismissCoroutine(
        private val activity: RealtimeDetectionActivity,
        completion: Continuation<Any?>?,
): SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    private var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return BottomSheetDismissCoroutine(activity, completion as Continuation<Any?>)
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(scope, completion) as BottomSheetDismissCoroutine).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED

        when(label) {
            0 -> {
                // A failed start result is rethrown before any UI work happens.
                result.getOrThrow()
                if (activity.sheetState.isVisible) {
                    val sheetState = activity.sheetState
                    val hide: suspend ModalBottomSheetState.() -> Unit = ModalBottomSheetState::hide
                    // label must be set before hide starts; if hide later resumes this
                    // continuation, invokeSuspend takes state 1 instead of hiding again.
                    label = 1
                    // Resumes this coroutine once the sheet is hidden
                    if(hide.startCoroutineUninterceptedOrReturn(sheetState, this) === suspended) return suspended
                } else activity.onBackPressedDispatcher.onBackPressed()
            }
            // Rethrows any exception hide finished with; otherwise the body completes with Unit.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        return Unit
    }

}
