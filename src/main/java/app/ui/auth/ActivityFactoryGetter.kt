package app.ui.auth

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Provides the default factory from the host activity.
 */
class ActivityFactoryGetter(
    val fragment: Fragment
) : () -> ViewModelProvider.Factory {

    /**
     * requireActivity throws if the fragment is not attached to an activity when this runs.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
