package app.ui.auth

import app.auth2.AuthViewModel
import androidx.fragment.app.createViewModelLazy
import com.pelsanix.linkprotector.core.auth.view.AuthActivity

/**
 * Shared fragment base used by authentication screens.
 *
 * Provides activity-scoped [AuthViewModel] access and base activity reference.
 */
open class AuthViewModelFragment : ContextFragment() {

    lateinit var parentActivity: AuthActivity

    /**
     * Store, extras and factory all come from the activity, so every fragment of that activity
     * shares one AuthViewModel.
     */
    val viewModel: AuthViewModel by createViewModelLazy(
        AuthViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras },
        ActivityFactoryGetter(this)
    )
}
