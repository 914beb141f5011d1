/*
 * Suspend lambda that, when launched, calls onFinishInflate on the TemplateView held in a shared
 * reference, and does nothing if the reference is empty. The body never suspends, so a single pass
 * through invokeSuspend finishes it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.detection.ui

import com.google.android.ads.nativetemplates.TemplateView
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref

internal class TemplateInflateCoroutine(
    private val viewRef: Ref.ObjectRef<TemplateView?>,
    completion: Continuation<Any?>?,
): SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return TemplateInflateCoroutine(viewRef, completion as Continuation<Any?>)
    }

    /**
     * The body runs directly on a fresh instance, and the result is always Unit whatever
     * invokeSuspend returns.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        (create(scope, completion) as TemplateInflateCoroutine).invokeSuspend(Result.success(Unit))
        return Unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        // element is read at run time, so a view stored in the reference after this object was
        // built is still reached.
        viewRef.element?.onFinishInflate()
        return Unit
    }

}
