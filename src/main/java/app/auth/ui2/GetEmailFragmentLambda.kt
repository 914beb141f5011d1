package app.auth.ui2

import com.pelsanix.linkprotector.core.auth.view.fragments.AuthGetEmailFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Coroutine body that only checks the fragment's binding; it carries no state besides the fragment
 * reference.
 */
class GetEmailFragmentLambda(private val fragment: AuthGetEmailFragment, @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?
    ) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Reading the binding before onCreateView set it throws UninitializedPropertyAccessException
        // named "binding".
        fragment.binding
    }
}
