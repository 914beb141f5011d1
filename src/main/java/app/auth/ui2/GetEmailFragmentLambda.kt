package app.auth.ui2

import com.pelsanix.linkprotector.core.auth.view.fragments.AuthGetEmailFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

/**
 * Coroutine body that only checks the fragment's binding; it carries no state besides the fragment
 * reference.
 */
class GetEmailFragmentLambda(private val fragment: AuthGetEmailFragment, completion: Continuation<Any?>?
    ) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return GetEmailFragmentLambda(fragment, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        val lambda = create(p1, p2) as GetEmailFragmentLambda
        lambda.invokeSuspend(Unit)
        return Unit
    }

    override fun invokeSuspend(result: Any?): Any? {
        // A null binding throws UninitializedPropertyAccessException named "binding" instead of
        // returning Unit.
        if (fragment.binding == null) {
            throw UninitializedPropertyAccessException("binding")
        }
        return Unit
    }
}
